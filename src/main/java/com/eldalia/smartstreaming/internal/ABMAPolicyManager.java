package com.eldalia.smartstreaming.internal;

/**
 * Policy Manager. Utilizes an ABMAPolicyStorage implementation which
 * loads ABMAPolicies if they exist. If none exist, defaults are used.
 */
final class ABMAPolicyManager {

    private ABMAPolicyStorage mStorage;
    private ABMABackoffPolicy mCurrent;

    /**
     * Starts on the default policy. A stored policy becomes current only through setCurrentPolicy.
     */
    public ABMAPolicyManager(ABMAPolicyStorage storage) {
        mStorage = storage;
        mCurrent = getDefaultABMABackoffPolicy();
    }

    /**
     * Retrieve an ABMAPolicy for this id
     * @return ABMAPolicy for this << identity >>  OR null
     */
    public synchronized ABMABackoffPolicy getPolicy(int policyId) {
        // Like the other methods, this one takes the lock.
        return mStorage.getPolicy(policyId);
    }

    public synchronized ABMABackoffPolicy getCurrentPolicy() {
        return mCurrent;
    }

    /**
     * Storing a policy does not make it current.
     */
    public synchronized void addPolicy(ABMABackoffPolicy policy) {
        mStorage.putPolicy(policy);
    }

    public synchronized void setCurrentPolicy(int policyId) {
        ABMABackoffPolicy newPolicy = mStorage.getPolicy(policyId);
        // An unknown id leaves the current policy unchanged and only logs a warning.
        if (newPolicy == null) {
            ABMALogger.w("ABMAPolicyManager", "Policy with id " + policyId + " not found");
            return;
        }

        mCurrent = newPolicy;
    }

    /**
     * Create a new ABMABackoffPolicy using default values.
     */
    private ABMABackoffPolicy getDefaultABMABackoffPolicy() {
        return new ABMABackoffPolicy();
    }
}
