package com.eldalia.smartstreaming.internal;

import android.util.SparseArray;

import java.io.File;

/**
 * ABMAConfigurationFileStorage class
 */
final class ABMAConfigurationFileStorage {

    final private File mDirectory;
    final private SparseArray<ABMAConfiguration> mConfigurations;

    /**
     * Constructor
     *
     * @param directory Folder to save/store confs
     */
    ABMAConfigurationFileStorage(File directory) {
        mDirectory = directory;
        mConfigurations = new SparseArray<>();
    }

    /**
     * returns config with configId
     *
     * @param configId
     */
    public ABMAConfiguration getConfiguration(int configId) {
        // The memory cache is checked first, then the file. Configurations loaded from disk are
        // not cached, so each such lookup reads the file again.
        ABMAConfiguration config = mConfigurations.get(configId);

        if (config == null) {
            config = new ABMAConfiguration(configId);

            if (!config.readFromFile(mDirectory)) {
                // Null means the id is neither in memory nor on disk.
                config = null;
            }
        }
        return config;
    }

    /**
     * put config to memory and disk
     *
     * @param config Configuration to store
     */
    public void putConfiguration(ABMAConfiguration config) {
        // Stored in memory and on disk, so a later getConfiguration finds it in either place.
        mConfigurations.put(config.getId(), config);

        config.saveToFile(mDirectory);
    }
}
