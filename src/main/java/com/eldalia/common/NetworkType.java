package com.eldalia.common;

import android.util.SparseArray;

/**
 * Supported network types
 */
public enum NetworkType
{
    // Uninitialized or unsupported
    NETTYPE_NONE(0),

    // Either gsm/cdma or WiFi, but unknown which
    NETTYPE_WWAN(1),

    // 2g
    NETTYPE_GPRS(2),

    // Generic 3g
    NETTYPE_UMTS(3),

    // 3g
    NETTYPE_CDMA(4),

    /**
     * EDGE, 1XRTT and GPRS belong to none of isWiFi, is3G or is4G.
     */
    NETTYPE_EDGE(5),

    NETTYPE_1XRTT(6),

    // 3g
    NETTYPE_EVDO(7),

    // 3g
    NETTYPE_HSPA(8),

    // 4g
    NETTYPE_LTE(9),

    // 4g
    NETTYPE_WiMAX(10),

    // 802.11b/g
    NETTYPE_WiFi_11b_g(11),

    // 802.11n
    NETTYPE_WiFi_11N(12);

    /**
     * Each value must be unique, because the lookup table keeps only the last constant put for a
     * given value.
     */
    private final int mType;

    private static final SparseArray<NetworkType> VALUES;

    static {
        // Built once at class load, so fromValue is a table lookup rather than a scan.
        VALUES = new SparseArray<NetworkType>();
        for (NetworkType itr : NetworkType.values()) {
            VALUES.put(itr.getValue(), itr);
        }
    }

    private NetworkType(int val) {
        mType = val;
    }

    /**
     * @return
     * The integer value of the enum
     */
    public final int getValue() {
        return mType;
    }


    /**
     * @return
     * True if this is a WiFi network
     */
    public static final boolean isWiFi(NetworkType type)
    {
        boolean is = false;
        // A null type throws NullPointerException at the switch. Types without a case return
        // false.
        switch(type)
        {
        case NETTYPE_WiFi_11b_g:
        case NETTYPE_WiFi_11N:
            is = true;
            break;
        }
        return is;
    }

    /**
     * @return
     * True if this is a 3g network
     */
    public static final boolean is3G(NetworkType type)
    {
        boolean is = false;
        switch(type)
        {
        case NETTYPE_CDMA:
        case NETTYPE_EVDO:
        case NETTYPE_UMTS:
        case NETTYPE_HSPA:
            is = true;
            break;
        }
        return is;
    }

    /**
     * @return
     * True if this is a 4g network
     */
    public static final boolean is4G(NetworkType type)
    {
        boolean is = false;
        switch(type)
        {
        case NETTYPE_LTE:
        case NETTYPE_WiMAX:
            is = true;
            break;
        }
        return is;
    }

    /**
     * Returns the enum that that corresponds to the given integer value, aka the translation function from Integer -> Enum.
     * @param val The value to translate
     * @return NetworkType what it should be or null if there is no value
     */
    public static final NetworkType fromValue(int val)
    {
        // Unknown values such as 13 or -1 give null, not NETTYPE_NONE.
        return VALUES.get(val);
    }
}
// end NetworkType

// vim:ts=4:noet
