/*
 * Checks that VersionManager reports each change in a component's version through onUpgrade
 * exactly once, and treats a first registration as an upgrade from version 0. The Component fake
 * records each (old, new) pair it is given, and the test changes the version it returns between
 * registrations. The registrations run in a fixed order, and each assertion relies on the version
 * stored by the one before.
 */
package com.eldalia.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class VersionManagerTest {

    /**
     * Records upgrade calls instead of acting on them; version is mutable so one instance can play
     * the app across several starts.
     */
    private static final class Component implements VersionManager.VersionableComponent {
        final List<int[]> upgrades = new ArrayList<int[]>();
        int version;

        Component(int version) {
            this.version = version;
        }

        @Override
        public int getVersionCode() {
            return version;
        }

        @Override
        public String getName() {
            return "test_component";
        }

        @Override
        public void onUpgrade(int oldVersionCode, int newVersionCode) {
            upgrades.add(new int[] { oldVersionCode, newVersionCode });
        }
    }

    @Test
    public void firstRunIsAnUpgradeFromZeroAndEachChangeIsReportedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        VersionManager vm = VersionManager.getInstance().init(context);
        // init may be called again, as several components do.
        assertEquals(vm, VersionManager.getInstance().init(context));

        Component component = new Component(10034);
        vm.registerComponent(component);
        assertEquals(1, component.upgrades.size());
        assertEquals(0, component.upgrades.get(0)[0]);
        assertEquals(10034, component.upgrades.get(0)[1]);

        // Same version again (next start): no call.
        vm.registerComponent(component);
        assertEquals(1, component.upgrades.size());

        // Two registrations at the new version give exactly one more call, from 10034 to 10107, so
        // the stored version moves on after the first.
        component.version = 10107;
        vm.registerComponent(component);
        vm.registerComponent(component);
        assertEquals(2, component.upgrades.size());
        assertEquals(10034, component.upgrades.get(1)[0]);
        assertEquals(10107, component.upgrades.get(1)[1]);
    }
}
