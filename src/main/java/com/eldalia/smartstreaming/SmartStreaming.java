/*
 * Holds one lazily created ABMAManager behind static calls; configuring the policy client and
 * opening sessions both delegate to it and throw IllegalStateException until init has run.
 */
package com.eldalia.smartstreaming;

import android.content.Context;

import com.eldalia.smartstreaming.internal.ABMAManager;

public final class SmartStreaming {
    private static ABMAManager sABMAManager;

    public static void init(Context context) {
        // Later calls keep the first manager and ignore their context.
        if (sABMAManager == null) sABMAManager = new ABMAManager(context);
    }

    public static void configurePolicyClient(PolicyClientConfiguration config) {
        checkIfInitialized();
        sABMAManager.getPolicyClient().configure(config);
    }

    public static TransferSession newSession(String policyName) {
        checkIfInitialized();

        return sABMAManager.newSession(policyName);
    }

    private static void checkIfInitialized() {
        if (sABMAManager == null) {
            throw new IllegalStateException("ABMA is not initialized");
        }
    }
}
