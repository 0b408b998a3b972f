// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starts the given kits with the application
// context and keeps them for lookup by class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    private static Fabric sInstance;

    private final Context mContext;
    private final Map<Class<? extends Kit>, Kit> mKits = new HashMap<>();

    private Fabric(Context context) {
        mContext = context;
    }

    /**
     * Starts each kit once; a later call only adds kits not yet started.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        for (Kit kit : kits) {
            if (!sInstance.mKits.containsKey(kit.getClass())) {
                sInstance.mKits.put(kit.getClass(), kit);
                kit.initialize(sInstance.mContext);
            }
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * The started kit of that class, or null.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        return sInstance == null ? null : (T) sInstance.mKits.get(kitClass);
    }
}
