/*
 * Holds one snapshot of ABMA state as public mutable fields: rates, timings, link and radio
 * readings, byte counts and the names that tag the transfer. Fields are read and written without
 * any locking.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.common.NetworkType;

/**
 * ABMA statistics structure. ABMAStats API does not enforce thread safety.
 */
public final class ABMAStats {

    public  int            Rmin                   = 0;
    public  int            Rmax                   = 0;
    public  int            R_burst                = 0;
    public  int            R_base                 = 0;
    public  int            R_eff                  = 0;
    public  long           T_leftToWait           = 0;
    public  long           T_burst                = 0;
    public  int            linkPeak               = 0;
    public  int            nextCPTReport          = 0;
    public  int            nextSignalLevel        = 0;
    public  String         nextBSInfo             = "";
    public  int            sizeDataReceived       = 0;
    public  int            sizeDataSent           = 0;
    public  int            networkType            = NetworkType.NETTYPE_NONE.getValue();
    /**
     * Unlike the other strings, the phase starts as null rather than an empty string.
     */
    public  String         abmaPhase              = null;
    public  long           rxTimestamp            = 0;
    /**
     * Stays -1 until an event type is assigned.
     */
    public  int            eventType              = -1;
    public  String         transferName           = "";
    public  String         carrier                = "";
    public  String         sessionName            = "";

    /**
     * Package-private, so instances are created only inside this package.
     */
    ABMAStats() { }

    /**
     * Copies field by field, so a field added to the class but not here keeps its default in the
     * copy. Strings are copied by reference.
     */
    ABMAStats(ABMAStats stats) {
        Rmin = stats.Rmin;
        Rmax = stats.Rmax;
        R_burst = stats.R_burst;
        R_base = stats.R_base;
        R_eff = stats.R_eff;
        T_leftToWait = stats.T_leftToWait;
        T_burst = stats.T_burst;
        linkPeak = stats.linkPeak;
        nextCPTReport = stats.nextCPTReport;
        nextSignalLevel = stats.nextSignalLevel;
        nextBSInfo = stats.nextBSInfo;
        sizeDataReceived = stats.sizeDataReceived;
        sizeDataSent = stats.sizeDataSent;
        networkType = stats.networkType;
        abmaPhase = stats.abmaPhase;
        rxTimestamp = stats.rxTimestamp;
        eventType = stats.eventType;
        transferName = stats.transferName;
        carrier = stats.carrier;
        sessionName = stats.sessionName;
    }

}
