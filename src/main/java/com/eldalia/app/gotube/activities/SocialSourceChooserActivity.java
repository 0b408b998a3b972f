package com.eldalia.app.gotube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.eldalia.app.gotube.fragments.SocialSourceChooserFragment;

/**
 * Hosts SocialSourceChooserFragment (opened from the social setting) and passes it the results
 * of the logins it starts.
 */
public class SocialSourceChooserActivity extends ActionBarActivity {

    private static final String FRAGMENT_TAG = "social_source_chooser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SocialSourceChooserFragment(), FRAGMENT_TAG).commit();
        }
    }

    /**
     * Results of requests started by the fragment (the Facebook login) reach it through super;
     * the Twitter login is started from this activity, so its result is passed on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialSourceChooserFragment fragment = (SocialSourceChooserFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.handleOnActivityResult(this, requestCode, resultCode, data);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
