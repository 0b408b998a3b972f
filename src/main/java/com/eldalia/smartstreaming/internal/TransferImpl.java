/*
 * Drives one download transfer through a single burst cycle, feeding timing and byte counts into
 * the session's ABMA rate controller and returning how much to fetch. Callers must invoke
 * setupBurst, then startBurst, then endBurst, then finish. The state flags are set once and never
 * cleared, so each step runs at most once per transfer, and an out-of-order call throws
 * IllegalStateException. The ABMA object comes from the owning TransferSessionImpl, while the
 * ABMAManager is shared, so an allowance published at one transfer's round end can be taken by a
 * later compliance-phase setup. The session is notified at setup through buildReport and at end
 * through reportBytesReceived.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.common.NetworkType;
import com.eldalia.common.internal.Time;
import com.eldalia.smartstreaming.Transfer;

import java.util.Locale;

final class TransferImpl implements Transfer {
    private final ABMAManager mABMAManager;
    private final ABMA mABMA;
    private final TransferSessionImpl mConnection;
    private final String mName;

    private boolean mBurstSetup;
    private boolean mBurstStarted;
    private boolean mBurstEnded;
    private long mBurstStartTime;
    private long mBurstEndTime;
    private boolean mError;
    private boolean mIsFinished;

    public TransferImpl(ABMAManager abmaManager, String transferName, TransferSessionImpl connection) {
        mABMAManager = abmaManager;
        mName = transferName;
        mConnection = connection;
        // Reuses the session's ABMA, so rate state carries over between successive transfers of
        // the same session.
        mABMA = mConnection.getABMA();
    }

    @Override
    public long setupBurst(long bytesRequested) {
        // The flags are never reset, so a second setupBurst on the same transfer throws; another
        // burst needs a new transfer.
        assertBurstNotSetup();
        assertNotFinished();

        // -1 requests all bytes
        if (bytesRequested != -1L &&
                bytesRequested <= 0) {
            throw new IllegalArgumentException("Bytes requested must be > 0 or ALL_BYTES value");
        }

        // Refreshes the effective rate before setupNextBurst computes this burst's allowance.
        mABMA.calcEffectiveRate();
        long maxBytesAllowed = mABMA.setupNextBurst();
        long governedBytesAllowed = maxBytesAllowed;

        if (mABMA.isABMAEnabled()) {
            if (mABMA.getCurrentPhase() == ABMA.ABMAPhase.Phase_CMP) {
                // Take the shared amount from mABMAManager in the compliance period.
                governedBytesAllowed = mABMAManager.takeSharedBytesAllowed();
                if (governedBytesAllowed == -1L) {
                    // Fall back to the self governed amount if no shared amount is set.
                    governedBytesAllowed = maxBytesAllowed;
                }
            }
        } else {
            // With savings off, the client's request passes through unchanged, so a request of -1
            // is returned as -1 because the clamp below skips it.
            governedBytesAllowed = bytesRequested;
        }

        // Make sure that we do not receive more data from this transfer than requested by the client.
        if (bytesRequested != -1L &&
                (governedBytesAllowed > bytesRequested)) {
            // Example: ABMA allows 500000 bytes but the client asked for 200000, so 200000 is
            // returned; with -1 the ABMA allowance stands.
            governedBytesAllowed = bytesRequested;
        }

        // This also caches the session's current phase, which updateLocalLinkPeak and
        // reportBytesReceived read during endBurst, so setup must come before end.
        mConnection.buildReport();

        mBurstSetup = true;

        return governedBytesAllowed;
    }

    @Override
    public void startBurst() {
        assertBurstNotStarted();
        assertBurstSetup();
        assertNotFinished();

        if (mABMA.getRLP() != null) {
            mABMA.getRLP().startCQMWatch();
        }

        // This start time later becomes the ABMA transmit time, and the end time uses the same
        // clock, so ABMA gets the burst duration from the pair.
        mBurstStartTime = Time.currentTimeMillis();
        mBurstStarted = true;
    }

    @Override
    public void setError() {
        // May be called at any stage and is never cleared; endBurst passes it on, so the session
        // skips waiting on the policy round, and if bytes arrived the ABMA round is reset.
        mError = true;
    }

    @Override
    public Transfer.BurstResult endBurst(long bytesReceived) {
        assertBurstStarted();
        assertBurstNotEnded();
        assertNotFinished();

        mBurstEndTime = Time.currentTimeMillis();

        if (mABMA.getRLP() != null) {
            mABMA.getRLP().stopCQMWatch();
        }

        // Compute the burst rate before aggregating the local peak
        if (bytesReceived > 0) {
            // With zero or negative bytes, no rate, link peak or shared allowance is updated; only
            // the session report below runs.
            mABMA.setTransmitTime(mBurstStartTime);
            mABMA.setResponseRXTime(mBurstEndTime);
            mABMA.setSizeLastBurst(bytesReceived);
            mABMA.calcDLBurstRate();

            // Must follow calcDLBurstRate, because the session passes the fresh DL burst rate into
            // the link-peak lookup.
            mConnection.updateLocalLinkPeak();

            // When the server enforces limits, its peak is kept; otherwise the locally profiled
            // peak replaces it.
            if (!mABMA.isServerEnforced()) {
                mABMA.setLinkPeak(mConnection.getLocalLinkPeak());
            }

            mABMA.setWaitTime(mError);
            if (mError) {
                mABMA.resetForNextRound(true);
            }

            // Flush arbitrated value to mABMAManager
            if (mABMA.isABMAEnabled() && mABMA.isRoundComplete()) {
                // Publishes the next-burst allowance to the manager, where a later
                // compliance-phase setupBurst takes it.
                mABMAManager.putSharedBytesAllowed(mABMA.getPartitionsAllowedForNextBurst());
            }
        }

        // Runs even for zero bytes and may block while waiting on the policy round sent during
        // setupBurst.
        mConnection.reportBytesReceived(bytesReceived, mError);

        mBurstEnded = true;

        NetworkType networkType = NetworkType.fromValue(mABMA.getNextAttachmentType());
        long deadline = 0;
        if (isNetworkSavingsEnabled()) {
            deadline = mABMA.getFinalDeadline();
        }

        return new BurstResultImpl(mABMA.getTBurst(), networkType, deadline);
    }

    @Override
    public void finish() {
        // Not guarded by assertNotFinished, so a repeat call is allowed; the session frees its
        // slot only while this is still its active transfer.
        mConnection.endTransfer(this);
        mIsFinished = true;
    }

    @Override
    public boolean isNetworkSavingsEnabled() {
        return mABMA.isABMAEnabled();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Transfer (%s - %s)", mConnection.getName(), mName);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!mIsFinished) {
                throw new IllegalStateException("Transfer finalized without being finished");
            }
        } finally {
            super.finalize();
        }
    }

    private void assertNotFinished() {
        if (mIsFinished) {
            throw new IllegalStateException(String.format(Locale.US, "%s was already finished", this));
        }
    }

    private void assertBurstNotSetup() {
        if (mBurstSetup) {
            throw new IllegalStateException(String.format(Locale.US, "%s - Burst was already setup", this));
        }
    }

    private void assertBurstNotEnded() {
        if (mBurstEnded) {
            throw new IllegalStateException(String.format(Locale.US, "%s - Burst was already ended", this));
        }
    }

    private void assertBurstNotStarted() {
        if (mBurstStarted) {
            throw new IllegalStateException(String.format(Locale.US, "%s - Burst was already started", this));
        }
    }

    private void assertBurstSetup() {
        if (!mBurstSetup) {
            throw new IllegalStateException(String.format(Locale.US, "%s - Burst was not setup", this));
        }
    }

    private void assertBurstStarted() {
        if (!mBurstStarted) {
            throw new IllegalStateException(String.format(Locale.US, "%s - Burst was not started", this));
        }
    }

    /**
     * Immutable result built only by endBurst, since its constructor is private.
     */
    public static class BurstResultImpl implements BurstResult {
        private final long mBurstTimeMs;
        private final NetworkType mNetworkType;
        private final long mDeadline;

        private BurstResultImpl(long burstTimeMs, NetworkType nt, long deadline)
        {
            mBurstTimeMs = burstTimeMs;
            mNetworkType = nt;
            mDeadline = deadline;
        }

        /**
         * @return The number of milliseconds for the burst to download
         */
        @Override
        public long getBurstTimeMs() {
            return mBurstTimeMs;
        }

        /**
         * @return The deadline, or 0 when network savings are disabled.
         */
        @Override
        public long getDeadline() { return mDeadline; }
    }
}
