/*
 * Tests three parts of the ad code against the local hosts. YouTubeVASTFetchTask is run
 * synchronously, so its callback has fired before the next line. YouTubeAdTagURLExtractor is given
 * a truncated watch-page array. The AdVideoManager singleton's ad queue is checked across eviction
 * and a re-init.
 */
package com.eldalia.app.gotube.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.common.FileUtil;
import com.eldalia.standin.LocalInternetRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The VAST of a watch page's ad tag, and the ad inventory the player takes its next ad from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class AdsTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void vastOfTheWatchPagesAdTagIsSavedAndNoTagGivesNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Two slots. result[1] is preset to a non-null value, so a null afterwards proves the
        // callback ran and delivered null.
        final VASTInfo[] result = new VASTInfo[2];
        // run() is called directly rather than started on a thread, so the callback has fired
        // before the assertions that follow.
        new YouTubeVASTFetchTask(app, "RHtUVQcDMpg", app.getFilesDir(), new AdVideoManager.OnVASTInfoLoadedCallback() {
            public void onVASTInfoLoaded(VASTInfo info) {
                result[0] = info;
            }
        }).run();
        assertEquals("https://ads.eldalia.com/vast?video_id=RHtUVQcDMpg&category=1", result[0].getAdTagURL());
        assertTrue(result[0].getXML().contains("<Ad id=\"ad-14cKuuBN\">"));
        // The saved XML file, decoded as UTF-8, must equal the XML string held in memory.
        assertEquals(result[0].getXML(), new String(FileUtil.readFile(result[0].getXMLFile().getPath()), "UTF-8"));

        result[1] = result[0];
        new YouTubeVASTFetchTask(app, "MM1ZA7V0FhH", app.getFilesDir(), new AdVideoManager.OnVASTInfoLoadedCallback() {
            public void onVASTInfoLoaded(VASTInfo info) {
                result[1] = info;
            }
        }).run();
        assertNull(result[1]);
    }

    @Test
    public void watchPageCutOffBeforeItsArrayClosesGivesNoAdTag() throws Exception {
        final YouTubeAdTagURLExtractor extractor = new YouTubeAdTagURLExtractor(RuntimeEnvironment.getApplication());
        // On its own thread: Robolectric's @Test timeout only interrupts, which a busy parse never sees.
        FutureTask<String> parse = new FutureTask<>(new Callable<String>() {
            public String call() throws Exception {
                // The input is an array with no closing bracket; the parse must end and report no
                // ad tag.
                extractor.parse(new ByteArrayInputStream("[{\"title\":\"t\"}".getBytes("UTF-8")));
                return extractor.getAdTagUrl();
            }
        });
        Thread thread = new Thread(parse);
        // A daemon thread, so a parse that hangs cannot keep the JVM alive. get() then fails the
        // test with a TimeoutException after 5 s.
        thread.setDaemon(true);
        thread.start();
        assertNull(parse.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void inventoryKeepsThreeAdsInQueueOrderAcrossARestart() throws Exception {
        AdVideoManager ads = AdVideoManager.INSTANCE;
        // Four ads are queued 5 ms apart; only three are kept, so the oldest, "a", is dropped.
        for (String id : new String[]{"a", "b", "c", "d"}) {
            ads.queueAd(id);
            Thread.sleep(5);
        }
        assertNull(ads.getAdVideo("a"));
        assertEquals("b", ads.getNextAd().getId());
        // "b" is dequeued, yet after init reloads the inventory "c" comes next and "b" can still
        // be found by id.
        ads.dequeueAd(ads.getNextAd());

        ads.init(RuntimeEnvironment.getApplication());
        assertEquals("c", ads.getNextAd().getId());
        assertNotNull(ads.getAdVideo("b"));
    }
}
