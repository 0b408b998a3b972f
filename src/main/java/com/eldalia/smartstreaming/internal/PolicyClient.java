package com.eldalia.smartstreaming.internal;

import android.text.TextUtils;

import com.eldalia.common.AndroidUtil;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPSConfiguration;
import com.eldalia.common.OWorkQueue;
import com.eldalia.proto.ABMAPolicy;
import com.eldalia.smartstreaming.PolicyClientConfiguration;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Policy Client
 * 
 */
public final class PolicyClient implements OWorkQueue.Listener {
	private final ABMAManager mABMAManager;
	private OWorkQueue mQueue;
	private PolicyClientConfiguration mConfig;
	private boolean mIsEnabled;
	private final ABMAPolicyManager mPolicyManager;
	private final ABMAConfigurationManager mConfigurationManager;
	private int mCMPCount;
	private final File mWorkingDir;
	private boolean mDebugFlag;
	private boolean mProcessingPolicyReq;
	private boolean mProcessingConfigReq;

	/**
	 * Constructs a new PolicyClient
	 * 
	 * @param abmaMgr
	 *            ABMA Manager to hold state
	 * @param workingDir
	 *            Directory to store state.
	 */
	public PolicyClient(ABMAManager abmaMgr, File workingDir) {
		// No queue exists yet. configure() and then enable() must run before any fetch or round
		// posts work.
		this.mABMAManager = abmaMgr;
		this.mWorkingDir = workingDir;
		this.mPolicyManager = new ABMAPolicyManager(new ABMAPolicyFileStorage(workingDir));
		this.mConfigurationManager = new ABMAConfigurationManager(new ABMAConfigurationFileStorage(workingDir));
		this.mDebugFlag = false;
		this.mProcessingPolicyReq = false;
		this.mProcessingConfigReq = false;
	}

	/**
	 * Validate PolicyClientConfiguration
	 * 
	 * @param config
	 *            Configuration to validate
	 * @throws IllegalArgumentException
	 */
	static private void validateConfiguration(PolicyClientConfiguration config) {
		// The checks run in order, and the first one that fails throws.
		if (null == config.getHTTPSConfiguration()) {
			throw new IllegalArgumentException("Invalid HTTPSClientConfiguration");
		}

		if (TextUtils.isEmpty(config.getRoundURL())) {
			throw new IllegalArgumentException("Invalid ABMA round servlet URL");
		}

		if (TextUtils.isEmpty(config.getPolicyURL())) {
			throw new IllegalArgumentException("Invalid ABMA policy servlet URL");
		}

		if (TextUtils.isEmpty(config.getConfigurationURL())) {
			throw new IllegalArgumentException("Invalid ABMA config servlet URL");
		}
	}

	/**
	 * Sets up the OkHttp client
	 * 
	 * @return
	 */
	static OkHttpClient getHTTPClient() throws HTTPSConfiguration.SSLConfigurationException {
		OkHttpClient client = HTTPClient.getClient(2);
		// Connect and read each time out after 2 seconds.
		client.setConnectTimeout(2, TimeUnit.SECONDS);
		client.setReadTimeout(2, TimeUnit.SECONDS);

		return client;
	}

	/**
	 * Configures http(s) client for use with Policy Servlet
	 * 
	 * @param config
	 *            Policy Client Configuration
	 * @return true if client was configured
	 */
	public boolean configure(PolicyClientConfiguration config) {
		try {
			// An invalid configuration returns false and leaves the previous configuration and the
			// HTTP client unchanged.
			validateConfiguration(config);
		} catch (IllegalArgumentException e) {
			return false;
		}

		HTTPClient.initialize(config.getContext(), config.getHTTPSConfiguration());
		this.mConfig = config;
		return true;
	}

	/**
	 * Enables the policy client
	 */
	public void enable() {
		// Does nothing until configure() has succeeded. Repeated calls do not create a second
		// queue.
		if (this.mConfig != null && !this.mIsEnabled) {
			mQueue = new OWorkQueue("PolicyClient");
			mQueue.init();
			mQueue.start();
			mIsEnabled = true;
		}
	}

	/**
	 * Disables ABMA client
	 */
	public void disable() {
		if (this.mIsEnabled) {
			// The configuration is kept, so a later enable() starts a fresh queue with it.
			mQueue.quit();
			this.mIsEnabled = false;
		}
	}

	/**
	 * Determines whether ABMA is enabled
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return this.mIsEnabled && this.mConfig != null;
	}

	/**
	 * Rounds are sent if the rounds are server enforcement or if the number of
	 * coasted rounds is coaststart
	 * 
	 * Do not send a round, if the client is coasting and the round CMP counter
	 * is not equal to coast start
	 *  
	 * @param abma ABMA state of the round
	 * @param request round request to send to server
	 * @return ABMARound object, or null if no round was sent
	 */
	public ABMARound maybeReportRound(ABMA abma, ABMAPolicy.ABMARoundRequest request) {
		// don't send round to server, if coasting and round burst count is not equal to coastStart
		if (abma.isServerEnforced() == true || incrementAndCheckBurstCount() == true) {
			// Server-enforced rounds are always sent, and they skip the counter because of the
			// short-circuit. Other rounds are sent only when incrementAndCheckBurstCount() returns
			// true.
			return reportABMARound(request, abma);
		}

		return null;
	}

	/**
	 * Increments Round CMP Count and returns true, if the CMP Count was zero before
	 * @return
	 */
	private synchronized boolean incrementAndCheckBurstCount() {
		boolean send = false;

		// With mCoastFactor 4 the count goes 0→1 (send), 2, 3, then 4, which resets it to 0, so
		// rounds 1, 5, 9 and so on are sent. A factor of 1 or less sends every round.
		if (mCMPCount++ == 0) {
			send = true;
		}

		// check if cmp count has reached the coast factor, if it has set cmp count back to zero
		if (mCMPCount >= this.mABMAManager.getConfiguration().mCoastFactor) {
			mCMPCount = 0;
		}

		return send;
	}

	ABMAPolicyManager getPolicyManager() {
		return this.mPolicyManager;
	}

	ABMAConfigurationManager getConfigurationManager() {
		return this.mConfigurationManager;
	}

	File getWorkingDirectory() {
		return this.mWorkingDir;
	}

	/**
	 * Returns current configuration
	 * 
	 * @return
	 */
	PolicyClientConfiguration getCurrentPolicyConfiguration() {
		return this.mConfig;
	}

	/**
	 * When enabled, round request messages will be decorated with additional
	 * diagnostic information
	 * 
	 * @return true if enabled
	 */
	synchronized boolean isDebugFlagSet() {
		return mDebugFlag;
	}

	synchronized void setDebugFlag(boolean debugFlag) {
		mDebugFlag = debugFlag;
	}

	/**
	 * @param requestBuilder
	 *            round request builder to add fields to
	 */
	void maybeSetDebugValues(ABMAPolicy.ABMARoundRequest.Builder requestBuilder, ABMAStats abmaStats) {
		// Debug fields are added only while the flag is set. Wait time and burst time are
		// truncated to int.
		if (this.isDebugFlagSet()) {
			requestBuilder.setREff(abmaStats.R_eff);
			requestBuilder.setRMax(abmaStats.Rmax);
			requestBuilder.setCpt(abmaStats.nextCPTReport);
			requestBuilder.setWaitTime((int) abmaStats.T_leftToWait);
			requestBuilder.setRxTimestamp(abmaStats.rxTimestamp);
			requestBuilder.setProductId(this.mConfig.getProductId());
			requestBuilder.setAppVersion(AndroidUtil.getAppVersion(this.mABMAManager.getContext()));
			requestBuilder.setFilename(abmaStats.transferName);
			requestBuilder.setTBurst((int) abmaStats.T_burst);
            ABMABackoffPolicy policy = this.mPolicyManager.getCurrentPolicy();
			requestBuilder.setCurrentBackoffPolicyID(policy.getId());
			requestBuilder.setCurrentBackoffPolicyVersion(policy.getVersion());
			ABMAConfiguration config = this.mConfigurationManager.getCurrentConfiguration();
			requestBuilder.setCurrentConfigID(config.getId());
			requestBuilder.setCurrentConfigVersion(config.getVersion());
		}
	}

	/**
	 * Fetches new configuration file asynchronousy
	 * 
	 * @param id
	 */
	synchronized void fetchNewABMAConfiguration(int id) {
		// At most one configuration fetch is in flight. A request for another id meanwhile is
		// dropped. The flag is cleared only by the completed or aborted callback.
		if (!this.mProcessingConfigReq) {
			this.mProcessingConfigReq = true;
			ConfigurationFetcher w = new ConfigurationFetcher(this, id);
			w.setListener(this);
			this.mQueue.post(w); // TODO handle failures
		}
	}

	/**
	 * Fetches the new backoff policy from the server
	 * 
	 * @param id
	 */
	synchronized void fetchNewBackoffPolicy(int id) {
		// At most one policy fetch is in flight. A request for another id meanwhile is dropped.
		// The flag is cleared only by the completed or aborted callback.
		if (!this.mProcessingPolicyReq) {
			this.mProcessingPolicyReq = true;
			PolicyFetcher w = new PolicyFetcher(this, id);
			w.setListener(this);
			this.mQueue.post(w); // TODO handle failures
		}
	}

	/**
	 * Sends ABMA Stats for a round of download
	 * 
	 * @param request
	 * @param abma
	 */
	private ABMARound reportABMARound(ABMAPolicy.ABMARoundRequest request, ABMA abma) {
		ABMARound w = new ABMARound(this, request, abma);
		this.mQueue.post(w);
		w.setListener(this);
		// The posted work is returned so the caller can cancel it through abortRequest().
		return w;
	}

	/**
	 * Aborts any queued up request
	 * 
	 * @param w
	 */
	void abortRequest(OWorkQueue.Work w) {
		// Marks the work aborted and also takes it off the queue in case it has not started.
		w.abort();
		mQueue.remove(w);
	}

	ABMAManager getABMAManager() {
		return this.mABMAManager;
	}

	/**
	 * Clients should place custom callback logic here if there's any
	 */
	@Override
	public void onWorkCompleted(OWorkQueue.Work work) {
		updateWorkState(work);
	}

	/**
	 * Clients should place aborted callback logic here
	 */
	@Override
	public void onWorkAborted(OWorkQueue.Work work) {
		updateWorkState(work);
	}

	private synchronized void updateWorkState(OWorkQueue.Work work) {
		// Completed or aborted rounds leave both in-flight flags unchanged.
		if (work instanceof PolicyFetcher) {
			this.mProcessingPolicyReq = false;
		} else if (work instanceof ConfigurationFetcher) {
			this.mProcessingConfigReq = false;
		}
	}
}
