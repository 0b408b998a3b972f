package com.eldalia.netrover;

/**
 * Mobile data credit earned by reporting network statistics (see DataUsageManager.addCredit). The
 * credit is added to the mobile data quota while it is enabled, and is kept in the preferences.
 */
final class MobileCreditManager {

    private final NRPreferences mPrefs;

    MobileCreditManager(NRPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Credit left in bytes, or 0 while the credit is disabled.
     */
    long getCredit() {
        return isMobileCreditEnabled() ? mPrefs.getLong("MOBILE_CREDIT", 0L) : 0L;
    }

    /**
     * Takes bytes off the credit, never below 0.
     */
    void useCredit(long bytes) {
        final long credit = mPrefs.getLong("MOBILE_CREDIT", 0L);
        mPrefs.putLong("MOBILE_CREDIT", Math.max(0L, credit - bytes));
    }

    /**
     * @return true if the credit was added, false while the credit is disabled or for no bytes
     */
    boolean addCredit(long bytes) {
        if (!isMobileCreditEnabled() || bytes <= 0) {
            return false;
        }
        mPrefs.putLong("MOBILE_CREDIT", mPrefs.getLong("MOBILE_CREDIT", 0L) + bytes);
        return true;
    }

    void setMobileCreditEnabled(boolean enabled) {
        mPrefs.putBoolean("MOBILE_CREDIT_ENABLED", enabled);
    }

    private boolean isMobileCreditEnabled() {
        return mPrefs.getBoolean("MOBILE_CREDIT_ENABLED", true);
    }
}
