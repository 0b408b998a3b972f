/*
 * Converts a download request between a database cursor row and ContentValues, using the same
 * column names in both directions. create reads each column by name, decodes the header and extras
 * blobs with IOUtil.deserialize, and feeds every value through a DownloadRequest.Builder built by
 * the caller's factory. It then sets the job id and queue type directly on the built request.
 * toContentValues writes the matching columns, storing the two flags as 1 or 0 and the two maps as
 * IOUtil.serialize blobs, so its output can be read back by create.
 */
package com.eldalia.netrover;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldalia.common.IOUtil;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Acts as an intermediary layer to convert between DownloadRequest objects and
 * their respective ContentValues representation for storage in the Platform
 * Database.
 */
final class DownloadRequestHelper {

	/**
	 * Returns null when the factory's newRequest throws MalformedURLException; the
	 * IllegalArgumentException that build throws for a missing url or key, or for bytes_requested
	 * of 0 or less, is not caught and reaches the caller. Byte offset and priority are not read
	 * here, so the restored request keeps the builder defaults of 0 for both.
	 */
	static DownloadRequest create(Cursor c, DownloadRequestFactory factory) {
		DownloadRequest.Builder builder = new DownloadRequest.Builder();
		builder.setFactory(factory);

		int urlColumnIndex = c
				.getColumnIndex("request_url");
		String url = c.getString(urlColumnIndex);
		builder.setUrl(url);

		Map<String, String> requestProperties;
		byte blob[];
		int propertiesColumnIndex = c
				.getColumnIndex("request_properties");
		blob = c.getBlob(propertiesColumnIndex);
		// Entries are copied one at a time into the builder's own map, so the request does not
		// share the deserialized map.
		requestProperties = IOUtil.deserialize(blob);

		Set<Map.Entry<String, String>> entrySet = requestProperties.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
		Map.Entry<String, String> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			builder.putRequestHeader(entry.getKey(), entry.getValue());
		}

		Map<String, String> requestExtras;
		int extrasColumnIndex = c
				.getColumnIndex("extras");
		blob = c.getBlob(extrasColumnIndex);
		requestExtras = IOUtil.deserialize(blob);

		entrySet = requestExtras.entrySet();
		iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			builder.putExtra(entry.getKey(), entry.getValue());
		}

		int bytesRequestedColumnIndex = c
				.getColumnIndex("bytes_requested");
		long bytesRequested = c.getLong(bytesRequestedColumnIndex);
		builder.setBytesRequested(bytesRequested);

		int wifiColumnIndex = c
				.getColumnIndex("wifi_only");
		// A flag is true only when the column holds exactly 1, which matches the 1 or 0 that
		// toContentValues writes.
		boolean isWiFiOnly = c.getInt(wifiColumnIndex) == 1;
		builder.setWiFiOnly(isWiFiOnly);

		int abmaColumnIndex = c
				.getColumnIndex("abma_rule");
		boolean abmaRule = c.getInt(abmaColumnIndex) == 1;
		// The abma_rule column feeds setDownloadInSurplus, which sets the request's ABMA flag.
		builder.setDownloadInSurplus(abmaRule);

		int fileSizeColumnIndex = c
				.getColumnIndex("file_size");
		long fileSizeLength = c.getLong(fileSizeColumnIndex);
		builder.setFileSize(fileSizeLength);

		int keyColumnIndex = c
				.getColumnIndex("key");
		builder.setKey(c.getString(keyColumnIndex));

		DownloadRequest request = null;
		try {
			request = builder.build();
			// The builder has no setter for the job id or queue type, so both are assigned after
			// build; the builder always passes a queue type of 0, which this line then overwrites.
			int jobIdColumnIndex = c
					.getColumnIndex("id");
			String jobId = c.getString(jobIdColumnIndex);
			request.setJobId(jobId);

			int queueTypeColumnIndex = c
					.getColumnIndex("queue_type");
			request.setQueueType(c.getInt(queueTypeColumnIndex));
		} catch (MalformedURLException e) {
			NRLogger.warning("DownloadRequestHelper", e.getMessage(), e);
		}
		return request;
	}

	static ContentValues toContentValues(DownloadRequest request) {
		ContentValues values = new ContentValues();
		values.put("id",
				request.getJobId());
		values.put(
				"bytes_requested",
				request.getBytesRequested());
		values.put("key",
				request.getKey());
		values.put("wifi_only",
				request.isWiFiOnly() ? 1 : 0);
		values.put("file_size",
				request.getFileSize());
		values.put("queue_type",
				request.getQueueType());
		values.put("abma_rule",
				request.isABMAEnabled() ? 1 : 0);
		values.put("request_url",
				request.getURL());
		// The headers and extras are stored as serialized blobs that create decodes with
		// IOUtil.deserialize.
		values.put(
				"request_properties",
				request.getRequestHeaders() != null ? IOUtil
						.serialize(request.getRequestHeaders()) : null);
		values.put(
				"extras",
				request.getExtras() != null ? IOUtil.serialize(request
						.getExtras()) : null);

		return values;
	}
}
