/*
 * Keeps the app's Resources in a static field, so any code can read integers, booleans, strings,
 * colors and dimensions by id without a Context. init must run first, or every getter dereferences
 * null.
 */
package com.eldalia.app.gotube;

import android.content.Context;
import android.content.res.Resources;

public class AppResources
{
	private static Resources res;
	
	public static void init( Context context )
	{
		res = context.getResources();
	}

	public static int getInt( int resource )
	{
		return res.getInteger( resource );
	}
	
	public static boolean getBool( int resource )
	{
		return res.getBoolean( resource );
	}
	
	public static String getString( int resource )
	{
		return res.getString( resource );
	}
	
	public static String getString( int resource, Object... formatArgs )
	{
		return res.getString( resource, formatArgs );
	}
	
	public static int getColor( int resource )
	{
		return res.getColor( resource );
	}
	
	public static float getDimension( int resource )
	{
		return res.getDimension( resource );
	}
	
}
