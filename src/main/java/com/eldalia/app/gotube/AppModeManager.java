/*
 * Holds the application mode, saves it, and applies its side effects. init restores the mode, the
 * activity flag and a stored HTTP 412 flag from preferences, then calls update. update picks
 * LOCKED if a 412 was received, and otherwise NORMAL or INACTIVE from the activity flag; it never
 * picks LIMITED. On a real change, setApplicationMode runs switchState, which turns sync, mobile
 * credit, the player and daily token rewards on or off. It then saves the new mode and notifies
 * the registered callbacks. init must run before setApplicationActive, because the side effects
 * use the stored context.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.fragments.dialog.LockScreenFragment;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

import java.util.LinkedHashSet;
import java.util.Set;

public enum AppModeManager
{
	INSTANCE;
	
	public interface ModeCallback
	{
		void onModeChanged( Mode currentMode );
	}
	
	/**
	 * The ids are persisted and do not follow declaration order (LIMITED is 3), so they must stay
	 * stable and cannot be replaced by ordinal().
	 */
	public enum Mode
	{
		NORMAL( 0 ),
		LIMITED( 3 ),
		LOCKED( 1 ),
		INACTIVE( 2 ),;
		
		private final int mId;
		
		Mode( int id )
		{
			mId = id;
		}
		
		public int getId()
		{
			return mId;
		}
		
		/**
		 * Unknown ids, such as 7, map to NORMAL.
		 */
		public static Mode getMode( int id )
		{
			Mode mode;
			switch( id )
			{
				case 0:
					mode = NORMAL;
					break;
				case 1:
					mode = LOCKED;
					break;
				case 2:
					mode = INACTIVE;
					break;
				case 3:
					mode = LIMITED;
					break;
				default:
					mode = NORMAL;
			}
			return mode;
		}
	}
	
	private Context mContext;
	private final Set<ModeCallback> mCallbacks = new LinkedHashSet<>();
	
	private Mode mMode;
	private boolean mIsApplicationActive;
	/**
	 * This flag is read once in init; nothing in this class changes it afterward.
	 */
	private boolean mReceiveded412;
	
	public void init( Context context )
	{
		mContext = context;
		// On first run the id defaults to 0, so the mode starts as NORMAL; if update also picks
		// NORMAL, no transition side effects run.
		mMode = Mode.getMode( AppSettings.getPreferences().getInt( "application_mode_id", Mode.NORMAL.getId() ) );
		mIsApplicationActive = AppActivityMonitor.isApplicationActive();
		mReceiveded412 = AppSettings.getBoolean( "received_412_error", false );
		
		GoTubeLogger.debug( "AppModeManager", "Sending update with initialization" );
		update();
	}
	
	public void setApplicationActive( boolean isActive )
	{
		mIsApplicationActive = isActive;
		update();
	}

	private void update()
	{
		GoTubeLogger.debug( "AppModeManager", "Received Update" );
		// A stored 412 overrides activity, so the mode stays LOCKED even after
		// setApplicationActive(true).
		if( mReceiveded412 )
		{
			GoTubeLogger.debug( "AppModeManager", "Mode: " + Mode.LOCKED.name() + ", because Registration returned HTTP 412 indicating the device is not allowed" );
			LockScreenFragment.setShowSubscriptionButton( false );
			LockScreenFragment.setMessage( AppResources.getString( R.string.error_mobily_sim ) );
			setApplicationMode( Mode.LOCKED );
		}
		else
		{
			GoTubeLogger.debug( "AppModeManager", "Mode: " +
					(mIsApplicationActive ? Mode.NORMAL.name() : Mode.INACTIVE.name() ) + " because Mode management is disabled" );
			setApplicationMode( mIsApplicationActive ? Mode.NORMAL : Mode.INACTIVE );
		}
	}
	
	public Mode getMode()
	{
		return mMode;
	}
	
	/**
	 * Moves between LOCKED and INACTIVE, or to the same mode, do nothing, since both already leave
	 * the app disabled. Example: LOCKED to NORMAL calls setApplicationEnabled(true, false).
	 */
	private void switchState( Mode oldMode, Mode newMode )
	{
		switch( oldMode )
		{
			case NORMAL:
				switch( newMode )
				{
					case LIMITED:
						setApplicationEnabled( true, true );
						break;
					case LOCKED:
					case INACTIVE:
						setApplicationEnabled( false, false );
						break;
					default:
						break;
				}
				break;
			case LOCKED:
				switch( newMode )
				{
					case LIMITED:
						setApplicationEnabled( true, true );
						break;
					case NORMAL:
						setApplicationEnabled( true, false );
						break;
					default:
						break;
				}
				break;
			case INACTIVE:
				switch( newMode )
				{
					case LIMITED:
						setApplicationEnabled( true, true );
						break;
					case NORMAL:
						setApplicationEnabled( true, false );
						break;
					default:
						break;
				}
				break;
			case LIMITED:
				switch( newMode )
				{
					case NORMAL:
						setApplicationEnabled( true, false );
						break;
					case LOCKED:
					case INACTIVE:
						setApplicationEnabled( false, false );
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * This reapplies the current mode's side effects every time it is called, while
	 * setApplicationMode acts only on a change.
	 */
	public void onUpgrade()
	{
		switch( mMode )
		{
		case NORMAL:
			setApplicationEnabled( true, false );
			break;
		case LOCKED:
			setApplicationEnabled( false, false );
			break;
		case INACTIVE:
			setApplicationEnabled( false, false );
			break;
		case LIMITED:
			setApplicationEnabled( true, true );
			break;
		default:
			break;
		}
	}
	
	private void setApplicationMode( Mode mode )
	{
		// An equal mode returns early, so nothing is saved and no callback fires.
		if( mode != mMode )
		{
			// Switch state
			switchState( mMode, mode );
			// mMode is assigned only after switchState, because switchState needs the old mode to
			// choose its action.
			mMode = mode;
			
			// Save new mode in preferences
			AppSettings.getPreferences().edit().putInt( "application_mode_id", mMode.getId() )
					.putString( "subscription_state", AppResources.getString( 
							mMode == Mode.NORMAL ? R.string.str_subscribed : R.string.str_unsubscribed ) ) .commit();
			
			// Notify listeners
			for( ModeCallback listener : mCallbacks )
			{
				// Callbacks run in registration order because the set is a LinkedHashSet;
				// registering or unregistering from inside onModeChanged would change the set
				// during iteration.
				listener.onModeChanged( mMode );
			}
		}
	}
	
	public boolean isWiFiOnly()
	{
		return mMode == Mode.LIMITED;
	}
	
	/**
	 * isWifi true means Wi-Fi-only use with mobile credit turned off. The download queue with id 1
	 * is cleared on every transition, whether enabling or disabling.
	 */
	private void setApplicationEnabled( boolean enabled, boolean isWifi )
	{
		// Manage sync
		BackgroundSyncManager.INSTANCE.setSyncEnabled( enabled );
		
		NetRover.getDownloadManager().clearQueue( 1 );
		
		// Enable or disable manageable payment types
		if( enabled )
		{
			NetRover.getDataUsageManager().setMobileCreditEnabled( !isWifi );
			
			// Only in full mode with the daily data mode configured is the daily limit preference
			// reset; AppSettingsListener then reacts to that write.
			if( !isWifi && AppResources.getInt( R.integer.setting_data_mode ) == AppResources.getInt( R.integer.data_mode_daily ) )
			{
				// reset the daily limit to the default setting
				AppSettings.putString( "preference_daily_data_limit", Integer.toString( AppResources.getInt( R.integer.setting_data_amount ) ) );
			}
			
			// The player is re-enabled only for a registered device, and a quick sync starts only
			// in full mode.
			if( LicensingAgent.getInstance().isDeviceRegistered() )
			{
				// Reenable YouTube
				YouTubeExoPlayerActivity.setEnabled( mContext, true );

				// Start quick sync if it has not completed yet
				if( !isWifi && !BackgroundSyncManager.INSTANCE.isQuickSyncComplete() )
				{
					BackgroundSyncManager.INSTANCE.startQuickSync();
				}
			}
			
			// Enable daily token rewards
			DailyTokenRewardReceiver.schedule( mContext );
		}
		else
		{
			// Disable YouTube
			YouTubeExoPlayerActivity.setEnabled( mContext, false );
			
			// Disable daily token rewards
			DailyTokenRewardReceiver.unschedule( mContext );
		}
	}
	
	public void registerCallback( ModeCallback callback )
	{
		// The set ignores duplicate registrations.
		mCallbacks.add( callback );
	}
	
	public void unregisterCallback( ModeCallback callback )
	{
		mCallbacks.remove( callback );
	}
}
