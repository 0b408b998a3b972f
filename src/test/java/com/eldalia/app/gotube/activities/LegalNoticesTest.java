/*
 * Builds LegalNoticesActivity twice. The first instance checks that both texts are present and
 * both boxes are ticked, then toggles the boxes and reads the stored settings. The second instance
 * reads the same settings back, so its ticks must match what the first one stored.
 */
package com.eldalia.app.gotube.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckedTextView;
import android.widget.TextView;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.standin.LocalInternetRule;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The legal notices show the EULA and the acknowledgements; the analytics and crash-report
 * checks (allowed until unticked) store the opt-outs that GoTubeAnalytics and the start of
 * Crashlytics read, and show them again later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class LegalNoticesTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void optOutsAreStoredAndShownAgain() {
        LegalNoticesActivity legal = Robolectric.buildActivity(LegalNoticesActivity.class).setup().get();
        assertTrue(((TextView) legal.findViewById(R.id.activity_legal_EULA)).getText().length() > 0);
        assertTrue(((TextView) legal.findViewById(R.id.activity_legal_acknowledgements)).getText().length() > 0);
        CheckedTextView analytics = (CheckedTextView) legal.findViewById(R.id.activity_legal_opt_out_analytics);
        CheckedTextView crashes = (CheckedTextView) legal.findViewById(R.id.activity_legal_opt_out_crashlytics);
        // Both boxes start ticked, meaning data collection is allowed by default.
        assertTrue(analytics.isChecked() && crashes.isChecked());

        // One click unticks analytics; two clicks on crashes bring it back to ticked, which
        // exercises the toggle in both directions.
        analytics.performClick();
        crashes.performClick();
        crashes.performClick();
        // Each default passed to getBoolean is the opposite of the expected value, so the
        // assertion passes only if a value was actually stored.
        assertFalse(AppSettings.getBoolean("data_collection_allowed_google_analytics", true));
        assertTrue(AppSettings.getBoolean("data_collection_allowed_crashlytics", false));

        // A fresh instance must show the stored values, not the defaults.
        legal = Robolectric.buildActivity(LegalNoticesActivity.class).setup().get();
        assertFalse(((CheckedTextView) legal.findViewById(R.id.activity_legal_opt_out_analytics)).isChecked());
        assertTrue(((CheckedTextView) legal.findViewById(R.id.activity_legal_opt_out_crashlytics)).isChecked());
    }
}
