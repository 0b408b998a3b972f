// Stand-in for Twitter Kit's TwitterCore: login/logout, the session manager and API clients.
// Login makes a session for a local test user (no OAuth exchange, see TwitterAuthClient).
package com.twitter.sdk.android.core;

import android.app.Activity;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

public class TwitterCore {

    private final TwitterAuthConfig mAuthConfig;
    private SessionManager mSessionManager;

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    /**
     * The core of the Twitter kit started through Fabric.with.
     */
    public static TwitterCore getInstance() {
        Twitter kit = Fabric.getKit(Twitter.class);
        if (kit == null) {
            throw new IllegalStateException("Must start Fabric with the Twitter kit before using TwitterCore");
        }
        return kit.core;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }

    public synchronized SessionManager getSessionManager() {
        if (mSessionManager == null) {
            mSessionManager = new SessionManager(Fabric.getKit(Twitter.class).getContext());
        }
        return mSessionManager;
    }

    public void logIn(Activity activity, Callback<TwitterSession> callback) {
        new TwitterAuthClient().authorize(activity, callback);
    }

    public void logOut() {
        getSessionManager().clearActiveSession();
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
