/*
 * Twitter API client bound to one session. It also exposes the blocking SynchronousService, so
 * timeline requests go out signed for that session.
 */
package com.eldalia.app.gotube.util;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

public class SynchronousTwitterApiClient extends TwitterApiClient {
    public SynchronousTwitterApiClient(TwitterSession session) {
        super(session);
    }

    public SynchronousService getSynchronousService() {
        // getService builds the Retrofit implementation of the interface through the parent
        // client's authenticated setup.
        return getService(SynchronousService.class);
    }

}
