package com.eldalia.smartstreaming.internal;

/**
 * The modified max power log backoff policy.
 *
 */
final class ModifiedMaxPowerLogBackoffPolicy implements BackoffPolicy {
    /** The power law coefficient */
    private final double powerLawCoef;
    /** Fraction of the peak above which no backoff is applied */
    private final double upperClipPercentage;
    /** Fraction of the peak used as the adjusted peak */
    private final double adjustedPeakPercentage;

    public ModifiedMaxPowerLogBackoffPolicy(double powerLawCoef, double upperClipPercentage,
            double adjustedPeakPercentage) {
        this.powerLawCoef = powerLawCoef;
        this.upperClipPercentage = upperClipPercentage;
        this.adjustedPeakPercentage = adjustedPeakPercentage;
    }

    /**
     * The formula for the modified max log is Rpeak*(2-Rpeak/Rcurrent).
     * The formula for the power law is Rpeak*Math.pow((Rcurrent/Rpeak),power_law_coeff)
     */
    @Override
    public int calculateRmax(ABMAInfo abmaInfo) {
        // Find the smallest: RFChannelPeakThroughput, linkPeak
        int rpeak = abmaInfo.getLinkPeak();
        if(abmaInfo.getRFChannelPeakThroughput() < abmaInfo.getLinkPeak()) {
            rpeak = abmaInfo.getRFChannelPeakThroughput();
        }

        // A rate above the capped peak is returned unchanged, so the result never falls below the
        // rate in that case.
        if (abmaInfo.getRate() > rpeak) {
            rpeak = abmaInfo.getRate();
        } else {
            final double upperClip = upperClipPercentage * rpeak;
            final double adjustedPeak = adjustedPeakPercentage * rpeak;

            // if the rate is above the peak, set it to peakholdthroughput
            double rate = Math.min(abmaInfo.getRate(), rpeak);

            // Rates above upperClip times the peak get no backoff and return the peak.
            if (!(rate > upperClip)) {
                final double rMaxPowerlaw = adjustedPeak * Math.pow((rate / adjustedPeak), powerLawCoef);
                // At rate 0 this term is negative infinity, so the power-law term decides the
                // result.
                final double rMaxLog = adjustedPeak * (2 - (adjustedPeak / rate));
                // Example: peak 1000, adjusted 0.9, clip 0.8, coefficient 0.5, rate 450. Power law
                // 900*0.5^0.5 ≈ 636, log 900*(2-2) = 0, result 636.
                final double rMax = Math.max(rMaxLog, rMaxPowerlaw);
                // The result is capped at the peak and truncated to int.
                rpeak = (int)Math.min(rMax, rpeak);
            }
        }

        return rpeak;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof ModifiedMaxPowerLogBackoffPolicy) {
            ModifiedMaxPowerLogBackoffPolicy other = (ModifiedMaxPowerLogBackoffPolicy)obj;
            // Comparing bits treats NaN as equal to itself and 0.0 as different from -0.0, which
            // keeps equals consistent with hashCode.
            if (Double.doubleToLongBits(powerLawCoef) == Double.doubleToLongBits(other.powerLawCoef)
                    && Double.doubleToLongBits(upperClipPercentage) == Double.doubleToLongBits(other.upperClipPercentage)
                    && Double.doubleToLongBits(adjustedPeakPercentage) == Double.doubleToLongBits(
                    other.adjustedPeakPercentage)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int hashCode = 7;
        hashCode = 53 * hashCode + (int)(Double.doubleToLongBits(powerLawCoef)
                ^ (Double.doubleToLongBits(powerLawCoef) >>> 32));
        hashCode = 53 * hashCode + (int)(Double.doubleToLongBits(upperClipPercentage)
                ^ (Double.doubleToLongBits(upperClipPercentage) >>> 32));
        hashCode = 53 * hashCode + (int)(Double.doubleToLongBits(adjustedPeakPercentage)
                ^ (Double.doubleToLongBits(adjustedPeakPercentage) >>> 32));
        return hashCode;
    }
}
