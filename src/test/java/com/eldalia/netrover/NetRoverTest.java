/*
 * Drives NetRover through Robolectric with GoTubeApplication as the application, so the program's
 * own start-up has already run when each test begins. The first test checks what that start-up
 * left behind. It then finds the DeviceRegistrationService intent the start-up started, runs that
 * service by hand, and checks the refused request, the listener's error and the retry alarm. The
 * second test registers a product-configuration callback and forces an update, which fails while
 * the device is unregistered. It then applies a configuration through BehindRegistration and
 * checks that the callback and the download manager's token limits pick it up. Both tests log into
 * mEvents and share the alarm lookup at the bottom.
 */
package com.eldalia.netrover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.common.Device;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.proto.DeviceRegistration;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.NetRoverHosts;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * NetRover's start from the program's, the device registration the licence-server stand-in
 * refuses, and the product configuration with its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class NetRoverTest {

    /**
     * A class rule must be a public static field; one instance serves every test in the class.
     */
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * Events from listeners and callbacks, in arrival order. JUnit builds a fresh test instance
     * for each test method, so each test starts with an empty list and its toString comparisons
     * see only its own events.
     */
    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void programStartAttemptsTheRegistrationWhichTheLicenceServerRefuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The program's callback ran: its download callback is set, and on this first start it
        // turned the battery threshold off and obfuscation on.
        assertTrue(NetRover.getDownloadManager().getCallback() instanceof com.eldalia.app.gotube.DownloaderCallback);
        assertEquals(0, NetRover.getPreferences().getInt("LOW_BATTERY_THRESHOLD", -1));
        assertTrue(NetRover.getDownloadManager().isCacheObfuscationEnabled());

        Intent registration = null;
        // Drains every service start Robolectric recorded and keeps the last one aimed at
        // DeviceRegistrationService, skipping the other starts made during application start-up.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (DeviceRegistrationService.class.getName().equals(i.getComponent().getClassName())) {
                registration = i;
            }
        }
        assertNotNull("no registration attempt", registration);
        // Added before the service runs so the refusal reaches this listener; only the error
        // branch is expected to fire.
        LicensingAgent.getInstance().addListener(new LicensingAgent.DeviceRegistrationListener() {
            @Override
            public void onSuccess(LicensingAgent.DeviceRegistrationState state) {
                mEvents.add("success");
            }

            @Override
            public void onError(LicensingAgent.DeviceRegistrationException e) {
                mEvents.add(e.getMessage());
            }
        });
        // Count of registration requests recorded so far, so the checks below look only at the one
        // this test causes.
        int received = NetRoverHosts.registrations().size();

        // Creating the service and calling onHandleIntent directly runs the registration on the
        // test thread, so every assertion below sees its finished result.
        Robolectric.buildIntentService(DeviceRegistrationService.class, registration).create().get()
                .onHandleIntent(registration);

        List<DeviceRegistration.RegisterDeviceRequest> requests = NetRoverHosts.registrations();
        assertEquals(received + 1, requests.size());
        DeviceRegistration.RegisterDeviceRequest request = requests.get(received);
        assertEquals(Long.parseLong(app.getString(R.string.cred_netrover_product_id)), request.getSubscription().getProductId());
        assertEquals(Device.getUID(), request.getUid());
        // One entry and no "success" shows that onError alone ran, with the refusal's message.
        assertEquals("[APPLICATION_REJECTED]", mEvents.toString());
        assertFalse(LicensingAgent.getInstance().isDeviceRegistered());
        // The refusal schedules the next attempt: after exp(1 - 2) * 10 s, then longer.
        assertEquals(2, NetRover.getPreferences().getInt("registration_attempt", 0));
        // exp(-1) * 10000 ms is about 3678.8, hence the 3679 upper bound; the 3000 floor leaves
        // room for the time spent between scheduling the alarm and reading the clock here.
        long retryIn = alarm(app, DeviceRegistrationService.class).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(retryIn > 3000 && retryIn <= 3679);
    }

    @Test
    public void configurationIsFetchedOnlyForARegisteredDeviceAndItsCallbacksApplyIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProductConfiguration configuration = NetRover.getProductConfiguration();
        configuration.registerCallback(new ProductConfigurationCallback() {
            @Override
            public void onConfigurationReceived(ProductConfiguration c) {
                mEvents.add("received " + c.getString("NETWORK_STATS_URL", null));
            }

            @Override
            public void onConfigurationError(ProductConfiguration.ProductConfigurationException e) {
                mEvents.add(e.getMessage());
            }
        });
        // The URL a registration would store; the device stays unregistered, so nothing is fetched.
        NetRover.getPreferences().putString("product_config_url", BehindRegistration.PRODUCT_CONFIG_URL);
        // forceUpdate starts ProductConfigurationService; the loop below picks that start out from
        // the others so the service can be run synchronously.
        configuration.forceUpdate();
        Intent update = shadowOf(app).getNextStartedService();
        while (!ProductConfigurationService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(ProductConfigurationService.class, update).create().get().onHandleIntent(update);
        // The error callback fired with this message, and the URL stored above yielded no values.
        assertEquals("[Device is not registered]", mEvents.toString());
        assertFalse(configuration.isValueSet("NETWORK_STATS_URL"));
        long retryIn = alarm(app, ProductConfigurationService.class).getTriggerAtMs() - System.currentTimeMillis();
        // The failed fetch schedules a retry somewhere between 29 and 60 minutes from now.
        assertTrue(retryIn > 29 * 60000 && retryIn <= 60 * 60000);
        // Token limit before any configuration is applied, to compare with the 30 expected
        // afterwards.
        assertEquals(10, NetRover.getDownloadManager().getTokenManager().getMaxTokens());

        BehindRegistration.applyProductConfiguration();

        // Index 1, because index 0 already holds the earlier error message.
        assertEquals("received https://stats.eldalia.com/network", mEvents.get(1));
        assertTrue(configuration.getLastUpdatedTime() > 0);
        // The token limits and the download manager took the configuration's values.
        assertEquals(30, NetRover.getDownloadManager().getTokenManager().getMaxTokens());
        assertEquals(1, NetRover.getDownloadManager().getTokenManager().getCostPerDownload());
        assertTrue(NetRover.getDownloadManager().isGlobalABMAEnabled());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given service class, and
     * fails the test with an AssertionError when there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Application app, Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The saved intent is the one wrapped inside the alarm's PendingIntent, so its
            // component names the service the alarm would start.
            if (service.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                return a;
            }
        }
        throw new AssertionError("no alarm for " + service.getSimpleName());
    }
}
