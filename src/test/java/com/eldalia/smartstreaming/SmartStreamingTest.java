package com.eldalia.smartstreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.common.Device;
import com.eldalia.netrover.BehindRegistration;
import com.eldalia.proto.ABMAPolicy;
import com.eldalia.smartstreaming.exoextensions.SmartStreamingHttpDataSource;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;
import com.eldalia.standin.NetRoverHosts;
import com.google.android.exoplayer.upstream.DataSpec;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A transfer session of the player's data source against the stand-in media and ABMA servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class SmartStreamingTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void burstsReportARoundWhoseAnswerBringsPolicyAndConfiguration() throws Exception {
        // The product configuration names the ABMA servers, and NetRover hands them to the library.
        BehindRegistration.applyProductConfiguration();
        int rounds = NetRoverHosts.abmaRounds().size();
        TransferSession session = SmartStreaming.newSession("SmartStreaming-Test");
        SmartStreamingHttpDataSource source = new SmartStreamingHttpDataSource(session, "GoTube", null, null, null, null);
        String url = MediaHosts.streamUrl("sjGHb6HrlEO", "137", MediaHosts.expireFromNow());
        byte[] buffer = new byte[65536];
        long read = 0;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (NetRoverHosts.abmaRounds().size() == rounds || NetRoverHosts.abmaPolicyRequests().isEmpty()
                || NetRoverHosts.abmaConfigurationRequests().isEmpty()); ) {
            source.open(new DataSpec(Uri.parse(url), read % 100000000, 500000, null));
            for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
                read += n;
            }
            source.close();
        }
        session.finish();
        List<ABMAPolicy.ABMARoundRequest> sent = NetRoverHosts.abmaRounds();
        assertTrue(sent.size() > rounds);
        // The round: the burst's bytes and rate, the link peak profiled for this attachment and
        // the network type the network monitor sees.
        ABMAPolicy.ABMARoundRequest round = sent.get(rounds);
        assertTrue(round.getBytesReceived() > 0 && round.getRBurst() > 0 && round.getLinkPeak() > 0);
        assertEquals(Device.getCurrentNetworkType().getValue(), round.getNetworkType().getNumber());
        // Its answer names policy 1 and configuration 1, which are fetched (by an earlier test when
        // the library, whose state is per process, already had them).
        assertEquals(1, NetRoverHosts.abmaPolicyRequests().get(0).getRequestedBackoffPolicyID());
        assertEquals(1, NetRoverHosts.abmaConfigurationRequests().get(0).getRequestedConfigID());
    }
}
