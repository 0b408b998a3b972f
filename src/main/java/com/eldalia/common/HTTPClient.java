package com.eldalia.common;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.protobuf.MessageLite;
import com.eldalia.common.internal.WebkitCookieManagerProxy;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * Simple OkHttp client singletong for all app HTTP requests
 */
public final class HTTPClient
{
	/**
	 * Shared base client. getClient clones it, so the defaults set below reach every client handed
	 * out.
	 */
	private static final OkHttpClient sClient = new OkHttpClient();
	private static HTTPSConfiguration sConfiguration;
	private static SSLSocketFactory sOneWayAuthSocketFactory;
	private static SSLSocketFactory sTwoWayAuthSocketFactory;
	private static String sUserAgent;
	private static boolean sHeaderTaggingEnabled;

	static
	{
		// These settings are copied into each clone. Each of connect, read and write gets 15
		// seconds unless a caller changes its own copy.
		sClient.setRetryOnConnectionFailure(true);
		sClient.setConnectTimeout(15, TimeUnit.SECONDS);
		sClient.setReadTimeout(15, TimeUnit.SECONDS);
		sClient.setWriteTimeout(15, TimeUnit.SECONDS);
		sClient.setCookieHandler(CookieHandler.getDefault());
		sClient.setSslSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
	}

	/**
	 * The name of the user-agent header.
	 */
	public static String getUserAgent()
    {
		return "User-Agent";
    }

	/**
	 * Set the default user-agent
	 * @param agent
	 */
    public static void setUserAgent(String agent)
    {
		sUserAgent = agent;
	}
	
	/**
	 * Creates a new copy of the client. <b>Remember to clean up any persistent connections when the
	 * object is no longer needed!</b>
	 * @param authScheme Remember to initialize the HTTPSClient before attempting to
	 *        use auth schemes 1 and 2.
	 * @throws HTTPSConfiguration.SSLConfigurationException
	 */
	public static OkHttpClient getClient(int authScheme) throws HTTPSConfiguration.SSLConfigurationException
	{
		// Cloning means the per-scheme socket factories are set only on the copy. The shared base
		// client is never changed.
		OkHttpClient client = sClient.clone();
		
		// Scheme 1 uses the one-way factory and scheme 2 the two-way factory. Any other value
		// keeps the platform default factory.
		switch(authScheme)
		{
		default:
			// Do nothing
			break;
		case 1:
			checkConfiguration();
			// The factory is built on first use and then reused by every later client of this
			// scheme.
			if(sOneWayAuthSocketFactory == null)
				sOneWayAuthSocketFactory = sConfiguration.getOneWayAuthSSLSocketFactory();
			client.setSslSocketFactory(sOneWayAuthSocketFactory);
			break;
		case 2:
			checkConfiguration();
			if(sTwoWayAuthSocketFactory == null)
				sTwoWayAuthSocketFactory = sConfiguration.getTwoWayAuthSSLSocketFactory();
			client.setSslSocketFactory(sTwoWayAuthSocketFactory);
			break;
		}
		
		return client;
	}
	
	/**
	 * @throws java.lang.IllegalStateException
	 */
	private static void checkConfiguration()
	{
		// Schemes 1 and 2 require initialize to have run first.
		if(sConfiguration == null)
			throw new IllegalStateException("HTTPSConfiguration was not set");
	}

	/**
	 * Installs a WebKit-backed cookie handler as the process default, stores the HTTPS
	 * configuration and turns header tagging on.
	 */
	public static void initialize(Context context,HTTPSConfiguration conf)
    {
		Log.d("HTTPClient","Initializing...");
		
		// Initialize cookie management
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);
		final WebkitCookieManagerProxy core = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(core);

		// Initialize HTTPS
		sConfiguration = conf;
		
		// Enable header tagging by default
		sHeaderTaggingEnabled = true;
    }

	public static boolean isHeaderTaggingEnabled()
	{
		return sHeaderTaggingEnabled;
	}

	public static void setRequestTaggingEnabled(boolean enabled)
    {
		sHeaderTaggingEnabled = enabled;
	}
	
	public static Request newRequest(String url)
	{
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		tryUserAgent(builder,sUserAgent);		
		return builder.build();
	}
	

	/**
	 * Headers must not be null here, unlike newHeadRequest. They are applied after the user agent,
	 * so a "User-Agent" entry in the map replaces it.
	 */
	public static Request newRequest(String url, Map<String,String> headers)
	{
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		tryUserAgent(builder,sUserAgent);
		setHeaders(builder, headers);
		return builder.build();
	}

	public static Request newHeadRequest(String url)
	{
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.head();
		tryUserAgent(builder,sUserAgent);
		return builder.build();
	}

	public static Request newHeadRequest(String url, Map<String,String> headers)
	{
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.head();
		tryUserAgent(builder,sUserAgent);
		if(headers != null)
		{
			setHeaders(builder, headers);
		}
		return builder.build();
	}
	
	/**
	 * Both ends are inclusive. For example, startByte 0 and endByte 99 ask for 100 bytes.
	 */
	public static Request newRequest(String url, Map<String,String> headers, long startByte, long endByte)
	{
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		tryUserAgent(builder,sUserAgent);
		setHeaders(builder, headers);

		// Overwrite any prior range headers
		final String range = HTTPUtil.buildRange(startByte, endByte);
		builder.header("Range", range);
		return builder.build();
	}
	
	/**
	 * header() replaces any earlier value. When no agent was set, a fixed default tag is sent
	 * instead.
	 */
	private static void tryUserAgent(Request.Builder builder,String useragent)
	{
		if(sHeaderTaggingEnabled)
		{
			builder.header("User-Agent",useragent != null ? useragent : "enogtag/2.0");
		}
	}
	
	private static void setHeaders(Request.Builder builder,Map<String,String> headers)
	{
		for(Map.Entry<String, String> entry : headers.entrySet())
			builder.header(entry.getKey(), entry.getValue());
	}
	
	/**
	 * Create a new Request from the message. A simple implementation that happens to do gzip compression for you.
	 * @param url
	 * @param message
	 * @return the open request
	 * @throws java.io.IOException
	 */
	@SuppressWarnings("resource")
	public static Request newProtobufRequest(final String url, final MessageLite message) throws IOException
	{
		// No user agent is added here. With a null message the request has no body and stays a
		// GET.
		final Request.Builder builder = new Request.Builder();
		builder.url(url);
		
		// Set the body
		if(message != null)
			setGZIPBody(builder, message.toByteArray());
		
		return builder.build();
	}
	
	private static void setGZIPBody(Request.Builder builder,byte[] bodyBytes) throws IOException
	{
		final ByteArrayOutputStream gzipOut = new ByteArrayOutputStream();
		final GZIPOutputStream out = new GZIPOutputStream(gzipOut);
		out.write(bodyBytes, 0, bodyBytes.length);
		// finish() writes the gzip trailer. Without it, the bytes taken next would not be a
		// complete gzip stream.
		out.finish();
		out.close();
		
		RequestBody body = RequestBody.create(MediaType.parse("application/x-protobuf"), gzipOut.toByteArray());
		builder.post(body);
		
		// Declare that the body is gzip compressed
		builder.header("Content-Encoding", "gzip");		
	}

}
//end HTTPClient


// vim:ts=4:noet
