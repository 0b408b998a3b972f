package com.eldalia.smartstreaming.internal;

/**
 * ABMAConfigurationManager class
 */
final class ABMAConfigurationManager {

    private ABMAConfiguration mCurrent;
    private ABMAConfigurationFileStorage mStorage;

    /**
     * Default constructor
     *
     * @param storage Class to manage configuration storage
     */
    public ABMAConfigurationManager(ABMAConfigurationFileStorage storage) {
        this.mStorage = storage;
        // Starts with the built-in defaults (id -1), so the current configuration is never null.
        this.mCurrent = getDefaultABMAConfiguration();
    }

    /**
     * adds configuration
     *
     * @param conf
     */
    public synchronized void addConfiguration(ABMAConfiguration conf) {
        // Storing a configuration does not make it current; setCurrentConfiguration does that.
        mStorage.putConfiguration(conf);
    }

    /**
     * returns current configuration
     */
    public synchronized ABMAConfiguration getCurrentConfiguration() {
        return mCurrent;
    }

    /**
     * returns configuration by id
     *
     * @param configId Id of the configuration
     */
    public synchronized ABMAConfiguration getConfiguration(int configId) {
        return mStorage.getConfiguration(configId);
    }

    /**
     * set the current configuration with configId
     *
     * @param configId Id of the configuration to set as current
     */
    public synchronized void setCurrentConfiguration(int configId) {
        ABMAConfiguration conf = mStorage.getConfiguration(configId);
        // An unknown id leaves the current configuration unchanged and only logs a warning.
        if (conf == null) {
            ABMALogger.w("ABMAConfigurationManager", "Configuration with id " + configId + " not found");
        } else {
            mCurrent = conf;
        }
    }

    private ABMAConfiguration getDefaultABMAConfiguration() {
        return new ABMAConfiguration();
    }
}
