/*
 * Holds a backoff policy: an id, a version and a vector of float factors, built from a server
 * response or read back from a file named "pcy_" plus the id. calculateRmax maps a rate's share of
 * the effective link peak onto that vector and scales the chosen factor back up by the peak.
 * saveToFile and readFromFile share one binary layout (id, version, count, then the floats), so
 * the two must change together. readFromFile picks its file by the id already set, so an instance
 * for it is made with the id constructor.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.proto.ABMAPolicy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ABMABackoffPolicy class
 */
final class ABMABackoffPolicy {

    /**
     * Starts empty; readFromFile appends to it rather than replacing it.
     */
    private List<Float> mPolicyVector = new ArrayList<Float>();
    private int mPolicyId = -1;
    private int mVersion = -1;

    ABMABackoffPolicy() {
        mVersion = -1;
    }

    ABMABackoffPolicy(int policyId) {
        this();
        this.mPolicyId = policyId;
    }

    /**
     * creates a ABMABackoffPolicy instance from Response object
     *
     * @param response
     * @param dir
     */
    public static ABMABackoffPolicy from(ABMAPolicy.ABMAPolicyResponse response, File dir) {
        ABMABackoffPolicy policy = new ABMABackoffPolicy();
        policy.mPolicyId = response.getPolicyID();
        policy.mVersion = response.getVersion();
        policy.mPolicyVector = response.getVectorList();

        if (dir != null) {
            policy.saveToFile(dir);
        }
        return policy;
    }

    /**
     * The effective peak is the smaller of the link peak and the RF channel peak. A rate above it
     * is returned unchanged; otherwise the rate's share of the peak picks the nearest vector
     * entry. Example: peaks 1000 and 1200, rate 450, 11 entries: index round(0.45 × 10) = 5, and a
     * factor of 0.8 there gives 800. The vector must hold at least one entry.
     */
    int calculateRmax(ABMAInfo info) {
        int linkPeak = info.getLinkPeak();
        if (info.getRFChannelPeakThroughput() < info.getLinkPeak()) {
            linkPeak = info.getRFChannelPeakThroughput();
        }

        if (info.getRate() > linkPeak) {
            return info.getRate();
        } else {
            // Rate 0 with a peak of 0 gives NaN here, which Math.round turns into index 0.
            int c = Math.round((float) info.getRate() / (float) linkPeak * ((float) mPolicyVector.size() - 1));
            float base = mPolicyVector.get(c);
            return Math.round(base * (float) linkPeak);
        }
    }

    /**
     * reads policy from file
     *
     * @param dir
     */
    public boolean readFromFile(File dir) {

        boolean returnThis = false;
        // The file name comes from mPolicyId, so the id must be set before this call.
        File file = new File(dir, "pcy_" + mPolicyId);

        FileInputStream fis = null;
        DataInputStream dis = null;

        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                dis = new DataInputStream(fis);

                // Fields are read in the order saveToFile writes them. A missing file or an
                // IOException gives false, and a read that fails partway keeps the values read so
                // far.
                mPolicyId = dis.readInt();
                mVersion = dis.readInt();

                int size = dis.readInt();
                for (int i = 0; i < size; i++) {
                    mPolicyVector.add(dis.readFloat());
                }
                returnThis = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dis != null)
                try {
                    dis.close();
                } catch (IOException e) {

                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {

                }
        }
        return returnThis;
    }

    /**
     * saves the policy to file
     *
     * @param dir
     */
    public void saveToFile(File dir) {
        if (dir == null || mPolicyVector == null) {
            return;
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, "pcy_" + mPolicyId);

        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            // Any old file is removed first so the new record replaces it.
            if (file.exists())
                file.delete();
            file.createNewFile();

            fos = new FileOutputStream(file);
            dos = new DataOutputStream(fos);

            // Layout: int id, int version, int count, then count floats of 4 bytes each; 11
            // entries make 12 + 44 = 56 bytes.
            dos.writeInt(mPolicyId);
            dos.writeInt(mVersion);

            dos.writeInt(mPolicyVector.size());
            for (Float item : mPolicyVector) {
                dos.writeFloat(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write the partial file is removed, so no half-written record is left
            // under the policy's name.
            if (file.exists())
                file.delete();
        } finally {
            if (dos != null)
                try {
                    dos.close();
                } catch (IOException e) {

                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {

                }
        }
    }

    int getId() {
        return mPolicyId;
    }

    int getVersion() {
        return mVersion;
    }
}
