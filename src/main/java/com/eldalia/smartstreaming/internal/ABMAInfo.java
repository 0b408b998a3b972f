/*
 * Immutable triple of a rate, an RF channel peak throughput and a link peak, handed to
 * ABMABackoffPolicy.calculateRmax; equality and hashing use all three values.
 */
package com.eldalia.smartstreaming.internal;

/**
 * ABMAInfo Class
 */
final class ABMAInfo {

    private final int RFChannelPeakThroughput;
    private final int rate;
    private final int linkPeak;

    ABMAInfo(int rate, int rFChannelPeakThroughput, int linkPeak) {
        this.rate = rate;
        this.RFChannelPeakThroughput = rFChannelPeakThroughput;
        this.linkPeak = linkPeak;
    }

    int getRFChannelPeakThroughput() {
        return RFChannelPeakThroughput;
    }

    int getRate() {
        return rate;
    }

    int getLinkPeak() {
        return linkPeak;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if ((o != null) && (o instanceof ABMAInfo)) {
            ABMAInfo info = (ABMAInfo) o;
            result = (rate == info.rate)
                    && (RFChannelPeakThroughput == info.RFChannelPeakThroughput)
                    && (linkPeak == info.linkPeak);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: rate 1, RF peak 2, link peak 3 gives 7·53+1 = 372, then 372·53+2 = 19718, then
        // 19718·53+3 = 1045057; large values wrap around in int arithmetic.
        int hash = 7;
        hash = 53 * hash + rate;
        hash = 53 * hash + RFChannelPeakThroughput;
        hash = 53 * hash + linkPeak;

        return hash;
    }

    @Override
    public String toString() {
        return "ABMAInfo{"
                + "Rate=" + rate + ' '
                + "RFChannelPeakThroughput=" + RFChannelPeakThroughput + ' '
                + "LinkPeak=" + linkPeak
                + "}";
    }
}
