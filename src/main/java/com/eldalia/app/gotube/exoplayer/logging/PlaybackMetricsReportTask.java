/*
 * Builds a playback metric protobuf on a background thread from the first PlaybackMetrics
 * argument, the product configuration and the product id, then posts it to the URL stored under
 * "VIEW_STATS_PROTO". If that key has no value, it only logs and sends nothing. IOExceptions from
 * the request are logged as warnings and not rethrown, and the response body is closed whether or
 * not the status check passes.
 */
package com.eldalia.app.gotube.exoplayer.logging;

import android.os.AsyncTask;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.netrover.NetRover;
import com.eldalia.proto.ExoPlayerViews;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PlaybackMetricsReportTask extends AsyncTask<PlaybackMetrics, Void, Void> {

  @Override
  protected Void doInBackground(PlaybackMetrics... metrics) {

    GoTubeLogger.debug("PlaybackMetricsReportTask", "Reporting playback metrics...");

    String url = NetRover.getProductConfiguration().getString("VIEW_STATS_PROTO", null);
    if (url == null) {
      GoTubeLogger.debug("PlaybackMetricsReportTask", "No stats url found");
    } else {
      // Only the first argument is reported and any others are ignored; calling with no arguments
      // would throw ArrayIndexOutOfBoundsException.
      PlaybackMetrics playbackMetrics = metrics[0];
      ExoPlayerViews.ExoPlaybackMetric.Builder metricBuilder = ExoPlayerViews.ExoPlaybackMetric.newBuilder();
      metricBuilder.setAppVersion(10109L);
      metricBuilder.setCarrier(playbackMetrics.getCarrier());
      metricBuilder.setPlaybackInitTimestamp(playbackMetrics.getPlaybackInitiatedEvent().getUTCTime());
      metricBuilder.setProductConfigUpdateTimestamp(NetRover.getProductConfiguration().getLastUpdatedTime());
      // A product id that is not a decimal integer throws NumberFormatException, which the
      // IOException handler below does not catch.
      metricBuilder.setProductId(Integer.parseInt(NetRover.getProductId()));
      metricBuilder.setCachePercent(0);
      // True as soon as at least one stall buffering event is generated.
      metricBuilder.setStalled(playbackMetrics.generateStallBufferingEvents().size() > 0);
      metricBuilder.setStats(playbackMetrics.write());

      try {
        OkHttpClient okHttpClient = HTTPClient.getClient(2);
        Request request = HTTPClient.newProtobufRequest(url, metricBuilder.build());
        Call call = okHttpClient.newCall(request);
        // A synchronous OkHttp call, so this background thread blocks until the response arrives.
        Response response = call.execute();
        try {
          if (!response.isSuccessful()) throw new HTTPResponseException(response);
        } finally {
          // Closing in finally releases the body even when the status check throws.
          response.body().close();
        }
      } catch (IOException e) {
        GoTubeLogger.warning("PlaybackMetricsReportTask", "Failed to send stats report", e);
      }
    }

    return null;
  }
}
