/*
 * Offers a debug dialog hook whose body does nothing.
 */
package com.eldalia.app.gotube;

import android.app.Activity;

public class AppDebugUtil
{
	public static void showDebugDialog(Activity context)
	{
	}
}
