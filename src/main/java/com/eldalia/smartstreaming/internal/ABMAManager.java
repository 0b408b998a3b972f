/*
 * Coordinates transfer sessions and the shared parts they use: the constructor builds the
 * database, rates logger, link-profile manager, policy client, RLP and network monitor, then
 * registers with VersionManager. newABMA builds an ABMA seeded with the current configuration,
 * backoff policy and server-enforced flag, and the setters push later changes to every active
 * session's ABMA. The monitor is started in newSession and stopped once endSession empties the
 * session list. Policy and configuration fields are guarded by the manager's lock, session
 * membership by the mActiveSessions lock.
 */
package com.eldalia.smartstreaming.internal;

import android.content.Context;

import com.eldalia.common.OLogger;
import com.eldalia.common.VersionManager;
import com.eldalia.smartstreaming.TransferSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class ABMAManager implements VersionManager.VersionableComponent {

    private final Context                   mContext;
    private final NetworkMonitorImpl        mMonitor;
    private final List<TransferSessionImpl> mActiveSessions;
    private       ABMAConfiguration         mConfiguration;
    private       ABMARatesLogger mRatesLogger;
    private       RLP             mRLP;
    /**
     * Holds -1 when nothing is stored; takeSharedBytesAllowed hands a value out once, so put(5000)
     * followed by two takes yields 5000 and then -1.
     */
    private       long            mSharedBytesAllowed;
    private       boolean mServerEnforced;
    private       ABMABackoffPolicy mBackoffPolicy;

    private final LinkProfileManager mLinkProfileManager;
    private final PolicyClient       mPolicyClient;
    private final ABMADatabase       mDatabase;

    public ABMAManager(Context context) {
        mContext = context.getApplicationContext();
        mActiveSessions = new LinkedList<TransferSessionImpl>();
        mConfiguration = new ABMAConfiguration();
        File abmaLog = new File(OLogger.getLogDirectory(), "abma.log");
        try {
            ABMALogger.init(abmaLog);
        } catch (IOException e) {
            // The failure is only printed; construction goes on and ABMALogger then writes to
            // logcat alone.
            e.printStackTrace();
        }

        /* db */
        mDatabase = new ABMADatabase(context);
        try {
            mRatesLogger = new ABMARatesLogger(mDatabase);
        } catch (FileNotFoundException e) {
            // If the rates log file cannot be opened, mRatesLogger stays null and newABMA passes
            // that null to every ABMA it builds.
            e.printStackTrace();
        }

        mLinkProfileManager = new LinkProfileManager(new LinkProfileDatabaseStorage(mDatabase));
        mPolicyClient = new PolicyClient(this, new File(context.getFilesDir(), "policy"));
        // The RLP storage is built with the interpolation order of this initial configuration;
        // setConfiguration later updates only the RLP's configuration, not this storage.
        mRLP = new RLP(mConfiguration, new RLPDatabaseStorage(mDatabase, mConfiguration.INTERPOLATION_ORDER));
        mMonitor = new NetworkMonitorImpl(context);
        // The RLP receives the monitor's network events as a registered listener.
        mMonitor.registerListener(mRLP);
        mSharedBytesAllowed = -1;

        VersionManager vm = VersionManager.getInstance();
        vm.init(context).registerComponent(this);

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Seeds the new ABMA with the manager's current configuration, backoff policy and
     * server-enforced flag; later setter calls reach it only once its session is in
     * mActiveSessions.
     */
    synchronized ABMA newABMA(String sessionName) {
        ABMA abma = new ABMA(mConfiguration, mRLP, ABMALogger.getLogger(), mRatesLogger);
        abma.setBackoffPolicy(mBackoffPolicy);
        abma.setServerEnforced(mServerEnforced);
        abma.setSessionLogTag(sessionName);
        abma.resetForNextRound(true);
        abma.setBaseStationInfoGetter(mMonitor);
        return abma;
    }

    synchronized void setBackoffPolicy(ABMABackoffPolicy backoffPolicy) {
        mBackoffPolicy = backoffPolicy;
        // Lock order is this manager first, then mActiveSessions, the same in every setter.
        synchronized(mActiveSessions) {
            for (TransferSessionImpl session : mActiveSessions)
                session.getABMA().setBackoffPolicy(backoffPolicy);
        }
    }

    synchronized void setServerEnforced(boolean enforced) {
        mServerEnforced = enforced;
        synchronized(mActiveSessions) {
            for (TransferSessionImpl session : mActiveSessions)
                session.getABMA().setServerEnforced(enforced);
        }
    }

    public TransferSession newSession(String sessionName) {
        if (sessionName == null)
            throw new IllegalArgumentException("Connection name must not be null");

        TransferSessionImpl session;
        synchronized(mActiveSessions) {
            session = new TransferSessionImpl(this, sessionName);
            mActiveSessions.add(session);
            // start is called on every new session, not only the first.
            mMonitor.start();
        }
        return session;
    }

    boolean endSession(TransferSession connection) {
        synchronized(mActiveSessions) {
            boolean removed = mActiveSessions.remove(connection);
            // The monitor is stopped only when the list becomes empty; removing an unknown session
            // still runs this check and returns false.
            if (mActiveSessions.isEmpty())
                mMonitor.stop();
            return removed;
        }
    }

    synchronized long takeSharedBytesAllowed() {
        long result = mSharedBytesAllowed;
        mSharedBytesAllowed = -1;
        return result;
    }

    synchronized void putSharedBytesAllowed(long bytesAllowed) {
        mSharedBytesAllowed = bytesAllowed;
    }

    synchronized ABMAConfiguration getConfiguration() {
        return mConfiguration;
    }

    synchronized void setConfiguration(ABMAConfiguration configuration) {
        mConfiguration = configuration;
        synchronized(mActiveSessions) {
            for (TransferSessionImpl connection : mActiveSessions)
                connection.getABMA().setConfig(configuration);
        }
        // Propagate right away
        mRLP.setConfiguration(configuration);
    }

    LinkProfileManager getLinkProfileManager() {
        return mLinkProfileManager;
    }

    /**
     *
     * @return the PolicyClient instance
     */
    public PolicyClient getPolicyClient() {
        return mPolicyClient;
    }

    @Override
    public int getVersionCode() {
        return 100001;
    }

    @Override
    public String getName() {
        return "smartstreaming";
    }

    @Override
    public void onUpgrade(int oldVersionCode, int newVersionCode) {

    }
}
