/*
 * Declares two string getters, for an attachment id and a carrier name.
 */
package com.eldalia.smartstreaming.internal;

interface NetworkMonitor {
    String getAttachmentId();

    String getCarrierName();
}
