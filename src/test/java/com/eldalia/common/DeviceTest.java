/*
 * Checks Device's network and identity queries against a connectivity service whose active network
 * each test sets directly, with no broadcast. setUp initializes Device with the test application
 * before any query. The tests cover a disconnected network, no network at all, and the form and
 * stability of the device UID.
 */
package com.eldalia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DeviceTest {

    private ConnectivityManager mConnectivity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Device.init(context);
        mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Both the detailed and the overall state follow connected, so a disconnected Wi-Fi network
     * still exists but is not up.
     */
    private void setActive(int type, int subtype, boolean connected) {
        shadowOf(mConnectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void offline() {
        setActive(ConnectivityManager.TYPE_WIFI, 0, false);
        assertFalse(Device.hasActiveConnection());
        assertFalse(Device.isWiFiConnected());
        assertEquals(NetworkType.NETTYPE_NONE, Device.getCurrentNetworkType());

        // No active network at all, as opposed to one that is down, must also read as no
        // connection and type none.
        shadowOf(mConnectivity).setActiveNetworkInfo(null);
        assertFalse(Device.hasActiveConnection());
        assertEquals(NetworkType.NETTYPE_NONE, Device.getCurrentNetworkType());
    }

    @Test
    public void uidIsAStableHexString() {
        String uid = Device.getUID();
        // One or more pairs of hex digits, so the length is even and not zero.
        assertTrue(uid.matches("([0-9a-fA-F]{2})+"));
        assertEquals(uid, Device.getUID());
    }
}
