package com.eldalia.smartstreaming.internal;

import android.util.SparseArray;

/** Connection quality monitor types (if multiple ones are enabled, then use only one
 * of them to determine the range for use with the CPT tables).
 */
enum CQMType {
    CQM_NONE(0),    // Unknown
    CQM_RSSI(1),    // Signal quality
    CQM_Ec_Io(2),   // Signal quality ratio
    CQM_CQI(3);     // Channel quality

    private int mType;
    /**
     * Maps numeric values back to constants. It is filled once, in the static block.
     */
    private static SparseArray<CQMType> mValues = new SparseArray<CQMType>();

    /** Initialize the quick access cache */
    static {
        // Enum constants are constructed before this block runs, so values() is complete here.
        for (CQMType type : CQMType.values()) {
            mValues.put(type.getValue(), type);
        }
    }

    CQMType(int val) {
        mType = val;
    }

    /**
     * @param val numeric CQM type value
     * @return the CQMType for the value, or null if unknown
     */
    public static CQMType from(int val) {
        return mValues.get(val);
    }

    public int getValue() {
        return mType;
    }
}
