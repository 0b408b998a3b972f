/*
 * Writes ABMA rate records at debug level to abmaRates.log, with a tab-separated column header.
 * The constructor sets mDatabase before init and the version check, because the check reads the
 * stored logger version from that database.
 */
package com.eldalia.smartstreaming.internal;

import android.util.Pair;

import com.eldalia.common.OLogger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * ABMA rates logger that logs device side ABMA rates.
 */
final class ABMARatesLogger extends OLogger {

    private final ABMADatabase mDatabase;

    public ABMARatesLogger(ABMADatabase db) throws FileNotFoundException {
        super(new File(OLogger.getLogDirectory(), "abmaRates.log"));
        mDatabase = db;
        setLogLevel(LogLevel.DEBUG);
        init();
        if(hasVersionChanged())
            printHeader();
    }

    private void printHeader() {
        debug("\tVersion:1.0.1");
        debug("\tPhase\tRmax\tRmin\tR_burst\tT_burst\tR_base\tR_eff\tTimeToWait\tlinkPeak\tCPT\tSigLevel\tBSInfo\tNetworkType\tT-RX\tError\tCarrier\tSessionName\tTransferName\tABMAEnabled");
    }

    /**
     * A stored 0 means no record, so it stores 100001 and returns false, writing no header. A
     * stored 100000 is replaced by 100001 and returns true; a stored 100001 returns false.
     */
    private boolean hasVersionChanged() {
        boolean log = false;

        //get and check to stored logger version code
        final int VERSION_CODE = 100001;
        int loggerVersion = mDatabase.getIntValue("version");
        if (loggerVersion == 0)
            mDatabase.putIntValue(Pair.create("version",VERSION_CODE));
        //update logger versioning
        else if (!(VERSION_CODE == loggerVersion)) {
            log = true;
            mDatabase.putIntValue(Pair.create("version", VERSION_CODE));
        }
        return log;
    }
}
