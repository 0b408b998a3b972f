package com.eldalia.smartstreaming.internal;

/**
 * Notifies listeners of network info changes.
 */
interface NetworkInfoChangeListener {
    void onNetworkInfoChanged(int networkTypeId, int cqmType, int signalLevel);
}
