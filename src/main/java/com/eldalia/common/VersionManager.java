package com.eldalia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last version code of each registered component and tells the component when it
 * changes. On the first run the old version is 0.
 */
public final class VersionManager {

    public interface VersionableComponent {
        int getVersionCode();

        /**
         * The key the version is stored under; unique per component.
         */
        String getName();

        void onUpgrade(int oldVersionCode, int newVersionCode);
    }

    private static VersionManager sInstance;

    private Context mContext;
    private SharedPreferences mPrefs;

    private VersionManager() {
    }

    public static synchronized VersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new VersionManager();
        }
        return sInstance;
    }

    /**
     * May be called any number of times; calls with the same application context change nothing.
     */
    public synchronized VersionManager init(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != mContext) {
            mContext = appContext;
            mPrefs = appContext.getSharedPreferences("version_manager", Context.MODE_PRIVATE);
        }
        return this;
    }

    /**
     * Calls onUpgrade(old, new) on the calling thread when the stored version differs from the
     * component's, then stores the new one, so each change is reported once.
     */
    public synchronized void registerComponent(VersionableComponent component) {
        if (mPrefs == null) {
            throw new IllegalStateException("VersionManager has not been initialized");
        }
        final int newVersion = component.getVersionCode();
        final int oldVersion = mPrefs.getInt(component.getName(), 0);
        if (oldVersion != newVersion) {
            component.onUpgrade(oldVersion, newVersion);
            mPrefs.edit().putInt(component.getName(), newVersion).commit();
        }
    }
}
