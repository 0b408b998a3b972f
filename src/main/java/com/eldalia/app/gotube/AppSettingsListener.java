/*
 * Reacts to preference writes by key. A sync interval change updates the mobile sync interval.
 * Turning off video-ready notifications dismisses the ones already shown. A daily data limit
 * change updates the quota and may start a sync. Other keys are only logged.
 */
package com.eldalia.app.gotube;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.util.NotificationUtils;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

public class AppSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private Context mContext;
	
	public AppSettingsListener( Context context )
	{
		mContext = context;
	}
	
	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPref, String key )
	{
		// The value is read through getAll so it can be logged whatever its stored type.
		Object value = sharedPref.getAll().get( key );
		GoTubeLogger.debug( "AppSettingsListener", "Setting "  + key + " to " + (value == null ? "null" : value.toString()) );
		
		// Update sync settings
		if( key.equals( "sync_interval" ) )
		{
			// The default of 10800000 ms is three hours.
			BackgroundSyncManager.INSTANCE.setMobileSyncInterval( AppSettings.getStringAsLong( key, 10800000L ) );
		}
		else if( key.equals( "notify_video_ready" ) )
		{
			boolean enabled = sharedPref.getBoolean( key, true );
			if( !enabled )
			{
				NotificationUtils.dismissAllVideoReadyNotifications( mContext );
			}
		}
		else if( key.equals( "preference_daily_data_limit" ) )
		{
			long prevLimit = NetRover.getDataUsageManager().getQuota();
			long newLimit = AppSettings.getStringAsLong( key, AppResources.getInt( R.integer.setting_data_amount ) );
			NetRover.getDataUsageManager().setDailyDataUsage( newLimit, false );
			// A sync starts only when the limit really changed and is not 0; for example, 0 to 500
			// syncs, while 500 to 0 does not.
			if( prevLimit != newLimit && newLimit != 0 )
			{
				// on daily limit change, do an immediate sync
				BackgroundSyncManager.INSTANCE.startSync();
			}
		}
	}
}
