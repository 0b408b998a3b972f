/*
 * Implements the product configuration callbacks with empty bodies, so received configurations and
 * errors have no effect; the constructor ignores its context.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.eldalia.netrover.ProductConfiguration;
import com.eldalia.netrover.ProductConfigurationCallback;

public class AppProductConfigurationCallback implements ProductConfigurationCallback
{
	public AppProductConfigurationCallback( Context context )
	{
	}
	
	@Override
	public void onConfigurationReceived( ProductConfiguration configuration )
	{
	}
	
	@Override
	public void onConfigurationError( ProductConfiguration.ProductConfigurationException exception )
	{
	}
}
