package com.eldalia.youtubesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.netrover.BackOffDownloadRequest;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Video ids from URLs, stream validation and the stream-URL cache against the stand-in media
 * host, and the download requests of the factory the app installs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class YouTubeSupportTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void videoIdsFromYouTubeUrlsOnly() {
        // The id is found after v= in any query position, after youtu.be/ or /embed/, and on www
        // or m hosts; trailing parameters and fragments such as &t=5, ?si= or #t=3 are dropped.
        assertEquals("RHtUVQcDMpg", YouTubeVideoHelper.extractId("https://www.youtube.com/watch?v=RHtUVQcDMpg"));
        assertEquals("RHtUVQcDMpg", YouTubeVideoHelper.extractId("http://www.youtube.com/watch?feature=share&v=RHtUVQcDMpg&t=5"));
        assertEquals("S47WgjKCu_0", YouTubeVideoHelper.extractId("https://youtu.be/S47WgjKCu_0"));
        assertEquals("0TMkxpdzPaE", YouTubeVideoHelper.extractId("https://m.youtube.com/watch?v=0TMkxpdzPaE&list=PLx"));
        assertEquals("0TMkxpdzPaE", YouTubeVideoHelper.extractId("https://www.youtube.com/embed/0TMkxpdzPaE"));
        assertEquals("S47WgjKCu_0", YouTubeVideoHelper.extractId("https://youtu.be/S47WgjKCu_0?t=10"));
        assertEquals("RHtUVQcDMpg", YouTubeVideoHelper.extractId("https://www.youtube.com/watch?list=PLx&v=RHtUVQcDMpg#t=3"));
        assertEquals("0TMkxpdzPaE", YouTubeVideoHelper.extractId("https://www.youtube.com/embed/0TMkxpdzPaE?autoplay=1"));
        assertEquals("gt19Brushes", YouTubeVideoHelper.extractId("https://youtu.be/gt19Brushes?si=Q3xYw7LmNpRt"));
        assertEquals("gt21TrioJam", YouTubeVideoHelper.extractId("https://www.youtube.com/watch?v=gt21TrioJam&si=Q3xYw7LmNpRt"));
        // The same v= on another host gives null, so the host is checked, not only the parameter;
        // a channel path gives null too.
        assertNull(YouTubeVideoHelper.extractId("https://www.example.com/watch?v=RHtUVQcDMpg"));
        assertNull(YouTubeVideoHelper.extractId("https://www.youtube.com/channel/UC0APsmYaUSRCsllZq3ZycZO"));
    }

    @Test
    public void streamsAreValidatedAndExpiredUrlsLeaveTheCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = MediaHosts.streamUrl("MM1ZA7V0FhH", "18", MediaHosts.expireFromNow());
        // The expiry here is Unix seconds one minute in the past, while the first URL takes its
        // expiry from expireFromNow.
        String expired = MediaHosts.streamUrl("MM1ZA7V0FhH", "18", System.currentTimeMillis() / 1000 - 60);
        assertEquals(MediaHosts.stream("MM1ZA7V0FhH", "18").length, new YouTubeStreamValidator().validate(url).mContentLength);
        try {
            // An expired URL must make validate throw; fail() catches the case where it returns
            // normally.
            new YouTubeStreamValidator().validate(expired);
            fail();
        } catch (YouTubeException e) {
            assertEquals(YouTubeErrorCode.HTTP_ERROR, e.getCode());
        }

        // Writes the cache's preference file directly, keyed "id.itag", plus a second key holding
        // the expired URL; commit() is synchronous, so both entries are stored before validateAll
        // reads them.
        app.getSharedPreferences("youtube_url_cache", Context.MODE_PRIVATE).edit()
                .putString("MM1ZA7V0FhH.18", url).putString("MM1ZA7V0FhH.18.old", expired).commit();
        YouTubeSupportManager.INSTANCE.getStreamURLCache().validateAll();
        // The expired entry is removed and the live one kept, leaving exactly one key.
        assertEquals(1, app.getSharedPreferences("youtube_url_cache", Context.MODE_PRIVATE).getAll().size());
        assertTrue(app.getSharedPreferences("youtube_url_cache", Context.MODE_PRIVATE).contains("MM1ZA7V0FhH.18"));
    }

    @Test
    public void downloadRequestsOfTheInstalledFactoryBackOff() throws Exception {
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setUrl(MediaHosts.streamUrl("MM1ZA7V0FhH", "18", MediaHosts.expireFromNow()));
        builder.setKey("18");
        // Uses the factory that the app installs, so the request type comes from the app's setup
        // rather than from the builder's default.
        builder.setFactory(NetRover.getDownloadManager().getRequestFactory());
        DownloadRequest request = builder.build();
        assertTrue(request instanceof BackOffDownloadRequest);
        // copy() must keep the subclass as well, so a copied request still backs off.
        assertTrue(request.copy() instanceof BackOffDownloadRequest);
    }
}
