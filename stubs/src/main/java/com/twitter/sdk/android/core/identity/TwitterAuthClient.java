// Stand-in for Twitter Kit's TwitterAuthClient. No OAuth web flow: authorize signs in a local
// test user at once and makes it the active session. No login activity is started, so
// onActivityResult has nothing to take.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    private static final long TEST_USER_ID = 1L;
    private static final String TEST_USER_NAME = "testuser";

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()),
                TEST_USER_ID, TEST_USER_NAME);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
