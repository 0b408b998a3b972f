package com.eldalia.netrover;

import java.net.MalformedURLException;

/**
 * Interface definition to create new DownloadRequest references. In general,
 * using this class is not needed; however, it gives clients the freedom to
 * define download requests that do not have a public constructor.
 * 
 * @see DownloadRequest
 */
public interface DownloadRequestFactory {

	/**
	 * New requests may be initiated with a key and a url
	 * 
	 * @param key
	 *            The given key for the request
	 * @param url
	 *            A string URL for the request
	 * @return DownloadRequest
	 */
	public DownloadRequest newRequest(String key, String url)
			throws MalformedURLException;

}
