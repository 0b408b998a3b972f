// Stand-in for Twitter Kit's SessionManager: holds the active TwitterSession, kept in
// SharedPreferences so that a login outlives the process.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a single session as four preference entries; in Twitter Kit, SessionManager is an
 * interface whose persisted implementation keeps several sessions keyed by user id.
 */
public class SessionManager {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";

    private final SharedPreferences mPrefs;
    private TwitterSession mActiveSession;
    private boolean mLoaded;

    SessionManager(Context context) {
        mPrefs = context.getSharedPreferences("twitter_session_store", Context.MODE_PRIVATE);
    }

    /**
     * The signed-in session, or null when nobody is logged in.
     */
    public synchronized TwitterSession getActiveSession() {
        if (!mLoaded) {
            mLoaded = true;
            String token = mPrefs.getString(KEY_TOKEN, null);
            if (token != null) {
                mActiveSession = new TwitterSession(new TwitterAuthToken(token, mPrefs.getString(KEY_SECRET, null)),
                        mPrefs.getLong(KEY_USER_ID, 0), mPrefs.getString(KEY_USER_NAME, null));
            }
        }
        return mActiveSession;
    }

    public synchronized void setActiveSession(TwitterSession session) {
        mActiveSession = session;
        mLoaded = true;
        mPrefs.edit()
                .putString(KEY_TOKEN, session.getAuthToken().token)
                .putString(KEY_SECRET, session.getAuthToken().secret)
                .putLong(KEY_USER_ID, session.getUserId())
                .putString(KEY_USER_NAME, session.getUserName())
                .commit();
    }

    public synchronized void clearActiveSession() {
        mActiveSession = null;
        mLoaded = true;
        mPrefs.edit().clear().commit();
    }
}
