/*
 * Runs one Facebook feed sync for each queued intent on the IntentService worker thread and
 * reports its progress to the single callback that a bound client registers through the binder.
 * The callback field is shared between the binder thread and the worker thread, so each read and
 * write of it takes the lock on mBinder. A client must bind and register before the intent is
 * handled, or the sync ends without fetching anything. A finished fetch reports the server message
 * first, then any items, then a completion code.
 */
package com.eldalia.facebooksupport;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.facebook.Session;

import java.util.List;

public class FacebookFeedSyncService extends IntentService {

    /**
     * The lock object for mCallback as well as the binder handed to clients.
     */
    private final FacebookFeedSyncCallbackBinder mBinder = new FacebookFeedSyncCallbackBinder();
    private String mFacebookServerErrorMessage;
    private FacebookFeedManager.IFacebookFeedSyncCallback mCallback;

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Session session = Session.getActiveSession();

        // With no registered callback there is nobody to report to, so the intent is dropped
        // before any network work starts.
        synchronized (mBinder) {
            if (mCallback == null) {
                Log.w("FacebookFeedSyncService", "Facebook Sync callback not registered");
                if (mCallback != null) {
                    mCallback.onFeedSyncCompleted(FacebookFeedManager.FeedSyncError.SESSION_NOT_OPEN);
                }
                return;
            }
        }
        if (session != null && session.isOpened()) {
            Log.d("FacebookFeedSyncService", "starting FacebookFeedFetcher");
            FacebookFeedFetcher fetcher = new FacebookFeedFetcher(this);
            synchronized (mBinder) {
                mCallback.onFeedSyncStarted();
            }

            // Called directly, so this blocks the worker thread until the whole feed has been
            // loaded.
            List<FacebookFeedVideoItem> feedItems = fetcher.loadInBackground();
            mFacebookServerErrorMessage = fetcher.getFacebookServerResultMessage();

            if (!feedItems.isEmpty()) {
                Log.d("FacebookFeedSyncService", "Facebook feed has items");
                synchronized (mBinder) {
                    if (mCallback != null) {
                        // The server message goes out before the items and the SUCCESS code, so
                        // the client has it before the sync counts as complete.
                        mCallback.onFacebookServerErrorMessage(mFacebookServerErrorMessage);
                        mCallback.onFeedVideoItemsReceived(feedItems);
                        mCallback.onFeedSyncCompleted(FacebookFeedManager.FeedSyncError.SUCCESS);
                    }
                }
            } else {
                synchronized (mBinder) {
                    mCallback.onFacebookServerErrorMessage(mFacebookServerErrorMessage);
                    mCallback.onFeedSyncCompleted(FacebookFeedManager.FeedSyncError.FEED_EMPTY);
                    Log.d("FacebookFeedSyncService", "Facebook feed was empty");
                }
            }
        } else {
            synchronized (mBinder) {
                if (mCallback != null) {
                    mCallback.onFeedSyncCompleted(FacebookFeedManager.FeedSyncError.SESSION_NOT_OPEN);
                }
            }
        }

        Log.d("FacebookFeedSyncService", "stopping");

        stopSelf();
    }

    /**
     * The system creates the service through this public no-argument constructor.
     */
    public FacebookFeedSyncService() {
        super((String) null);
    }

    /**
     * Returned from onBind for a client in the same process to register its callback. Registering
     * again replaces the earlier callback.
     */
    class FacebookFeedSyncCallbackBinder extends Binder {

        void registerCallback(final FacebookFeedManager.IFacebookFeedSyncCallback callback) {
            synchronized (mBinder) {
                mCallback = callback;
            }
            Log.d("FacebookFeedSyncService", "registerCallback()");
        }
    }
}
