/*
 * Shows a Google sign-in screen whose button starts a login and reflects whether the user is
 * already signed in. A click passes the current activity to the button's login. If that throws
 * ActivityNotFoundException, the YouTube API helper's Google Play services check runs instead.
 * updateButtonStatus matches the button to the helper's login state; it is protected so subclasses
 * can call it again later.
 */
package com.eldalia.app.gotube.fragments;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.views.GoogleLoginButton;
import com.turbotube.app.R;

public class GoogleLoginFragment extends Fragment {

    private GoogleLoginButton mGoogleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_google, container, false);
        ((TextView) v.findViewById(R.id.fragment_login_google_text)).setTextColor(AppResources.getColor(R.color.default_text_color));
        mGoogleButton = (GoogleLoginButton) v.findViewById(R.id.fragment_login_google_button);
        mGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mGoogleButton.login(getActivity());
                } catch (ActivityNotFoundException e) {
                    YouTubeAPIHelper.INSTANCE.checkGooglePlayServicesAvailable(getActivity());
                }
            }
        });
        updateButtonStatus();
        return v;
    }

    /**
     * Does nothing until onCreateView has set the button; after that it picks the logged-in or
     * logged-out look from the helper's state.
     */
    protected void updateButtonStatus() {
        if (mGoogleButton != null) {
            if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {
                mGoogleButton.setLoggedIn();
            } else {
                mGoogleButton.setLoggedOut();
            }
        }
    }
}
