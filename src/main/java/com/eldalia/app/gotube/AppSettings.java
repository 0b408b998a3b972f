/*
 * Static access to the default shared preferences. init must run before any other call; it also
 * registers AppSettingsListener, so every later write reaches that listener. The put methods use
 * commit, which writes synchronously and returns whether the write succeeded.
 */
package com.eldalia.app.gotube;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings
{
	private static AppSettingsListener listener;
	private static SharedPreferences preferences;
	
	public static void init( Context context )
	{
		AppSettings.listener = new AppSettingsListener( context );
		AppSettings.preferences = PreferenceManager.getDefaultSharedPreferences( context );
		// SharedPreferences holds change listeners weakly, so the static field keeps this listener
		// from being garbage-collected.
		getPreferences().registerOnSharedPreferenceChangeListener( AppSettings.listener );
	}
	
	public static SharedPreferences getPreferences()
	{
		return preferences;
	}

	public static int getStringAsInt( String key, int defaultValue )
	{
		// Numbers stored as strings are parsed here. The default is turned into a string so that a
		// missing key parses back to it, while a non-numeric stored string throws
		// NumberFormatException.
		return Integer.valueOf( getPreferences().getString( key, String.valueOf( defaultValue ) ) );
	}
	
	public static long getStringAsLong( String key, long defaultValue )
	{
		return Long.valueOf( getPreferences().getString( key, String.valueOf( defaultValue ) ) );
	}
	
	public static boolean getBoolean( String key, boolean defaultValue )
	{
		return preferences.getBoolean( key, defaultValue );
	}
	
	public static boolean putBoolean( String key, boolean value )
	{
		return preferences.edit().putBoolean( key, value ).commit();
	}
	
	public static boolean putInt( String key, int value )
	{
		return preferences.edit().putInt( key, value ).commit();
	}

	public static int getInt( String key, int defaultValue )
	{
		return preferences.getInt( key, defaultValue );
	}
	
	public static boolean putString( String key, String value )
	{
		return preferences.edit().putString( key, value ).commit();
	}
}
