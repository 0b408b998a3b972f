/*
 * Exercises the smart-streaming proxy end to end. Each test opens a session, adds a named stream
 * and a StreamableFile for an origin URL, then reads the file's proxy URL over HttpURLConnection
 * and compares the bytes with what MediaHosts holds for that stream. The first test also writes a
 * precached, ciphered prefix and checks that the proxy takes the rest in a single origin request.
 * The other tests cover a range past the end, an escaped query value, and a stream name that holds
 * no file. Each session is started before any URL is read and finished at the end of its test.
 */
package com.eldalia.netrover.smartstreaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.internal.XORCipherOutputStream;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The local smart-streaming proxy over loopback, for a "cached" stream (a precached file, the
 * rest from the origin) and a "legacy" stream (all from the origin), read as a media player reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class SmartStreamingProxyTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void servesCachedFileThenOriginAndALegacyStreamRange() throws Exception {
        String cachedUrl = MediaHosts.streamUrl("0TMkxpdzPaE", "18", MediaHosts.expireFromNow());
        MediaHosts.Stream cached = MediaHosts.stream("0TMkxpdzPaE", "18");
        // The first 300000 bytes precached, obfuscated as NetRover's downloader stores them.
        CacheFile file = NetRover.getCacheManager().createFile("0TMkxpdzPaE", "18", cachedUrl, cached.length, 1, null);
        byte[] prefix = new byte[300000];
        cached.read(0, prefix, prefix.length);
        OutputStream out = new XORCipherOutputStream(new FileOutputStream(file.getFile()),
                NetRover.getDownloadManager().getCacheObfuscationKey());
        out.write(prefix);
        out.close();
        // Requests the origin has served so far; the slice after this index is what this test
        // causes.
        int served = MediaHosts.served().size();

        SmartStreamingSession session = NetRover.getSmartStreamingProxy().newSession();
        session.start();
        StreamableFile precached = session.newStream("cached", 0).newFile("0TMkxpdzPaE", cachedUrl);
        precached.setFileSize(cached.length);
        precached.setPrecacheFile(file);
        // Marks the precache file as ciphered, matching how it was written above.
        precached.setObfuscatedCacheEnabled(true);
        // 600000 bytes: 300000 can come from the precache file, and the other 300000 must come
        // from the origin.
        byte[] expected = new byte[600000];
        cached.read(0, expected, expected.length);
        // No Range header, so the read starts at byte 0 and spans both the cached prefix and the
        // origin part.
        assertArrayEquals(expected, read(precached.getSmartStreamingURL(), null, expected.length));
        List<String> origin = new ArrayList<>(MediaHosts.served().subList(served, MediaHosts.served().size()));
        assertEquals(1, origin.size());
        // A single origin request, whose entry begins with the id, itag, 206 and a range starting
        // at 300000, shows that the cached prefix was not fetched again.
        assertTrue(origin.get(0), origin.get(0).startsWith("0TMkxpdzPaE 18 206 300000-"));

        StreamableFile legacy = session.newStream("legacy", 0).newFile("MM1ZA7V0FhH",
                MediaHosts.streamUrl("MM1ZA7V0FhH", "18", MediaHosts.expireFromNow()));
        expected = new byte[100000];
        MediaHosts.stream("MM1ZA7V0FhH", "18").read(1000000, expected, expected.length);
        // HTTP ranges are inclusive, so 1000000-1099999 is exactly 100000 bytes; this stream has
        // no precache file.
        assertArrayEquals(expected, read(legacy.getSmartStreamingURL(), "bytes=1000000-1099999", expected.length));
        session.finish();
    }

    @Test
    public void aRangeRunningPastTheEndGetsExactlyTheBytesThatExist() throws Exception {
        MediaHosts.Stream stream = MediaHosts.stream("MM1ZA7V0FhH", "18");
        SmartStreamingSession session = NetRover.getSmartStreamingProxy().newSession();
        session.start();
        StreamableFile legacy = session.newStream("legacy", 0).newFile("MM1ZA7V0FhH",
                MediaHosts.streamUrl("MM1ZA7V0FhH", "18", MediaHosts.expireFromNow()));
        byte[] expected = new byte[1000];
        stream.read(stream.length - 1000, expected, expected.length);
        HttpURLConnection connection = (HttpURLConnection) new URL(legacy.getSmartStreamingURL()).openConnection();
        // The range asks for 2000 bytes, but only the final 1000 exist; the proxy must answer 206
        // with a Content-Length of 1000.
        connection.setRequestProperty("Range", "bytes=" + (stream.length - 1000) + "-" + (stream.length + 999));
        // With a read timeout, a response that never ends fails the test after 10 s instead of
        // hanging it.
        connection.setReadTimeout(10000);
        assertEquals(206, connection.getResponseCode());
        assertEquals(1000, connection.getContentLength());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        // Reading to end of stream rather than to a fixed count checks that no bytes follow the
        // last 1000.
        for (int r; (r = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, r);
        }
        in.close();
        assertArrayEquals(expected, body.toByteArray());
        session.finish();
    }

    @Test
    public void servesALegacyStreamWhoseOriginUrlCarriesAnEscapedQueryValue() throws Exception {
        SmartStreamingSession session = NetRover.getSmartStreamingProxy().newSession();
        session.start();
        StreamableFile legacy = session.newStream("legacy", 0).newFile("MM1ZA7V0FhH",
                MediaHosts.streamUrl("MM1ZA7V0FhH", "18", MediaHosts.expireFromNow()) + "&sparams=id%2Citag");
        byte[] expected = new byte[100000];
        MediaHosts.stream("MM1ZA7V0FhH", "18").read(1000000, expected, expected.length);
        assertArrayEquals(expected, read(legacy.getSmartStreamingURL(), "bytes=1000000-1099999", expected.length));
        session.finish();
    }

    @Test
    public void servesAUrlTheStreamHoldsNoFileFor() throws Exception {
        SmartStreamingSession session = NetRover.getSmartStreamingProxy().newSession();
        session.start();
        session.newStream("legacy", 0);
        // Only the other stream holds a file for this url.
        String url = session.newStream("other", 0).newFile("MM1ZA7V0FhH",
                MediaHosts.streamUrl("MM1ZA7V0FhH", "18", MediaHosts.expireFromNow())).getSmartStreamingURL();
        byte[] expected = new byte[100000];
        MediaHosts.stream("MM1ZA7V0FhH", "18").read(1000000, expected, expected.length);
        // Swapping the name parameter points the proxy URL at the legacy stream, which holds no
        // file for this URL; the same bytes must still be served.
        assertArrayEquals(expected, read(url.replace("name=other", "name=legacy"), "bytes=1000000-1099999", expected.length));
        session.finish();
    }

    /**
     * Reads exactly length bytes from url, sending the Range header only when range is non-null. A
     * single read may return fewer bytes than asked, so it loops, and an early end of stream fails
     * the length check.
     */
    private static byte[] read(String url, String range, int length) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        byte[] bytes = new byte[length];
        InputStream in = connection.getInputStream();
        int n = 0;
        for (int r; n < length && (r = in.read(bytes, n, length - n)) != -1; ) {
            n += r;
        }
        in.close();
        assertEquals(length, n);
        return bytes;
    }
}
