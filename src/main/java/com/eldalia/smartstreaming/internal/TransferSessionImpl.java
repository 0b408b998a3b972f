/*
 * Owns one ABMA controller and lets at most one transfer run at a time, relaying per-burst
 * measurements to a policy client through the ABMAManager. At burst setup each TransferImpl calls
 * buildReport, which may send the request prepared at the previous burst end and keeps the pending
 * round. At burst end, reportBytesReceived waits on that round when the server enforces limits,
 * then prepares the next request. The phase cached by buildReport decides whether the link peak is
 * updated and whether a request is built. Repeated policy failures disable the manager's policy
 * client.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.proto.ABMAPolicy;
import com.eldalia.smartstreaming.Transfer;
import com.eldalia.smartstreaming.TransferSession;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class TransferSessionImpl implements TransferSession {
    /**
     * Static and shared by every session; its monitor also guards each session's mActiveTransfer.
     */
    private static Set<Transfer> sActiveTransfers = new HashSet<>();
    private final String mName;
    private final ABMA mABMA;
    private final ABMAManager mABMAManager;
    private ABMA.ABMAPhase mCurrentPhase;
    private ABMAPolicy.ABMARoundRequest.Builder mRequestBuilder;
    private ABMARound mABMAReqWork;

    private Transfer mActiveTransfer;
    private int mLocalLinkPeak;
    /**
     * Snapshot of the ABMA allowance, refreshed at construction and at each transfer end, and read
     * only under its own lock.
     */
    private long mEstimatedBytesAllowed;

    private final Object mABMAEnabledLock;
    private final Object mEstimatedBytesAllowedLock;
    private boolean mIsABMAEnabled;
    private boolean mIsFinished;

    /**
     * Counts consecutive failed policy rounds; it resets on any success and whenever it reaches
     * the limit.
     */
    private int mPolicyFailCount;

    public TransferSessionImpl(ABMAManager abmaManager, String name) {
        mName = name;
        mABMAManager = abmaManager;
        mABMA = abmaManager.newABMA(mName);
        mABMAEnabledLock = new Object();
        mEstimatedBytesAllowedLock = new Object();
        // Needs mABMA and the lock assigned above, so it must stay after them.
        setEstimatedBytesAllowed();
        mIsABMAEnabled = true;
        // Every new session calls enable, including after failures have disabled the client.
        abmaManager.getPolicyClient().enable();
    }

    public String getName() {
        return mName;
    }

    @Override
    public Transfer newTransfer(String name) {
        assertNotFinished();
        if (name == null) {
            throw new IllegalArgumentException("Transfer name must not be null");
        }

        // Read before locking and copied into ABMA for this transfer only, so a later toggle takes
        // effect on the next newTransfer.
        boolean isNetworkSavingsEnabled = isNetworkSavingsEnabled();
        // Only one transfer may be active per session.
        synchronized (sActiveTransfers) {
            // The transfer is built before the check so the exception message can name it; it is
            // dropped if the slot is taken.
            Transfer transfer = new TransferImpl(mABMAManager, name, this);
            if (mActiveTransfer != null) {
                throw new IllegalStateException(String.format(Locale.US, "Cannot create %s." +
                        " Only one transfer may be active per session", transfer));
            }
            mActiveTransfer = transfer;
            sActiveTransfers.add(mActiveTransfer);
            mABMA.setABMAEnabled(isNetworkSavingsEnabled);
            mABMA.setTransferLogTag(name);
            return transfer;
        }
    }

    @Override
    public void finish() {
        // A second call does nothing, and endTransfer ignores a null active transfer, so finishing
        // with no transfer is allowed.
        if (!mIsFinished) {
            mIsFinished = true;
            endTransfer(mActiveTransfer);
            mABMAManager.endSession(this);
        }
    }

    @Override
    public boolean isNetworkSavingsEnabled() {
        synchronized (mABMAEnabledLock) {
            return mIsABMAEnabled;
        }
    }

    @Override
    public void setNetworkSavingsEnabled(boolean isEnabled) {
        synchronized (mABMAEnabledLock) {
            mIsABMAEnabled = isEnabled;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!mIsFinished) {
                throw new IllegalStateException("TransferSession finalized without being finished");
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "TransferSession (%s) ABMAEnabled=%s",
                mName, isNetworkSavingsEnabled());
    }

    ABMAPolicy.ABMARoundRequest buildReport() {
        // The cached phase is read by updateLocalLinkPeak and reportBytesReceived later in the
        // same burst.
        mCurrentPhase = mABMA.getCurrentPhase();

        // Cleared first so that a skipped report leaves nothing for reportBytesReceived to wait
        // on.
        mABMAReqWork = null;
        if (mRequestBuilder != null &&
                mABMAManager.getPolicyClient().isEnabled() &&
                mIsABMAEnabled) {
            // Skip check on the phase if debug flag is set
            if (mABMAManager.getPolicyClient().isDebugFlagSet() ||
                    !(ABMA.ABMAPhase.Phase_CON == mCurrentPhase || ABMA.ABMAPhase.Phase_SSA == mCurrentPhase)) {
                // Set values in request builder if ABMAPolicy debug flag is set
                mABMAManager.getPolicyClient().maybeSetDebugValues(mRequestBuilder, mABMA.getABMAStats());
                // mRequestBuilder exists only if the previous burst end built one, so the first
                // burst of a session sends nothing.
                mABMAReqWork = mABMAManager.getPolicyClient().maybeReportRound(mABMA, mRequestBuilder.build());
            }
        }

        return null;
    }

    void updateLocalLinkPeak() {
        // Outside the CON and SSA phases the peak is refreshed from the link profile; inside them
        // the previous value is kept.
        if (!(ABMA.ABMAPhase.Phase_CON == mCurrentPhase || ABMA.ABMAPhase.Phase_SSA == mCurrentPhase)) {
            mLocalLinkPeak = mABMAManager.getLinkProfileManager()
                    .getLinkPeak(mABMA.getNextBSInfo(), mABMA.getNextAttachmentType(),
                            mABMA.getCarrierName(),
                            mABMA.getDLBurstRate());
        }
    }

    void reportBytesReceived(long bytes, boolean error) {
        // Dropped every burst so an old request is never sent again; it is rebuilt only when the
        // debug flag or phase check allows it and the client is enabled.
        mRequestBuilder = null;
        if (mABMAManager.getPolicyClient().isDebugFlagSet() ||
                !(ABMA.ABMAPhase.Phase_CON == mCurrentPhase || ABMA.ABMAPhase.Phase_SSA == mCurrentPhase)) {
            if (mABMAManager.getPolicyClient().isEnabled()) {
                mRequestBuilder = ABMAPolicy.ABMARoundRequest.newBuilder();
                mRequestBuilder.setLinkPeak(mLocalLinkPeak);
                mRequestBuilder.setRFChannelPeakThroughput(mABMA.getNextCPT());
                mRequestBuilder.setNetworkType(ABMAPolicy.NetworkType.valueOf(mABMA.getNextAttachmentType()));
                mRequestBuilder.setAttachmentId(mABMA.getNextBSInfo());
                mRequestBuilder.setCarrier(mABMA.getCarrierName());
                mRequestBuilder.setSignalLevel(mABMA.getNextSignalLevel());

                mRequestBuilder.setRBurst(mABMA.getDLBurstRate());
                mRequestBuilder.setBytesReceived((int) bytes);
            }
        }

        // Only a server-enforced round on a burst without error is awaited; other rounds are not
        // checked.
        if (mABMAReqWork != null && mABMA.isServerEnforced() && !error) {
            boolean success = false;
            try {
                // Wait up to 2 seconds for the policy round
                success = mABMAReqWork.waitUntilDone(2000);
            } catch (InterruptedException e) {
                ABMALogger.w("TransferSessionImpl", "Waiting for policy client communication timed out", e);
                // Restores the interrupt flag for the caller; success stays false, so the
                // interruption counts as a failure.
                Thread.currentThread().interrupt();
            }
            success = success && mABMAReqWork.getSuccess();
            if (!success) {
                mABMAManager.getPolicyClient().abortRequest(mABMAReqWork);
                // Example: after six failed rounds, a seventh brings the count to 7, so the client
                // is disabled and the count restarts at 0; any success before that resets it.
                if (++mPolicyFailCount >= 7) {
                    ABMALogger.d("TransferSessionImpl",
                            "ABMADownloader policy fail count reached "
                                    + mPolicyFailCount + " - disabling policy client");
                    mABMAManager.getPolicyClient().disable();
                    mPolicyFailCount = 0;
                }
            } else {
                mPolicyFailCount = 0;
            }
        }
    }

    void endTransfer(Transfer transfer) {
        // Release the transfer only if it is the active one.
        synchronized (sActiveTransfers) {
            // The identity check makes stale or repeated calls harmless: only the current active
            // transfer frees the slot.
            if (transfer != null && transfer == mActiveTransfer) {
                mActiveTransfer = null;
                sActiveTransfers.remove(transfer);
            }
        }

        // Runs even when nothing was released, refreshing the snapshot from the ABMA's current
        // allowance.
        setEstimatedBytesAllowed();
    }

    public ABMA getABMA() {
        return mABMA;
    }

    int getLocalLinkPeak() {
        return mLocalLinkPeak;
    }

    private void assertNotFinished() {
        if (mIsFinished) {
            throw new IllegalStateException(String.format(Locale.US, "%s was already finished", this));
        }
    }

    @Override
    public long getEstimatedBytesAllowed() {
        synchronized (mEstimatedBytesAllowedLock) {
            return mEstimatedBytesAllowed;
        }
    }

    private void setEstimatedBytesAllowed() {
        synchronized (mEstimatedBytesAllowedLock) {
            mEstimatedBytesAllowed = mABMA.getPartitionsAllowedForNextBurst();
        }
    }
}
