/*
 * Checks KeyValuePreferences round trips for each of its five value types, in one ordered
 * sequence. The store is read for defaults while empty, then written with puts that report success
 * and read back. A second instance of the same name is then opened, and finally values are removed
 * and cleared.
 */
package com.eldalia.common.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class KeyValuePreferencesTest {

    @Test
    public void typedValuesDefaultsRemoveAndClear() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 3 (world readable and writeable) is what ProductConfiguration and MCConfig pass.
        KeyValuePreferences prefs = new KeyValuePreferences(context, "kv_test", 3);

        // Before any put, each getter returns the default passed in.
        assertEquals("def", prefs.getString("s", "def"));
        assertEquals(7, prefs.getInt("i", 7));
        assertEquals(8L, prefs.getLong("l", 8L));
        assertEquals(0.5f, prefs.getFloat("f", 0.5f), 0f);
        assertTrue(prefs.getBoolean("b", true));

        assertTrue(prefs.putString("s", "value"));
        assertTrue(prefs.putInt("i", 42));
        // 2^40 lies past the int range, so reading it back shows the long is kept at full width.
        assertTrue(prefs.putLong("l", 1L << 40));
        assertTrue(prefs.putFloat("f", 2.25f));
        assertTrue(prefs.putBoolean("b", false));

        assertEquals("value", prefs.getString("s", null));
        assertEquals(42, prefs.getInt("i", 0));
        assertEquals(1L << 40, prefs.getLong("l", 0L));
        assertEquals(2.25f, prefs.getFloat("f", 0f), 0f);
        assertFalse(prefs.getBoolean("b", true));
        assertEquals(5, prefs.getAll().size());

        // A second store of the same name sees the same values.
        assertEquals(42, new KeyValuePreferences(context, "kv_test", Context.MODE_PRIVATE).getInt("i", 0));

        assertTrue(prefs.removeValue("s"));
        assertNull(prefs.getString("s", null));
        assertTrue(prefs.clear());
        assertEquals(0, prefs.getAll().size());
        // After clear the int key is gone again and its default comes back.
        assertEquals(7, prefs.getInt("i", 7));
    }
}
