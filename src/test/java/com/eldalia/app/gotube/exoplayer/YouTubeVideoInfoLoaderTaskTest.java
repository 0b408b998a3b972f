/*
 * Loads video info three ways with YouTubeVideoInfoLoaderTask under Robolectric, with requests
 * answered by the local network rule. The first load is a video whose watch page leads to a DASH
 * manifest. The second is a video with only a progressive MP4 stream. The third runs after the
 * first load's manifest bytes are written into the NetRover cache and cache use is enabled.
 * Expected byte ranges come from MediaHosts.stream, so they follow the served media rather than
 * fixed numbers.
 */
package com.eldalia.app.gotube.exoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.common.FileUtil;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.NetRover;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeVideoInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Video info: YouTubeVideoInfoLoaderTask against the stand-in watch page and DASH manifest,
 * its fallback for a video without DASH streams, and the cached manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class YouTubeVideoInfoLoaderTaskTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void resolvesWatchPageManifestFallbackAndCachedManifest() throws Exception {
        // The returned info is used below as the source of the manifest bytes that get cached.
        YouTubeVideoInfo info = new YouTubeVideoInfoLoaderTask(RuntimeEnvironment.getApplication()).run("0TMkxpdzPaE");
        assertTrue(info.getMPDUrl().startsWith("https://www.youtube.com/api/manifest/dash?video_id=0TMkxpdzPaE"));
        assertEquals(245000, info.getDurationMs());
        YouTubeMediaFormat.DASHFormatInfo audio = (YouTubeMediaFormat.DASHFormatInfo) info.getFormats()
                .get(YouTubeMediaFormat.getFormat("140"));
        MediaHosts.Stream stream = MediaHosts.stream("0TMkxpdzPaE", "140");
        // The content length must equal the length of the served stream for itag 140.
        assertEquals(stream.length, audio.mContentLength);
        // Both ranges are pairs of offset and length: the init segment starts at 0, so its length
        // is initEnd + 1, for example {0, 632} when initEnd is 631. The index pair computes its
        // length as indexEnd - indexStart + 1.
        assertArrayEquals(new long[]{0, stream.initEnd + 1}, audio.mInitializationRange);
        assertArrayEquals(new long[]{stream.indexStart, stream.indexEnd - stream.indexStart + 1}, audio.mIndexRange);
        assertEquals(6, info.getFormats().size()); // 160, 133-136 and 140; not the progressive 18

        // No DASH manifest: the MP4 stream from the watch page.
        YouTubeVideoInfo mp4 = new YouTubeVideoInfoLoaderTask(RuntimeEnvironment.getApplication()).run("MM1ZA7V0FhH");
        assertTrue(((YouTubeMediaFormat.MP4FormatInfo) mp4.getFormats().get(YouTubeMediaFormat.getFormat("18")))
                .mURL.startsWith("https://r1.media.youtube.com/videoplayback?id=MM1ZA7V0FhH&itag=18"));
        assertNull(mp4.getMPDUrl());

        // The manifest a precache stored, read with the cache allowed.
        CacheFile file = NetRover.getCacheManager().createFile("0TMkxpdzPaE", "mpd", info.getMPDUrl(),
                info.getMPDBytes().length, 1, null);
        FileUtil.writeNewFile(file.getFile(), info.getMPDBytes());
        YouTubeVideoInfoLoaderTask cached = new YouTubeVideoInfoLoaderTask(RuntimeEnvironment.getApplication());
        // Cache reads are switched on before run, since this load is meant to use the stored
        // manifest.
        cached.setUseCache(true);
        YouTubeVideoInfo fromCache = cached.run("0TMkxpdzPaE");
        assertEquals(audio.mURL, ((YouTubeMediaFormat.DASHFormatInfo) fromCache.getFormats()
                .get(YouTubeMediaFormat.getFormat("140"))).mURL);
        // Read from the cache, the info keeps the same stream URLs but reports a null manifest
        // URL.
        assertNull(fromCache.getMPDUrl());
    }
}
