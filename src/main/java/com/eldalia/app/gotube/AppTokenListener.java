/*
 * Starts a sync when tokens are awarded, unless the last sync finished within a debounce interval
 * taken from product configuration; consumed tokens are ignored.
 */
package com.eldalia.app.gotube;

import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.netrover.DownloadTokenManager;
import com.eldalia.netrover.NetRover;

public class AppTokenListener implements DownloadTokenManager.TokenListener
{
	@Override
	public void onTokensConsumed( int change )
	{
	}
	
	@Override
	public void onTokensAwarded( int change )
	{
		// Sync only if the last sync finished longer ago than the debounce interval
		int syncDebounce = NetRover.getProductConfiguration().getIntValue( "SYNC_ON_TOKEN_AWARD_DEBOUNCE", 0 );
		// The debounce defaults to 0, so any award syncs; with a debounce of 60000 and a last sync
		// 30000 ms ago, no sync starts.
		long lastSyncFinishTime = BackgroundSyncManager.INSTANCE.getLastSyncFinishTime();
		long timeSinceLastSync = System.currentTimeMillis() - lastSyncFinishTime;
		if( timeSinceLastSync > syncDebounce )
		{
			BackgroundSyncManager.INSTANCE.startSync();
		}
	}
}
