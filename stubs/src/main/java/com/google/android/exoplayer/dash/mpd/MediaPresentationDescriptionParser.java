// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;

import com.google.android.exoplayer.chunk.Format;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a static DASH manifest: MPD, Period, AdaptationSet and Representation with their
 * BaseURLs, and a Representation's SegmentBase (indexRange, Initialization range).
 */
public class MediaPresentationDescriptionParser {

  private static final Pattern DURATION = Pattern.compile(
      "^(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?$");

  /**
   * @param contentId Identifies the content in the representations' cache keys.
   * @param baseUrl The URI that the manifest's URLs are relative to.
   */
  public MediaPresentationDescription parse(InputStream inputStream, String inputEncoding,
      String contentId, Uri baseUrl) throws IOException {
    try {
      XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
      xpp.setInput(inputStream, inputEncoding);
      int eventType = xpp.next();
      while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
        eventType = xpp.next();
      }
      if (eventType != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
        throw new IOException("Input does not contain a media presentation description");
      }
      return parseMediaPresentationDescription(xpp, contentId, baseUrl);
    } catch (XmlPullParserException e) {
      // This stub wraps XML errors in a plain IOException; ExoPlayer's parser throws its
      // ParserException, a subclass of IOException, so callers that catch ParserException will not
      // see these errors here.
      throw new IOException(e);
    }
  }

  private MediaPresentationDescription parseMediaPresentationDescription(XmlPullParser xpp,
      String contentId, Uri baseUrl) throws XmlPullParserException, IOException {
    long durationMs = parseDuration(xpp, "mediaPresentationDuration", -1);
    List<Period> periods = new ArrayList<>();
    do {
      xpp.next();
      if (isStartTag(xpp, "BaseURL")) {
        baseUrl = parseBaseUrl(xpp, baseUrl);
      } else if (isStartTag(xpp, "Period")) {
        periods.add(parsePeriod(xpp, contentId, baseUrl, durationMs));
      }
    } while (!isEndTag(xpp, "MPD"));
    return new MediaPresentationDescription(durationMs, periods);
  }

  private Period parsePeriod(XmlPullParser xpp, String contentId, Uri baseUrl,
      long mpdDurationMs) throws XmlPullParserException, IOException {
    long startMs = parseDuration(xpp, "start", 0);
    long durationMs = parseDuration(xpp, "duration", mpdDurationMs == -1 ? -1
        : mpdDurationMs - startMs);
    List<AdaptationSet> adaptationSets = new ArrayList<>();
    do {
      xpp.next();
      if (isStartTag(xpp, "BaseURL")) {
        baseUrl = parseBaseUrl(xpp, baseUrl);
      } else if (isStartTag(xpp, "AdaptationSet")) {
        adaptationSets.add(parseAdaptationSet(xpp, contentId, baseUrl, startMs, durationMs));
      }
    } while (!isEndTag(xpp, "Period"));
    return new Period(startMs, durationMs, adaptationSets);
  }

  private AdaptationSet parseAdaptationSet(XmlPullParser xpp, String contentId, Uri baseUrl,
      long periodStartMs, long periodDurationMs) throws XmlPullParserException, IOException {
    String mimeType = xpp.getAttributeValue(null, "mimeType");
    String contentType = xpp.getAttributeValue(null, "contentType");
    List<Representation> representations = new ArrayList<>();
    do {
      xpp.next();
      if (isStartTag(xpp, "BaseURL")) {
        baseUrl = parseBaseUrl(xpp, baseUrl);
      } else if (isStartTag(xpp, "ContentComponent") && contentType == null) {
        contentType = xpp.getAttributeValue(null, "contentType");
      } else if (isStartTag(xpp, "Representation")) {
        representations.add(parseRepresentation(xpp, contentId, baseUrl, mimeType,
            periodStartMs, periodDurationMs));
      }
    } while (!isEndTag(xpp, "AdaptationSet"));
    String typeName = contentType != null ? contentType : mimeType != null ? mimeType
        : representations.isEmpty() ? null : representations.get(0).format.mimeType;
    int type = AdaptationSet.TYPE_UNKNOWN;
    if (typeName != null) {
      if (typeName.startsWith("video")) {
        type = AdaptationSet.TYPE_VIDEO;
      } else if (typeName.startsWith("audio")) {
        type = AdaptationSet.TYPE_AUDIO;
      } else if (typeName.startsWith("text")) {
        type = AdaptationSet.TYPE_TEXT;
      }
    }
    return new AdaptationSet(type, representations);
  }

  private Representation parseRepresentation(XmlPullParser xpp, String contentId, Uri baseUrl,
      String adaptationSetMimeType, long periodStartMs, long periodDurationMs)
      throws XmlPullParserException, IOException {
    String id = xpp.getAttributeValue(null, "id");
    int bandwidth = parseInt(xpp, "bandwidth", -1);
    int width = parseInt(xpp, "width", -1);
    int height = parseInt(xpp, "height", -1);
    int audioSamplingRate = parseInt(xpp, "audioSamplingRate", -1);
    String mimeType = xpp.getAttributeValue(null, "mimeType");
    if (mimeType == null) {
      mimeType = adaptationSetMimeType;
    }
    String codecs = xpp.getAttributeValue(null, "codecs");
    int numChannels = -1;
    SegmentBase segmentBase = null;
    do {
      xpp.next();
      if (isStartTag(xpp, "BaseURL")) {
        baseUrl = parseBaseUrl(xpp, baseUrl);
      } else if (isStartTag(xpp, "AudioChannelConfiguration")) {
        numChannels = parseInt(xpp, "value", -1);
      } else if (isStartTag(xpp, "SegmentBase")) {
        segmentBase = parseSegmentBase(xpp, baseUrl);
      }
    } while (!isEndTag(xpp, "Representation"));
    if (segmentBase == null) {
      segmentBase = new SegmentBase.SingleSegmentBase(null, 1, 0, baseUrl, 0, -1);
    }
    Format format = new Format(id, mimeType, width, height, numChannels, audioSamplingRate,
        bandwidth, codecs);
    return Representation.newInstance(periodStartMs, periodDurationMs, contentId, -1, format,
        segmentBase);
  }

  private SegmentBase parseSegmentBase(XmlPullParser xpp, Uri baseUrl)
      throws XmlPullParserException, IOException {
    long timescale = parseLong(xpp, "timescale", 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", 0);
    long[] indexRange = parseRange(xpp.getAttributeValue(null, "indexRange"));
    RangedUri initialization = null;
    do {
      xpp.next();
      if (isStartTag(xpp, "Initialization")) {
        long[] range = parseRange(xpp.getAttributeValue(null, "range"));
        initialization = new RangedUri(baseUrl, xpp.getAttributeValue(null, "sourceURL"),
            range[0], range[1]);
      }
    } while (!isEndTag(xpp, "SegmentBase"));
    return new SegmentBase.SingleSegmentBase(initialization, timescale, presentationTimeOffset,
        baseUrl, indexRange[0], indexRange[1]);
  }

  private static Uri parseBaseUrl(XmlPullParser xpp, Uri parentBaseUrl)
      throws XmlPullParserException, IOException {
    return RangedUri.resolve(parentBaseUrl, xpp.nextText().trim());
  }

  /** @return {start, length} of a "first-last" byte range; {0, -1} if absent. */
  private static long[] parseRange(String range) {
    if (range == null) {
      return new long[] {0, -1};
    }
    String[] bounds = range.split("-");
    long start = Long.parseLong(bounds[0].trim());
    long length = bounds.length > 1 ? Long.parseLong(bounds[1].trim()) - start + 1 : -1;
    return new long[] {start, length};
  }

  /** Parses an xs:duration attribute such as "PT212.301S" into milliseconds. */
  private static long parseDuration(XmlPullParser xpp, String name, long defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    if (value == null) {
      return defaultValue;
    }
    Matcher matcher = DURATION.matcher(value.trim());
    if (!matcher.matches()) {
      return defaultValue;
    }
    double seconds = matcher.group(7) != null ? Double.parseDouble(matcher.group(7)) : 0;
    // This stub counts a year as 365 days and a month as 30 days. ExoPlayer's Util.parseXsDuration
    // uses average lengths instead: 31556908 seconds per year and 2629739 per month. So durations
    // with Y or M parts come out shorter here, for example "P1M" gives 2592000000 ms rather than
    // 2629739000 ms.
    long[] unitSeconds = {365L * 24 * 3600, 30L * 24 * 3600, 24L * 3600, 3600, 60};
    for (int i = 0; i < unitSeconds.length; i++) {
      if (matcher.group(i + 2) != null) {
        seconds += Long.parseLong(matcher.group(i + 2)) * unitSeconds[i];
      }
    }
    long durationMs = (long) (seconds * 1000);
    return matcher.group(1) != null ? -durationMs : durationMs;
  }

  private static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    try {
      return value == null ? defaultValue : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    try {
      return value == null ? defaultValue : Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
    return xpp.getEventType() == XmlPullParser.START_TAG && name.equals(xpp.getName());
  }

  private static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
    return xpp.getEventType() == XmlPullParser.END_TAG && name.equals(xpp.getName());
  }
}
