/*
 * Runs the setup login screen, which has Facebook, Twitter and Google login buttons and a finish
 * button. Finish records that setup has run, starts background sync, opens MainActivity and closes
 * the setup activity. Login results come back two ways: onActivityResult passes them to the active
 * Facebook session, and the host calls handleOnActivityResult to pass them to YouTubeAPIHelper and
 * the Twitter client. When user info has loaded, the Google button is redrawn. The Facebook button
 * also needs the fragment's onStart and onStop passed on to it.
 */
package com.eldalia.app.gotube.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.Session;
import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.tasks.UserInfoFetchTask;
import com.eldalia.app.gotube.views.FacebookLoginButton;
import com.eldalia.app.gotube.views.GoogleLoginButton;
import com.eldalia.app.gotube.views.TwitterLoginButton;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class SetupLoginFragment extends Fragment {

    /**
     * Kept in a field so onStart and onStop can pass the lifecycle to it.
     */
    private FacebookLoginButton mFbButton;
    protected GoogleLoginButton mGoogleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_setup_login, container, false);

        mFbButton = (FacebookLoginButton) v.findViewById(R.id.fragment_setup_login_fb_button);


        FacebookLoginButton fbButton = mFbButton;
        TwitterLoginButton twrButton = (TwitterLoginButton) v.findViewById(R.id.fragment_setup_login_twitter_button);

        // Both buttons are set up without login callbacks, so this screen does not react when
        // their login state changes.
        fbButton.init(this, savedInstanceState, null);
        twrButton.init(this, null);

        mGoogleButton = (GoogleLoginButton) v.findViewById(R.id.fragment_setup_login_google_button);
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
        // Sets the Google button to the current login state when the view is first built.
        updateGoogleButtonStatus();

        Button finish = (Button) v.findViewById(R.id.fragment_setup_login_finish_button);

        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mark setup as completed
                AppSettings.getPreferences().edit()
                        .putBoolean("setup_run", true).commit();

                // Sync starts only after the setup flag has been written with commit, which saves
                // the preferences synchronously.
                BackgroundSyncManager.INSTANCE.startSync();

                Intent main = new Intent(getActivity(), MainActivity.class);
                startActivity(main);
                // Finishing the setup activity keeps it out of the back stack behind MainActivity.
                getActivity().finish();
            }
        });

        return v;
    }

    /**
     * Not an override; the host activity calls it with its own results so that Google and Twitter
     * logins can complete.
     */
    public void handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YouTubeAPIHelper.INSTANCE.onActivityResult(activity, requestCode, resultCode, data, new UserInfoFetchTask.OnUserInfoLoadedListener() {

            @Override
            public void onUserInfoLoaded(SharedPreferences userInfo) {
                updateGoogleButtonStatus();
            }
        });
        // A new client is created for each result and gets the same request code, result code and
        // data.
        TwitterAuthClient client = new TwitterAuthClient();

        client.onActivityResult(requestCode, resultCode, data);
    }

    protected void updateGoogleButtonStatus() {
        // The null check covers a call that comes in before onCreateView has assigned the button,
        // such as one from the user-info callback.
        if (mGoogleButton != null) {
            if (YouTubeAPIHelper.INSTANCE.isLoggedIn())
                mGoogleButton.setLoggedIn();
            else
                mGoogleButton.setLoggedOut();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mFbButton.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFbButton.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the active Facebook session so a login started from the Facebook
        // button can finish.
        Session session = Session.getActiveSession();
        session.onActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
