package com.eldalia.common;

import com.squareup.okhttp.Response;

import java.net.HttpURLConnection;
import java.util.Locale;

public final class HTTPUtil
{
	/**
	 * @param start
	 * @param end
	 * @param total
	 */
	public static String buildContentRange(long start, long end, long total)
	{
		// For example, (0, 99, 1000) gives "0-99/1000". No "bytes " prefix is added.
		return String.format(Locale.US, "%d-%d/%d", start, end, total);
	}
	
	/**
	 * @param startByte
	 * @param endByte
	 */
	public static String buildRange(long startByte, long endByte)
	{
		// For example, (100, 199) gives "bytes=100-199", which is 100 bytes because both ends are
		// inclusive.
		return String.format(Locale.US, "bytes=%d-%d", startByte, endByte);
	}
	
	/**
	 * @param contentRangeString
	 */
	public static long parseContentLengthFromContentRange(String contentRangeString)
	{
		// Everything after the last slash is parsed, so "0-99/1000" gives 1000. A "*" total throws
		// NumberFormatException.
		int i = contentRangeString.lastIndexOf("/");
		String totalString = contentRangeString.substring(i + 1);
		
		return Long.parseLong(totalString);
	}

	/**
	 * @param resp Response to check
	 * @param requestedBytes Bytes that were requested
	 * @throws HTTPResponseException
	 */
	public static void checkContentLength(Response resp, long requestedBytes)
		throws HTTPResponseException
	{
		// contentLength() is -1 when the length is unknown, and that case also throws below.
		final long contentLength = resp.body().contentLength();
		
		if(contentLength != requestedBytes)
			throw new HTTPResponseException(
				String.format(Locale.US, "Content-Length was %d when %d was requested", contentLength, requestedBytes),
				resp
				);
	}
	
	/**
	 * Disconnect the client. This should be called once when the connection is no longer needed.
	 * @param connection Client to disconnect
	 */
	public static void disconnect(HttpURLConnection connection)
	{
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				// Ignore
			}
		}
	}
}
// end HTTPUtil

// vim:ts=4:noet
