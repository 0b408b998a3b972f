/*
 * Looks up the ad tag URL for one video, downloads the VAST XML it points to, and passes the
 * result to a callback. run() first calls tryExtractAdTagURL. Only when that returns a URL does it
 * create a temp file in mDirectory and stream the response into both that file and an in-memory
 * buffer. The callback receives a VASTInfo built from the URL, the text and the file. It receives
 * null when no tag was found or the response was not successful. Any exception is logged and skips
 * the callback.
 */
package com.eldalia.app.gotube.ads;

import android.content.Context;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.IOUtil;
import com.eldalia.common.MultiOutputStream;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the VAST response for a video's ad tag, saves it to a temporary file
 * and reports the result to the callback.
 */
class YouTubeVASTFetchTask implements Runnable {
	
	private static final String TAG = "YouTubeVASTFetchTask";
	private Context mContext;
	private String mVideoId;
	private File mDirectory;
	private AdVideoManager.OnVASTInfoLoadedCallback mCallback;
	
	public YouTubeVASTFetchTask(Context context, String videoId, File directory, AdVideoManager.OnVASTInfoLoadedCallback callback) {
		mContext = context;
		mVideoId = videoId;
		mDirectory = directory;
		mCallback = callback;
	}
	
	@Override
	public void run() {
		BufferedOutputStream out = null;
		Response r = null;
		try {
			String adTagUrl = tryExtractAdTagURL(mContext, mVideoId);
			VASTInfo vastInfo = null;
			if (adTagUrl != null) {
				File tempFile = File.createTempFile("vast", ".xml", mDirectory);
				GoTubeLogger.debug(TAG, "Saving VAST response to " + tempFile.getName());
				ByteArrayOutputStream strBout = new ByteArrayOutputStream();
				out = new BufferedOutputStream(new FileOutputStream(tempFile));
				// Every write goes to the file and to strBout together, so the saved file and the
				// text given to VASTInfo hold the same bytes.
				MultiOutputStream bout = new MultiOutputStream(out, strBout);
				Map<String,String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)");
				OkHttpClient client = HTTPClient.getClient(0);
				Request request = HTTPClient.newRequest(adTagUrl, headers);
				r = client.newCall(request).execute();
				if(r.isSuccessful()) {
					// No charset is given, so lines are decoded here and re-encoded by getBytes()
					// with the platform default. readLine drops the original line endings, so each
					// line is written back ending in a single "\n".
					final BufferedReader reader = new BufferedReader(new InputStreamReader(r.body().byteStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						// Only lines containing "<MediaFile" are rewritten, and the type attribute
						// must sit on that same line. For example, a line with type="video/x-flv"
						// is written out with type="video/mp4".
						if (line.contains("<MediaFile")) {
							// Rewrite FLV media file types as MP4
							line = line.replace("type=\"video/x-flv\"", "type=\"video/mp4\"");
						}
						bout.write((line + "\n").getBytes());
					}
					// Flushing pushes buffered bytes into the file before the VASTInfo that refers
					// to it is created.
					bout.flush();
					vastInfo = new VASTInfo(adTagUrl, strBout.toString(), tempFile);
				}
				
			}
			// When there is no ad tag or the response was unsuccessful, vastInfo is still null, so
			// the callback is told explicitly that nothing was loaded.
			if (mCallback != null) {
				mCallback.onVASTInfoLoaded(vastInfo);
			}			
		} catch (Exception ex) {
			GoTubeLogger.warning(TAG, ex.getMessage(), ex);
		} finally {
			// Runs on success and on exception, closing the file stream and the response body.
			// Errors while closing the body are swallowed so they cannot replace an earlier
			// exception.
			IOUtil.closeQuietly(out);
			if (r != null) {
				try {
					r.body().close();
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Prefers the dynamic allocation ad tag URL over the plain one. Returns null when neither
	 * exists or when fetch throws IOException. Other exceptions reach run's catch block.
	 */
	private static String tryExtractAdTagURL(Context context, String videoId) {
		String adTagURL = null;
		final YouTubeAdTagURLExtractor extractor = new YouTubeAdTagURLExtractor(context);
		try {
			GoTubeLogger.debug(TAG, "Extracting ad tag for " + videoId);
			extractor.fetch(videoId);
			if (extractor.getDynamicAllocationAdTagUrl() != null) {
				adTagURL = extractor.getDynamicAllocationAdTagUrl();
			} else if (extractor.getAdTagUrl() != null) {
				adTagURL = extractor.getAdTagUrl();
			} else {
				GoTubeLogger.debug(TAG, "No ad tags found");
			}			
		} catch (IOException e) {
			GoTubeLogger.warning(TAG, e.getMessage(), e);		
		}
		return adTagURL;
	}
}
