/*
 * Converts between YouTube format data and the ExoPlayer DASH model. The two create methods turn
 * each DASH format present in a YouTubeVideoInfo into a single-segment Representation. Its
 * initialization and index byte ranges both point into the format's one URL. mpdToInfo goes the
 * other way and builds a YouTubeVideoInfo from the mp4 representations of an MPD's first period,
 * using the same start and length layout for the ranges. parseFormatId and parseVideoId split
 * dotted representation ids into their itag and video id parts.
 */
package com.eldalia.app.gotube.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.RangedUri;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.dash.mpd.SegmentBase;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeVideoInfo;

import java.util.LinkedList;
import java.util.List;

public class YouTubeExoUtil {

	public static List<Representation> createVideoRepresentations(YouTubeVideoInfo info) {
		List<Representation> videoRepresentationsList = new LinkedList<Representation>();
		
		// Formats are visited in the order getDashVideoFormats returns them. Formats missing from
		// the info are skipped, so the list can be empty.
		for (YouTubeMediaFormat videoFormat: YouTubeMediaFormat.getDashVideoFormats()) {
            YouTubeMediaFormat.DASHFormatInfo formatInfo = (YouTubeMediaFormat.DASHFormatInfo) info.getFormats().get(videoFormat);
            if (formatInfo != null) {
                Uri uri = Uri.parse(formatInfo.mURL);
                // Element 0 of each range array is the start and element 1 the length, the same
                // layout mpdToInfo writes.
                RangedUri initStart = new RangedUri(uri, null, formatInfo.mInitializationRange[0], formatInfo.mInitializationRange[1]);
                // The single segment uses a timescale of 1 and a zero time offset, and takes its
                // index range from mIndexRange in the same start and length layout.
                SegmentBase.SingleSegmentBase segmentBase = new SegmentBase.SingleSegmentBase(
                        initStart, 1, 0, uri, formatInfo.mIndexRange[0], formatInfo.mIndexRange[1]);

                // The YouTube itag value becomes the format id.
                Format format = new Format(videoFormat.getiTagValue(), formatInfo.mMimeType, formatInfo.mSize[0], formatInfo.mSize[1], 0, -1, formatInfo.mBitrate);

                // Each representation covers a period starting at 0 and lasting the video's
                // duration, with the video id as content id.
                Representation rep = Representation.newInstance(0, info.getDurationMs(), info.getVideoId(), -1, format, segmentBase);
                videoRepresentationsList.add(rep);
            }
		}
		return videoRepresentationsList;
	}
	
	public static List<Representation> createAudioRepresentations(YouTubeVideoInfo info) {
		List<Representation> audioRepresentationsList = new LinkedList<Representation>();

        // Same construction as the video list, but over the DASH audio formats, with the audio
        // format's quality passed into the Format.
        for (YouTubeMediaFormat audioFormat: YouTubeMediaFormat.getDashAudioFormats()) {
            YouTubeMediaFormat.DASHFormatInfo formatInfo = (YouTubeMediaFormat.DASHFormatInfo) info.getFormats().get(audioFormat);
            if (formatInfo != null) {
                Uri uri = Uri.parse(formatInfo.mURL);
                RangedUri initStart = new RangedUri(uri, null, formatInfo.mInitializationRange[0], formatInfo.mInitializationRange[1]);
                SegmentBase.SingleSegmentBase segmentBase = new SegmentBase.SingleSegmentBase(
                        initStart, 1, 0, uri, formatInfo.mIndexRange[0], formatInfo.mIndexRange[1]);

                Format format = new Format(audioFormat.getiTagValue(), formatInfo.mMimeType, formatInfo.mSize[0], formatInfo.mSize[1], 2, audioFormat.getQuality(), formatInfo.mBitrate);

                Representation rep = Representation.newInstance(0, info.getDurationMs(), info.getVideoId(), -1, format, segmentBase);
                audioRepresentationsList.add(rep);
            }
        }
		return audioRepresentationsList;
	}
	
	public static YouTubeVideoInfo mpdToInfo(String videoId, MediaPresentationDescription mpd) {
		YouTubeVideoInfo info = new YouTubeVideoInfo(videoId);		
		// Only the first period is read; an MPD with no periods makes get(0) throw
		// IndexOutOfBoundsException.
		Period period = mpd.periods.get(0);
		for (int i = 0; i < period.adaptationSets.size(); i++) {
			AdaptationSet adaptationSet = period.adaptationSets.get(i);
			int type = adaptationSet.type;
			for (int j = 0; j < adaptationSet.representations.size(); j++) {
				Representation representation = adaptationSet.representations.get(j);
				// The match is a substring test, so both video/mp4 and audio/mp4 pass while webm
				// types are left out.
				if (representation.format.mimeType.contains("mp4")) {
					Format format =  representation.format;
                    // The size comes from the clen query parameter of the index URI. A format
                    // without it is left out, so the sync falls back to MP4 instead of aborting.
                    long size;
                    try {
                        // Example: an index URI ending in "?clen=123456" gives size 123456. A
                        // missing clen makes getQueryParameter return null, and
                        // Long.parseLong(null) throws NumberFormatException.
                        size = Long.parseLong(representation.getIndexUri().getUri().getQueryParameter("clen"));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // The initialization URI's string is stored as the format URL. The two long
                    // arrays hold start and length for the init and index ranges, matching what
                    // the create methods read back.
                    YouTubeMediaFormat.DASHFormatInfo dimensionsInfo = new YouTubeMediaFormat.DASHFormatInfo(format.id, representation.getInitializationUri().getUri().toString(),
							new int[]{format.width, format.height}, format.mimeType, size, format.bitrate,
                            new long[]{representation.getInitializationUri().start, representation.getInitializationUri().length},
                            new long[]{representation.getIndexUri().start, representation.getIndexUri().length});
					// Keyed by the format looked up from the representation's id. A later
					// representation with the same id replaces the earlier entry.
					info.getFormats().put(YouTubeMediaFormat.getFormat(format.id), dimensionsInfo);
				}
			}
		}
		// The MPD's duration is copied unchanged into the info's duration.
		info.setDurationMs(mpd.duration);
		return info;
	}

    public static String parseFormatId(String idString) {
        // in case of video format.id is like youtubeVideoId.104.0
        // in case of audio it is like youtubeVideoId.140.audio
        // so we need to extract itag value that is 104 and 140 accordingly.
        int startSubstringIndex = idString.indexOf(".") + 1;
        // Example: "abc.104.0" gives start 4 and end 7, so the result is "104". An id with fewer
        // than two dots, such as "abc.104", makes start greater than end, and substring throws
        // StringIndexOutOfBoundsException.
        int endSubstringIndex = idString.lastIndexOf(".");
        String formatId = idString.substring(startSubstringIndex, endSubstringIndex);
        return formatId;
    }

    public static String parseVideoId(String idString) {
        // in case of video format.id is like youtubeVideoId.104.0
        // in case of audio it is like youtubeVideoId.140.audio
        // so we need to extract the video id before the first dot.
        int endSubstringIndex = idString.indexOf(".");
        // Example: "abc.140.audio" gives "abc". An id with no dot makes indexOf return -1, and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        String videoId = idString.substring(0, endSubstringIndex);
        return videoId;
    }
}
