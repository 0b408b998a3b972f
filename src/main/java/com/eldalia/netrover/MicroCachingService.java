/*
 * Runs on a repeating alarm to do two timed tasks. It recomputes microcaching records from the ids
 * of queued and cached downloads once the computation interval has passed. It sends a report once
 * the report interval has passed. schedule sets the alarm, and onHandleIntent does the work and
 * stores its run time under the preference key that schedule uses to place the next trigger.
 */
package com.eldalia.netrover;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldalia.licensing.LicensingAgent;
import com.eldalia.microcaching.MicroCaching;
import com.eldalia.microcaching.RecordComputer;
import com.eldalia.microcaching.RecordReporter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * An IntentService which periodically runs and responds to instances which
 * indicate a requirement to compute records and report their status.
 *
 */
public class MicroCachingService extends IntentService {

	/**
	 * Android creates services through a public no-argument constructor.
	 */
	public MicroCachingService() {
		this("MicroCachingService");
	}

	public MicroCachingService(String name) {
		super(name);
	}

	/**
	 * Schedules the reporter, registering a new operation with the specified
	 * frequency.
	 *
	 * @param context the Context with which to register the alarm manager
	 */
	public static void schedule(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, MicroCachingService.class);
		// FLAG_UPDATE_CURRENT reuses the PendingIntent, so a new call replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (pi != null) {
			RecordComputer computer = MicroCaching.newRecordComputer();
			RecordReporter reporter = MicroCaching.newRecordReporter();
			// The period is the shorter interval, so the service wakes as often as the more
			// frequent task needs.
			long serviceTime = Math.min(computer.getComputationInterval(),
					reporter.getReportInterval());
			long lastServiceRun = NetRover.getPreferences().getLong(
					"microcaching_service_last_run", 0L);
			long now = System.currentTimeMillis();
			long interval = now - lastServiceRun;

			// This equals last run plus period. With a period of 3600000 ms and a last run 1000000
			// ms ago, the alarm fires in 2600000 ms. With no stored run the time lies far in the
			// past, so the alarm is already due.
			long triggerTime = now + serviceTime - interval;
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
					serviceTime, pi);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long productId = Long.valueOf(NetRover.getProductId());
		String esn = LicensingAgent.getInstance().getESN();
		ProductConfiguration config = NetRover.getProductConfiguration();
		long now = System.currentTimeMillis();
		RecordComputer computer = MicroCaching.newRecordComputer();
		long timeSinceLastComputation = now
				- computer.getLastComputationTime();
		// Ids come from queue types 1 and 2 and from every cache entry's job id; the set keeps one
		// copy of an id that is both queued and cached.
		if (timeSinceLastComputation >= computer.getComputationInterval()) {
			Set<String> activeIds = new HashSet<String>();

			DownloadManager dMan = NetRover.getDownloadManager();
			for (DownloadJob job : dMan.getQueue(1)) {
				activeIds.add(job.getId());
			}

			for (DownloadJob job : dMan.getQueue(2)) {
				activeIds.add(job.getId());
			}
			CacheManager cMan = NetRover.getCacheManager();
			for (CacheEntry entry : cMan.getEntries()) {
				activeIds.add(entry.getJobId());
			}

			computer.computeRecords(activeIds);
		}

		RecordReporter reporter = MicroCaching.newRecordReporter();
		long timeSinceLastReport = now - reporter.getLastReportTime();
		if (timeSinceLastReport >= reporter.getReportInterval()) {
			try {
				String reportingUrl = config.getString(
						"MICROCACHING_STATS_URL",
						null);

				// A missing URL raises IOException so it is logged like a failed send.
				if (reportingUrl == null)
					throw new IOException("No reporting url found");

				reporter.setESN(esn);
				reporter.setProductId(productId);

				reporter.sendReport(reportingUrl);
			} catch (IOException e) {
				NRLogger.warning("MicroCachingService",
						"Failed to send Microcaching report", e);
			}
		}
		// Written on every run, even when neither task ran or the report failed, and it uses a
		// fresh clock reading rather than now.
		NetRover.getPreferences().putLong(
				"microcaching_service_last_run",
				System.currentTimeMillis());
	}
}
