/*
 * Decides whether the app counts as active by comparing the time since the last recorded activity
 * with a threshold from product configuration. Both the activity timestamp and the active flag are
 * kept in shared preferences. reportActivity stores the current time, may award a token, then
 * reruns the check. checkApplicationActivity acts only when the state changes, and then informs
 * AppModeManager. AppSettings must be initialized first, because every read goes through its
 * preferences.
 */
package com.eldalia.app.gotube;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldalia.netrover.NetRover;

import java.util.Locale;

public enum AppActivityMonitor
{
	INSTANCE;
	
	/**
	 * Both arguments are ignored; this only runs one activity check.
	 */
	public void init( Context context, SharedPreferences preferences )
	{
		checkApplicationActivity();
	}
	
	public long getTimeSinceLastActive()
	{
		long now = System.currentTimeMillis();
		// With no stored timestamp the default is now, so the result is 0 and a fresh install
		// counts as active.
		long lastActive = AppSettings.getPreferences().getLong( "app_last_activity", now );
		return now - lastActive;
	}
	
	public static boolean isApplicationActive()
	{
		return AppSettings.getBoolean( "app_active", true );
	}
	
	public void checkApplicationActivity()
	{
		long requiredTime = getRequiredActivityInterval();
		long timeSince = getTimeSinceLastActive();
		boolean isActive = true;
		boolean wasActive = isApplicationActive();
		
		// An interval of -1 means the application never becomes inactive
		if( requiredTime == -1 || timeSince < requiredTime )
		{
			isActive = true;
		}
		else
		{
			isActive = false;
		}
		
		// The flag is written and the mode manager is told only on a change of state; repeated
		// calls in the same state do nothing.
		if( wasActive && !isActive )
		{
			AppSettings.putBoolean( "app_active", false );
			GoTubeLogger.debug( "ApplicationActivityMonitor", String.format( Locale.US, "Application is now inactive. %1$d ms since last reported activity. Required interval: %2$s",
					timeSince, requiredTime == -1 ? "never" : Long.toString( requiredTime ) ) );
			AppModeManager.INSTANCE.setApplicationActive( false );
		}
		else if( !wasActive && isActive )
		{
			AppSettings.putBoolean( "app_active", true );
			GoTubeLogger.debug( "ApplicationActivityMonitor", "Application is now active" );
			AppModeManager.INSTANCE.setApplicationActive( true );
		}
	}
	
	private long getRequiredActivityInterval()
	{
		// The default threshold of 432000000 ms is five days (432000000 / 86400000 = 5).
		return NetRover.getProductConfiguration().getLongValue( "APPLICATION_INACTIVITY_THRESHOLD", 432000000L );
	}
	
	public void reportActivity()
	{
		AppSettings.getPreferences().edit().putLong( "app_last_activity", System.currentTimeMillis()).commit();
		// A token is awarded at most once per 1800000 ms (30 minutes); the stored award time
		// defaults to 0, so the first report awards one.
		if( System.currentTimeMillis() - AppSettings.getPreferences().getLong( "last_app_opened_token_award", 0 ) >= 1800000L )
		{
			NetRover.getDownloadManager().getTokenManager().awardTokens( 1 );
			AppSettings.getPreferences().edit()
					.putLong( "last_app_opened_token_award", System.currentTimeMillis() ).commit();
		}
		// The timestamp was written above, so this check sees an elapsed time near zero and can
		// switch an inactive app back to active.
		checkApplicationActivity();
	}
}
