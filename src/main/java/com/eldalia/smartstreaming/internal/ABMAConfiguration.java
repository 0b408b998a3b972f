/*
 * Holds one set of tuning values for the streaming logic: timers, thresholds, sizes, a smoothing
 * factor and a coast factor. The field initializers supply the defaults. readFrom replaces them by
 * copying a server response, and readFromFile replaces them by loading a saved record. Each record
 * is stored in a file named "conf_" plus the id, in a fixed binary layout that saveToFile writes
 * and readFromFile reads back field for field. readFromFile picks its file by mId, so an instance
 * is first made with the id constructor and then filled from disk.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.common.FileUtil;
import com.eldalia.proto.ABMAPolicy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * ABMAConfiguration class
 */
final class ABMAConfiguration {

    /**
     * Default constructor
     */
    ABMAConfiguration() {
        // -1 marks an id and version that no response or file has set yet.
        mId = -1;
        mVersion = -1;
    }

    ABMAConfiguration(int id) {
        this();
        mId = id;
    }

    /**
     * creates ABMAConfiguration instance from Response object
     *
     * @param response
     * @param dir
     */
    static ABMAConfiguration readFrom(ABMAPolicy.ABMAConfigurationResponse response, File dir) {
        ABMAConfiguration conf = new ABMAConfiguration();
        conf.mId = response.getConfigId();
        conf.mVersion = response.getVersion();
        conf.MIN_TRANSFER_RATE_ALLOWED = response.getMinTransferRateAllowed();
        conf.DEFAULT_PIPE_SIZE = response.getDefaultPipeSize();
        conf.ABMA_MAX_PARTITIONS = response.getAbmaMaxPartitions();
        conf.DEFAULT_R_BASE = response.getDefaultRBase();
        conf.T_ssa = response.getTSsa();
        conf.T_cmp = response.getTCmp();
        conf.T_noSSA = response.getTNoSSA();
        conf.T_noCONP = response.getTNoCONP();
        conf.BT_thresh = response.getBTThresh();
        conf.BT_thresh_rlp = response.getBTThreshRlp();
        conf.T_RBase_stale = response.getTRBaseStale();
        conf.T_maxWaitTime = response.getTMaxWaitTime();
        conf.RLP_EMA_ALPHA = response.getRlpEmaAlpha();
        conf.INTERPOLATION_ORDER = response.getRlpInterpolationOrder();

        // A response without a coast factor keeps the default of 50.
        if (response.hasCoastFactor()) {
            conf.mCoastFactor = response.getCoastFactor();
        }

        if (dir != null) {
            conf.saveToFile(dir);
        }
        return conf;
    }

    /**
     * saves configuration to file
     *
     * @param dir
     */
    void saveToFile(File dir) {
        File file = new File(dir, "conf_" + mId);

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            if (file.exists())
                file.delete();

            // The whole record is built in memory and passed to FileUtil.writeNewFile in one call,
            // rather than streamed into the file.
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            // Layout: five ints, seven longs, DEFAULT_R_BASE as an int, T_maxWaitTime as a long, a
            // double, then two ints, so 20 + 56 + 4 + 8 + 8 + 8 = 104 bytes. DEFAULT_R_BASE sits
            // after the longs rather than with the other ints, and readFromFile must keep this
            // same order.
            dos.writeInt(mId);
            dos.writeInt(mVersion);
            dos.writeInt(MIN_TRANSFER_RATE_ALLOWED);
            dos.writeInt(DEFAULT_PIPE_SIZE);
            dos.writeInt(ABMA_MAX_PARTITIONS);

            dos.writeLong(T_ssa);
            dos.writeLong(T_cmp);
            dos.writeLong(T_noSSA);
            dos.writeLong(T_noCONP);
            dos.writeLong(BT_thresh);
            dos.writeLong(BT_thresh_rlp);
            dos.writeLong(T_RBase_stale);

            dos.writeInt(DEFAULT_R_BASE);
            dos.writeLong(T_maxWaitTime);

            dos.writeDouble(RLP_EMA_ALPHA);
            dos.writeInt(INTERPOLATION_ORDER);
            dos.writeInt(mCoastFactor);

            FileUtil.writeNewFile(file, baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {

                }
            }

            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * reads configuration from file
     *
     * @param dir
     */
    boolean readFromFile(File dir) {
        // With no directory there is nothing to read, and the current values stay.
        if (dir == null)
            return false;

        File file = new File(dir, "conf_" + mId);

        boolean returnThis = false;

        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            if (file.exists()) {
                byte[] buffer = FileUtil.readFile(file.getAbsolutePath());

                bais = new ByteArrayInputStream(buffer);
                dis = new DataInputStream(bais);

                // Fields are read in the order saveToFile writes them. A short or unreadable file
                // ends in an IOException and returns false, and any fields read before the failure
                // keep their new values.
                mId = dis.readInt();
                mVersion = dis.readInt();
                MIN_TRANSFER_RATE_ALLOWED = dis.readInt();
                DEFAULT_PIPE_SIZE = dis.readInt();
                ABMA_MAX_PARTITIONS = dis.readInt();

                T_ssa = dis.readLong();
                T_cmp = dis.readLong();
                T_noSSA = dis.readLong();
                T_noCONP = dis.readLong();
                BT_thresh = dis.readLong();
                BT_thresh_rlp = dis.readLong();
                T_RBase_stale = dis.readLong();

                DEFAULT_R_BASE = dis.readInt();
                T_maxWaitTime = dis.readLong();

                RLP_EMA_ALPHA = dis.readDouble();
                INTERPOLATION_ORDER = dis.readInt();

                mCoastFactor = dis.readInt();

                returnThis = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bais != null)
                try {
                    bais.close();
                } catch (IOException e) {

                }
            if (dis != null)
                try {
                    dis.close();
                } catch (IOException e) {

                }
        }
        return returnThis;
    }

    int getId() {
        return mId;
    }

    int getVersion() {
        return mVersion;
    }

    int mId = -1;
    int mVersion = -1;

    /**
     * These defaults hold for any instance that no response or file has filled, such as the one
     * ABMAConfigurationManager starts with.
     */
    int MIN_TRANSFER_RATE_ALLOWED = 25;
    int DEFAULT_PIPE_SIZE = 1000;
    int ABMA_MAX_PARTITIONS = 5000;

    int DEFAULT_R_BASE = 1000;

    long T_ssa = 2000;
    long T_cmp = 2500;
    long T_noSSA = 5000;
    long T_noCONP = 12000;
    long BT_thresh = 800;
    long BT_thresh_rlp = 600;
    long T_RBase_stale = 25000;
    long T_maxWaitTime = 15000;

    double RLP_EMA_ALPHA = 1.0;
    int INTERPOLATION_ORDER = 2;

    int mCoastFactor = 50;
}
