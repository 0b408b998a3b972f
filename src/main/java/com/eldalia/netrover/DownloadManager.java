package com.eldalia.netrover;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.common.SecureUtil;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.netrover.internal.BatteryMonitor;
import com.eldalia.netrover.internal.DownloadMonitor;
import com.eldalia.netrover.internal.DownloadRateMonitor;
import com.eldalia.netrover.internal.ServiceStatus;

import java.util.LinkedList;
import java.util.List;

/**
 * Decides whether the downloader may run for each queue and starts, stops or schedules
 * CachingService to match. Queue type 1 is background and 2 is foreground.
 */
public final class DownloadManager implements BatteryMonitor.OnBatteryLowListener,
		DownloadRateMonitor.OnDownloadRateLowListener {

	private static final String TAG = "DownloadManager";

	private boolean mIsDownloaderPaused;
	private NetRoverDownloaderCallback mCallback;
	private DownloaderCallback mStatisticsCallback;
	private ServiceStatus mStatus;
	private Context mContext;
	private QueueManager mQueueManager;
	private DownloadTokenManager mTokenManager;
	private DownloadMonitor mMonitor;
	private boolean mAbmaEnabled;
	private byte mObfuscationKey;

	/**
	 * The monitor thresholds are set from saved preferences first, defaulting to 100 and 20.
	 * updateConfigurationValues then overrides and persists the throughput threshold when the
	 * product configuration sets it.
	 */
	DownloadManager(final Context context, final ProductConfiguration configuration, final NRPreferences preferences, final NetRoverDatabase db) {
		
		mContext = context;
		
		mTokenManager = new DownloadTokenManager(context);

		mQueueManager = new QueueManager(db);
		
		// Background services to monitor Battery, Download Rates, etc.
		mMonitor = new DownloadMonitor(mContext);
		
		// Listen for low battery and low download rate events.
		mMonitor.setOnBatteryLowListener(this);
		
		mMonitor.setOnDownloadRateLowListener(this);
		
		mMonitor.setMinimumDownloadRate(preferences.getInt("LOW_THROUGHPUT_THRESHOLD", 100));
		
		// Initialize the default battery threshold, from saved preferences if it exists.
		mMonitor.setLowBatteryThreshold(preferences.getInt("LOW_BATTERY_THRESHOLD", 20));
		
		mStatus = new ServiceStatus();
		
		updateConfigurationValues(configuration);
		
		// Every configuration received later is applied again through updateConfigurationValues.
		configuration.registerCallback(new DownloadConfigurationCallback());
	}

	/**
	 * These literal values match the checks elsewhere: 2 triggers interruption in addToQueue and
	 * takes precedence in canDownload.
	 */
	static String stringForQueueType(final int queueType) {
		final String str;

		switch (queueType) {
			case 1:
				str = "Background";
				break;
			case 2:
				str = "Foreground";
				break;
			default:
				str = "Unknown";
				break;
		}

		return str;
	}

	private static void copyQueue(final List<DownloadJob> source, final List<DownloadJob> dest) {
		if (source != null && dest != null) {
			for (final DownloadJob request : source) {
				// Callers receive new DownloadJob instances rather than the queued objects.
				dest.add(new DownloadJob(request));
			}
		}
	}
	
	ServiceStatus getServiceStatus() {
		return mStatus;
	}

	QueueManager getQueueManager() {
		return mQueueManager;
	}
	
	NetRoverDownloaderCallback getCallback() {
		return mCallback;
	}

	/**
	 * Sets the {@link NetRoverDownloaderCallback} object that should receive information about the status of jobs/queues in the
	 * Downloader.
	 * 
	 * @param callback The callback object that will receive events.
	 */
	public void setDownloaderCallback(final NetRoverDownloaderCallback callback) {
		synchronized (this) {
			mCallback = callback;
		}
	}
	
	/**
	 * Get the {@link DownloadJob} object that is currently being processed by the {@link Downloader}.
	 * 
	 * @return The active {@link DownloadJob} or {@code null} if no job is currently being processed.
	 */
	public DownloadJob getCurrentJob() {
		return mStatus.getActiveJob();
	}
	
	DownloadMonitor getDownloadMonitor() {
		return mMonitor;
	}

	/**
	 * Get the instance of the {@link DownloadRequestFactory} that is used by the {@link Downloader} object to create
	 * {@link DownloadRequest} instances.
	 * 
	 * @return The instance of {@link DownloadRequestFactory} used to create new requests.
	 */
	public DownloadRequestFactory getRequestFactory() {
		return mQueueManager.getFactory();
	}

	/**
	 * Assigns a new {@link DownloadRequestFactory} for the {@link Downloader}. If this is set to a non-{@code null} object, this
	 * factory will be used to create instances of {@link DownloadRequest}. You only need to do this if you are creating a custom
	 * class that extends {@link DownloadRequest}.
	 * 
	 * @param factory The new {@link DownloadRequestFactory} instance. Setting to {@code null} will cause a default
	 *        {@link DownloadRequest} object to be created.
	 */
	public void setRequestFactory(final DownloadRequestFactory factory) {
		mQueueManager.setFactory(factory);
	}
	
	/**
	 * Registers a {@link DownloadQueue} statistics callback.
	 * 
	 * @param statusMonitor The {@link DownloaderCallback} instance to use to receive statistics information about queue
	 *          downloads.
	 */
	public void registerStatisticsCallback(DownloaderCallback statusMonitor) {
		mStatisticsCallback = statusMonitor;
	}

	public DownloaderCallback getStatisticsCallback() {
		return mStatisticsCallback;
	}

	/**
	 * Adds a new {@link DownloadJob} to the {@link Downloader} queue. Each {@link DownloadJob} must
	 * contain a unique <code>ID</code>. Adding a job that contains the same ID as a previously added {@link DownloadJob} will cause the
	 * call to fail.
	 * 
	 * @param job The {@link DownloadJob} to add. Must not be @{code null}.
	 * @return {@code True} if the job was added, {@code false} otherwise.
	 */
	public boolean addToQueue(final DownloadJob job) {
		// build() sets the same queue type on every request, so the first request stands for the
		// whole job. A null job throws NullPointerException here.
		return addToQueue(job, job.getRequest().getQueueType() == 2);
	}

	/**
	 * Adds a new {@link DownloadJob} to the {@link Downloader} queue. Each {@link DownloadJob} must contain a unique
	 * <code>ID</code>. Adding a job that contains the same ID as a previously added {@link DownloadJob} will cause the call to fail.
	 * 
	 * @param request The {@link DownloadJob} to add. Must not be @{code null}.
	 * @param interruptCurrentJob If {@code true}, the current request (if one exists) will be interrupted; otherwise,
	 *          {@code request} will be added to the queue and processed when free to do so.
	 * @return {@code True} if the request was added, {@code false} otherwise.
	 */
	public boolean addToQueue(final DownloadJob request, final boolean interruptCurrentJob) {

		if (interruptCurrentJob) {
			NRLogger.debug(TAG, "Adding foreground job: %s. Interrupting any current downloads", request.getId());
			// Stop is requested before the job is offered, and a start follows once it is queued.
			requestServiceStop();
		}

		// The queue holds its own copy, so later changes to the caller's job don't reach it.
		final boolean added = mQueueManager.offer(new DownloadJob(request));

		// Start the service after an interruption or if it is not already running (a running service processes the queue).
		if (interruptCurrentJob || !mStatus.isServiceRunning()) {
			requestServiceStart();
		}

		return added;
	}

	/**
	 * Retrieves a {@link DownloadJob} from the Downloaders managed queue using the unique ID passed in.
	 * 
	 * @param jobId The unique ID to use as a look-up.
	 * @return {@link DownloadJob} representation of the job if it exists in the queue, or {@code null} if no such job can be found.
	 */
	public DownloadJob getJob(final String jobId) {
		// Unlike jobExists and cancelJob, a null ID is rejected explicitly here.
		if (jobId == null) {
			throw new IllegalArgumentException("jobId must not be null");
		}

		final DownloadJob job = mQueueManager.get(jobId);
		return job == null ? null : new DownloadJob(job);
	}

	/**
	 * Updates an existing {@link DownloadJob} object. Replaces the item in the queue that has the same {@link DownloadJob#getId()}
	 * as the parameter.
	 * A successful update interrupts any current processing and restarts the Downloader.
	 * 
	 * @param updatedJob The updated {@link DownloadJob} object to replace the existing one.
	 * @return {@code True} if the request was updated successfully, {@code false} otherwise.
	 */
	public boolean updateJob(final DownloadJob updatedJob) {
		// A copy is stored. The stop then start restarts processing with the new contents. If
		// canDownload() is false, the start does nothing and the service stays stopped.
		final boolean updated = mQueueManager.update(new DownloadJob(updatedJob));
		if (updated) {
			requestServiceStop();
			requestServiceStart();
		}
		return updated;
	}

	/**
	 * Cancels a job currently in the {@link Downloader} queue using the unique ID provided. Cancelling a job results in the job being
	 * removed from the queue. If the job being cancelled is the currently active job, it is cancelled as well.
	 * 
	 * @param jobId The unique ID of the job to cancel.
	 * @return {@code True} if the job existed in the queue and was cancelled; {@code false} otherwise.
	 */
	public boolean cancelJob(final String jobId) {
		// cancelIfActive runs even when remove returned false, so a matching active job is still
		// given the chance to be cancelled.
		final boolean canceled = mQueueManager.remove(jobId);

		// Handle interrupting processing for cancellation.
		synchronized (mStatus) {
			mStatus.cancelIfActive(jobId);
		}

		if (canceled) {
			NRLogger.debug(TAG, "Cancelled: " + jobId);
		}
		return canceled;
	}

	/**
	 * Gets a list of all {@link DownloadJob} instances that are managed by the {@link Downloader}.
	 * 
	 * @param queueType Type of queue to fetch. See {@link QueueManager} for valid values.
	 * @return A {@link List} of {@link DownloadJob} instances that be queued and processed by the Downloader.
	 */
	public List<DownloadJob> getQueue(final int queueType) {
		final List<DownloadJob> copy = new LinkedList<DownloadJob>();

		// Copied while holding mQueueManager's monitor. The returned list is detached and the
		// caller may modify it freely.
		synchronized (mQueueManager) {
			copyQueue(mQueueManager.getQueue(queueType), copy);
		}

		return copy;
	}
	
	/**
	 * Retrieve the number of jobs in a given queue.
	 * @param queueType Queue to fetch.
	 * @return Number of jobs within that queue.
	 */
	public int getQueueLength(final int queueType) {
		return mQueueManager.getQueueLength(queueType);
	}

	/**
	 * Utility method to determine whether a particular job exists in the queue or not. Equivalent to call to {@code
	 * getJob(jobId)}, but useful in cases where more information on the job is not required.
	 * 
	 * @param jobId The unique ID to use as a look-up.
	 * @return {@code True} if the {@link DownloadJob} exists in the queue, {@code false} otherwise.
	 */
	public boolean jobExists(final String jobId) {
		return mQueueManager.get(jobId) != null;
	}

	/**
	 * Every failing condition is recorded, not just the first, so the status lists all reasons at
	 * once. isDeviceAllowedToDownload runs even when the queue is empty or the device is
	 * unregistered.
	 */
	DownloaderStatus getQueueStatus(final int queueType) {
		DownloaderStatus status = new DownloaderStatus();
		// Make sure queues are populated.
		final boolean fgPopulated = mQueueManager.getQueueLength(queueType) > 0;
		if (!fgPopulated) {
			status.addReason("Downloader queue is empty");
		}

		// Make sure we're registered.
		final boolean isDeviceRegistered = LicensingAgent.getInstance().isDeviceRegistered();
		if (!isDeviceRegistered) {
			status.addReason("Device is not registered");
		}

		boolean allowDownload = isDeviceAllowedToDownload(queueType, status);
		allowDownload = allowDownload && fgPopulated && isDeviceRegistered;
		status.setCanDownload(allowDownload);

		return status;
	}
	
	/**
	 * Requests the Downloader to start downloading items that are currently in the download queue. This does not <i>force</i> the
	 * downloader to start, but instead operates under a best effort basis.
	 * 
	 * @return {@code True} if the service was started, {@code false} otherwise.
	 */
	boolean requestServiceStart() {
		NRLogger.debug(TAG, "Requesting downloader start");
		final boolean success;

		// The start goes through rescheduleService(0), which also cancels any pending scheduled
		// run.
		final boolean downloadable = canDownload();
		if (downloadable) {
			NRLogger.debug(TAG, "Rescheduling the downloader to start now.");
			rescheduleService(0);
			success = true;
		} else {
			success = false;
		}

		return success;
	}
	
	/**
	 * When the foreground queue has jobs, only foreground rules decide. Battery, tokens, roaming,
	 * data quota and network type are then ignored. Otherwise the background status decides, which
	 * is false when that queue is empty as well.
	 */
	boolean canDownload() {
		// FG downloads are less strict than BG, so check FG first.
		boolean hasForegroundJobs = mQueueManager.getQueueLength(2) > 0;
		if (hasForegroundJobs) {
			return getQueueStatus(2).canDownload();
		}
		else {
			return getQueueStatus(1).canDownload();
		}
	}

	private boolean isDeviceAllowedToDownload(int queueType, DownloaderStatus status) {

		boolean allowDownload = false;
		final boolean activeConnection = Device.hasActiveConnection();
		boolean externalCacheAvailable = NetRover.getCacheManager().isCacheDirectoryWritable();
		boolean downloaderPaused = isDownloaderPaused();

		// Foreground needs only a connection, a writable cache and an unpaused downloader.
		if (queueType == 2) {
			allowDownload = activeConnection && externalCacheAvailable && !downloaderPaused;
			if (!allowDownload) {
				if (!activeConnection) {
					status.addReason("No active connection");
				}
				if (!externalCacheAvailable) {
					status.addReason("External cache directory not writable.");
				}
				if (downloaderPaused) {
					status.addReason("Downloader has been paused.");
				}
			}
		} else {
			// Permissions and system-level configuration options.
			final int batteryLevel = Device.getBatteryLevel();
			// With threshold 20, a level of 15 passes on external power but fails on battery.
			boolean batteryThresholdMet = batteryLevel >= mMonitor.getLowBatteryThreshold();
			batteryThresholdMet = batteryThresholdMet || Device.isPowerConnected();
			final boolean onWiFi = Device.isWiFiConnected();
			boolean mobileDataAllowed = true;
			// we do not want to restrict foreground downloads
			DownloadJob one = mQueueManager.peek(queueType, 0);

			if (one != null && !NetRover.getDataUsageManager().isDataUsageAllowed(one)) {
				// Download would exceed the data plan limitations.
				mobileDataAllowed = false;
			}

			// Check that we are allowed to download if we are roaming.
			boolean roamingAllowed = true;
			if (Device.isDataRoaming()) {
				// Both the system roaming setting and the app preference must allow it. The app
				// preference defaults to false.
				roamingAllowed = Device.isDataRoamingAllowed() && NetRover.getDownloadManager().isRoamingDownloadAllowed();
			}

			// Conditions we need to succeed to allow downloading:
			final boolean downloadTokensAvailable = mTokenManager.allowsDownload();
			final boolean networkOK = isNetworkTypeAllowed();
			// On WiFi the mobile data quota and roaming checks don't apply. For example, roaming
			// on WiFi with roaming disallowed still passes.
			allowDownload = activeConnection && batteryThresholdMet && externalCacheAvailable && !downloaderPaused && networkOK && (onWiFi
					|| !onWiFi && mobileDataAllowed && roamingAllowed) && downloadTokensAvailable;
			if (!allowDownload) {
				if (!activeConnection) {
					status.addReason("No active connection");
				}
				if (!batteryThresholdMet) {
					status.addReason("Battery low and not connected to power. Level:" + batteryLevel + " - Threshold:" + 
							mMonitor.getLowBatteryThreshold());
				}
				if (!externalCacheAvailable) {
					status.addReason("External cache directory not writable.");
				}
				if (!networkOK) {
					status.addReason("Not allowed to download on the current network type.");
				}
				// These two reasons are added only when connected and off WiFi, which are the only
				// cases where they affect the result.
				if (activeConnection && !onWiFi && !mobileDataAllowed) {
					status.addReason("Download will exceed mobile data quota for the day.");
				}
				if (activeConnection && !onWiFi && !roamingAllowed) {
					status.addReason("Download not allowed when roaming.");
				}
				if (!downloadTokensAvailable) {
					status.addReason("No tokens available.");
				}
				if (downloaderPaused) {
					status.addReason("Downloader has been paused.");
				}
			}
	
		}
		return allowDownload;
	}
	
	/**
	 * Network types not listed here are always allowed. Each listed type is enabled unless its
	 * configuration key says otherwise. Both WiFi variants share one key.
	 */
	private boolean isNetworkTypeAllowed() {
		final NetworkType netType = Device.getCurrentNetworkType();
		boolean networkOK = true;

		if (netType == NetworkType.NETTYPE_GPRS) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_GPRS_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_UMTS) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_UMTS_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_EDGE) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_EDGE_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_1XRTT) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_1XRTT_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_EVDO) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_EVDO_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_HSPA) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_HSPA_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_LTE) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_LTE_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_WiMAX) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_WIMAX_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_WiFi_11b_g || netType == NetworkType.NETTYPE_WiFi_11N) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_WIFI_ENABLED", true);
		}
		else if (netType == NetworkType.NETTYPE_WWAN) {
			networkOK = NetRover.getProductConfiguration().getBooleanValue("NETTYPE_WWAN_ENABLED", true);
		}

		return networkOK;
	}

	/**
	 * Interrupts any current operation and requests the downloader to stop immediately. This does not guarantee that the service will
	 * shutdown immediately, only that there was a request made to the Downloader. Essentially equivalent to a
	 * {@code Thread.interrupt()} on the thread that processes queue downloads.
	 * 
	 * @return {@code True} if the service was stopped, {@code false} otherwise.
	 */
	boolean requestServiceStop() {
		// Only interrupts the processing thread. When the service isn't running, nothing changes
		// and false is returned.
		NRLogger.debug(TAG, "Requesting service stop");
		final boolean success;
		
		synchronized (mStatus) {
			if (mStatus.isServiceRunning()) {
				NRLogger.debug(TAG, "Stopping downloader and service");
				mStatus.interruptThread();
				success = true;
			} else {
				success = false;
			}
		}
		
		return success;
		
	}
	
	public boolean requestDownloaderStart() {
		boolean start = false;
		// The pause flag must be cleared before canDownload(), because a paused downloader fails
		// both queue checks.
		if (mIsDownloaderPaused) {
			mIsDownloaderPaused = false;
		}
		if (canDownload()) {
			start = requestServiceStart();
		}
		return start;
	}

	/**
	 * <p>
	 * Pauses the currently running (and any subsequently added) downloads. Any call to get the list of currently queued jobs will
	 * return the same number of items that were last queued. To clear everything in the queue and remove all items, see
	 * {@code clearQueue()}.
	 * </p>
	 * 
	 * @return {@code True} if the service was paused, {@code false} otherwise.
	 */
	public boolean requestDownloaderPause() {
		// The flag is set before the stop, so any later canDownload() reports the downloader as
		// paused.
		mIsDownloaderPaused = true;
		return requestServiceStop();
	}
	
	public boolean isDownloaderPaused() {
		return mIsDownloaderPaused;
	}

	/**
	 * Reschedules the Downloaders next scheduled run to happen {@code after} milliseconds from now.
	 * 
	 * @param after Time, in milliseconds, from now, when the Downloader should begin processing.
	 */
	void rescheduleService(final long after) {
		// Zero means start now. The pending alarm is cancelled so an earlier schedule doesn't
		// start the service again later. Otherwise a wall-clock wake-up alarm is used. With after
		// = 60000, the service starts one minute from now. The same request code and
		// FLAG_UPDATE_CURRENT reuse one PendingIntent, so a new schedule replaces the previous
		// alarm.
		if (after == 0) {
			unscheduleService();

			final Intent intent = new Intent(mContext, CachingService.class);
			mContext.startService(intent);
			NRLogger.debug(TAG, "Starting downloader now");
		} else {
			final Intent intent = new Intent(mContext, CachingService.class);
			final PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			final AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + after, pendingIntent);
			NRLogger.debug(TAG, "Scheduling downloader start in " + after);
		}
	}
	
	/**
	 * Cancels any scheduled run of the {@link Downloader} service.
	 */
	void unscheduleService() {
		final Intent intent = new Intent(mContext, CachingService.class);
		// FLAG_NO_CREATE returns null when no such PendingIntent exists, in which case there is
		// nothing to cancel.
		final PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			final AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}		
	}

	/**
	 * Re-evaluates all conditions and moves the service toward the matching state.
	 */
	void doUpdate() {
		if (canDownload()) {
			requestServiceStart();
		} else {
			requestServiceStop();
		}
	}

	/**
	 * Removes all jobs from a queue.
	 * @param queueType Queue to remove.
	 */
	public void clearQueue(int queueType) {
		mQueueManager.clear(queueType);
		// The thread is interrupted whichever queue was cleared.
		mStatus.interruptThread();
	}

	/**
	 * Indicates whether this application has been given permission for content to be downloaded while the service is using a roaming
	 * data connection.
	 * 
	 * @return {@code True} if roaming downloads are allowed, {@code false} otherwise.
	 */
	public boolean isRoamingDownloadAllowed() {
		return NetRover.getPreferences().getBoolean("ROAMING_DOWNLOAD_ALLOWED", false);
	}

	/**
	 * Determines whether cached files should be obfuscated when saved into the cache directory on disk.
	 * <p>
	 * Changing this setting clears the cache. By default, this setting is {@code true}.
	 * 
	 * @param enable Indicates whether caching should be obfuscated or not.
	 */
	public void setCacheObfuscation(final boolean enable) {
		
		// The cache is cleared only when the mode actually changes, and before the new value is
		// stored.
		if (isCacheObfuscationEnabled() != enable) {
			NetRover.getCacheManager().clearCache();
		}
		
		NetRover.getPreferences().putBoolean("OBFUSCATE_CACHED_FILES", enable);
	}

	/**
	 * Indicates whether downloaded files should be obfuscated before they are written to disk.
	 * 
	 * @return {@code True} if cached assets are being obfuscated before written to disk or {@code false} otherwise.
	 */
	public boolean isCacheObfuscationEnabled() {
		return NetRover.getPreferences().getBoolean("OBFUSCATE_CACHED_FILES", true);
	}

	public byte getCacheObfuscationKey() {
		// Zero marks "not yet computed". The key is the first byte of the hex-decoded device UID.
		// A zero byte is replaced, so the stored key is never 0 and is computed only once.
		if (mObfuscationKey == 0) {
			final byte[] uuidBytes = SecureUtil.hexStringToByteArray(Device.getUID());
			byte key = uuidBytes[0];
			
			// A key of 0 is not usable, so use a default.
			if (key == 0) {
				key = 'W';
			}
			
			mObfuscationKey = key;
		}
		
		return mObfuscationKey;
	}
	
	public void setLowBatteryThreshold(int percentage) {
		// Persisted so the constructor restores it on the next start.
		NetRover.getPreferences().putInt("LOW_BATTERY_THRESHOLD", percentage);
		mMonitor.setLowBatteryThreshold(percentage);
	}
	
	/**
	 * Sets the minimum download rate.
	 * @param threshold Minimum download rate.
	 */
	public void setLowThroughputThreshold(int threshold) {
		NetRover.getPreferences().putInt("LOW_THROUGHPUT_THRESHOLD", threshold);
		mMonitor.setMinimumDownloadRate(threshold);		
	}
	
	private void updateConfigurationValues(final ProductConfiguration configuration) {
		mAbmaEnabled = configuration.getBooleanValue("ENABLE_ABMA", true);
		
		// Applied only when the configuration sets the key, so the default of 0 is never used.
		// This also overwrites any locally saved threshold.
		if (configuration.isValueSet("LOW_THROUGHPUT_THRESHOLD")) {
			setLowThroughputThreshold(configuration.getIntValue("LOW_THROUGHPUT_THRESHOLD", 0));
		}
	}
	
	/**
	 * Determines whether Adaptive Bitrate or Multi-Asset is enabled globally by the product configuration.
	 * 
	 * @return {@code True} if ABMA is enabled globally.
	 */
	public boolean isGlobalABMAEnabled() {
		return mAbmaEnabled;
	}
	
	public DownloadTokenManager getTokenManager() {
		return mTokenManager;
	}
	
	@Override
	public void onBatteryLow() {
		// On external power a low battery is ignored, matching the battery rule in
		// isDeviceAllowedToDownload.
		if (!Device.isPowerConnected()) {
			NRLogger.debug(TAG, "Battery dropped below threshold: " + mMonitor.getLowBatteryThreshold());
			requestServiceStop();
		}
	}
	
	private class DownloadConfigurationCallback implements ProductConfigurationCallback {
		@Override
		public void onConfigurationReceived(final ProductConfiguration configuration) {
			updateConfigurationValues(configuration);
		}

		@Override
		public void onConfigurationError(ProductConfiguration.ProductConfigurationException exception) {}
	}
	
	/**
	 * Reasons are created lazily and stay null when none were added. Each reason is also logged.
	 */
	public static class DownloaderStatus {
		private boolean mCanDownload;
		private List<String> mReasons;
		
		void setCanDownload(final boolean canDownload) {
			mCanDownload = canDownload;
		}
		
		public boolean canDownload() {
			return mCanDownload;
		}
		
		void addReason(final String reason) {
			if (mReasons == null) {
				mReasons = new LinkedList<String>();
			}
			NRLogger.debug(TAG, reason);
			mReasons.add(reason);
		}
	}
}
