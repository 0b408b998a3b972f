/*
 * Handles the result of device registration. A NOT_ALLOWED result disables the player. Either a
 * quick sync or a regular sync then starts, and crash reports are tagged with the device ESN when
 * crash data collection is allowed. Registration errors are ignored.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.licensing.LicensingAgent;

public class AppDeviceRegistrationCallback implements LicensingAgent.DeviceRegistrationListener
{
	private final Context mContext;

	public AppDeviceRegistrationCallback(Context context)
	{
		mContext = context;
	}

	@Override
	public void onSuccess(LicensingAgent.DeviceRegistrationState state)
	{
		// Only NOT_ALLOWED disables the player here; the sync below still starts in that case.
		if( state == LicensingAgent.DeviceRegistrationState.NOT_ALLOWED )
		{
			YouTubeExoPlayerActivity.setEnabled( mContext, false );
		}
		
		// kick off sync
		if( !BackgroundSyncManager.INSTANCE.isQuickSyncComplete() )
		{
			BackgroundSyncManager.INSTANCE.startQuickSync();
		}
		else    //quick sync has been done, start a regular sync
		{
			BackgroundSyncManager.INSTANCE.startSync();
		}
		
		// The preference defaults to true, so crash tagging runs unless collection was explicitly
		// turned off.
		if ( AppSettings.getBoolean("data_collection_allowed_crashlytics", true ) ) {
			Crashlytics.setUserIdentifier(LicensingAgent.getInstance().isDeviceRegistered() ? LicensingAgent.getInstance().getESN() : "unregistered" );
		}
	}

	@Override
	public void onError(LicensingAgent.DeviceRegistrationException e)
	{
	}
}
