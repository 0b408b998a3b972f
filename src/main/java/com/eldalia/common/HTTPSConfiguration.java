package com.eldalia.common;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Supplies the socket factories that HTTPClient uses for auth schemes 1 and 2. HTTPClient caches
 * the first non-null factory each getter returns.
 */
public abstract class HTTPSConfiguration
{
	/**
	 * Create a socket factory for https 1-way authentication
	 * @throws SSLConfigurationException
	 */
	public abstract SSLSocketFactory getOneWayAuthSSLSocketFactory()
        throws SSLConfigurationException;

	/**
	 * Create a socket factory for https 2-way authentication
	 * @throws SSLConfigurationException
	 */
	public abstract SSLSocketFactory getTwoWayAuthSSLSocketFactory()
        throws SSLConfigurationException;

	/**
	 * Exception thrown during SSL configuration
	 */
	public static class SSLConfigurationException extends IOException
	{
		/**
         * @param message
         * @param throwable
         */
        public SSLConfigurationException(String message, Throwable throwable)
        {
	        // Because this is an IOException, handlers for ordinary network errors also catch it.
	        super(message, throwable);
        }
	}
}
// end HTTPSConfiguration

// vim:ts=4:noet
