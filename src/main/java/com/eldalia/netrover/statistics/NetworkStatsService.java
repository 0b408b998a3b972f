/*
 * For each intent it receives, this IntentService casts the SDK statistics object to
 * StatisticsImpl and runs a NetworkStatsServiceRunner over its database synchronously on the
 * service's worker thread.
 */
package com.eldalia.netrover.statistics;

import android.app.IntentService;
import android.content.Intent;

import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.statistics.internal.NetworkStatsServiceRunner;
import com.eldalia.netrover.statistics.internal.StatisticsImpl;

public final class NetworkStatsService extends IntentService {

	/** Default Constructor */
	public NetworkStatsService() {
		super("NetworkStatsService");
	}

	/**
	 * Runs a {@link NetworkStatsServiceRunner} over the statistics database.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// The cast throws ClassCastException unless NetRover.getStatistics returns a
		// StatisticsImpl.
		StatisticsImpl stats = (StatisticsImpl) NetRover.getStatistics();
		final NetworkStatsServiceRunner runner = new NetworkStatsServiceRunner(stats.getDatabase());
		runner.run();
	}
}
