/*
 * Shows the end-user license agreement, rendered from HTML, and the open-source acknowledgements
 * in one scroll view with jump links, plus two toggles that store analytics and crash-report
 * consent in AppSettings. Each toggle shows the stored boolean, or true when no value is set, and
 * a click saves the flipped value before updating the checkbox.
 */
package com.eldalia.app.gotube.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldalia.app.gotube.AppSettings;
import com.turbotube.app.R;

public class LegalNoticesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);

        ScrollView scrollView = (ScrollView) findViewById(R.id.activity_legal_notices_scroll_view);

        setJumpTo(scrollView, R.id.activity_legal_jump_EULA, R.id.activity_legal_EULA);
        setJumpTo(scrollView, R.id.activity_legal_jump_acknowledgements, R.id.activity_legal_acknowledgements);

        TextView acknowledgements = (TextView) findViewById(R.id.activity_legal_acknowledgements);
        acknowledgements.setText(getString(R.string.str_open_source_ack));

        TextView eula = (TextView) findViewById(R.id.activity_legal_EULA);
        eula.setText(Html.fromHtml(getString(R.string.str_end_user_license_agreement)));

        initCheck(R.id.activity_legal_opt_out_analytics, "data_collection_allowed_google_analytics");
        initCheck(R.id.activity_legal_opt_out_crashlytics, "data_collection_allowed_crashlytics");
    }

    /**
     * key is the AppSettings boolean behind this checkbox.
     */
    private void initCheck(int id, final String key) {
        final CheckedTextView checker = (CheckedTextView) findViewById(id);
        checker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new state is the opposite of the current view state, and it is saved before
                // the view is updated.
                boolean checked = !((CheckedTextView) v).isChecked();
                AppSettings.putBoolean(key, checked);
                ((CheckedTextView) v).setChecked(checked);
            }
        });
        // When no value is stored, the default of true shows collection as allowed.
        checker.setChecked(AppSettings.getBoolean(key, true));
    }

    private void setJumpTo(final ScrollView scroll, int label, final int target) {
        findViewById(label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getX and getY are relative to the target's parent, so the jump lands on the
                // target only when that parent is the scroll view's content.
                View targetView = findViewById(target);
                float x = targetView.getX();
                float y = targetView.getY();
                scroll.scrollTo((int) x, (int) y);
            }
        });
    }
}
