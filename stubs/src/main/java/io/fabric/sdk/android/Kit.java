// Stand-in for Fabric's io.fabric.sdk.android.Kit: a component started by Fabric.with, given the
// application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    private Context mContext;

    void initialize(Context context) {
        mContext = context;
        onInitialize();
    }

    /**
     * Called once the kit has its context.
     */
    protected void onInitialize() {
    }

    public Context getContext() {
        return mContext;
    }
}
