package com.eldalia.facebooksupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Facebook login state and a blocking feed fetch. fetchSynchronously binds to
 * FacebookFeedSyncService, registers a callback, starts the service and waits for its completion,
 * so it must not run on the main thread (the binding is delivered there).
 */
public class FacebookFeedManager {

    public enum FeedSyncError {
        SUCCESS,
        SESSION_NOT_OPEN,
        FEED_EMPTY
    }

    /**
     * Called by FacebookFeedSyncService on its worker thread, in the order started, server message,
     * items, completed (server message and items only when the session is open).
     */
    public interface IFacebookFeedSyncCallback {
        void onFeedSyncStarted();

        void onFacebookServerErrorMessage(String message);

        void onFeedVideoItemsReceived(List<FacebookFeedVideoItem> items);

        void onFeedSyncCompleted(FeedSyncError error);
    }

    private static final long SYNC_TIMEOUT_MS = 60000L;

    private static Context sContext;

    /**
     * Keeps the application context for the service binding and opens the cached Facebook
     * session, if a token was saved, so the feed can be fetched without any login screen.
     */
    public static void initForSynchronous(Context context) {
        sContext = context.getApplicationContext();
        if (Session.getActiveSession() == null) {
            Session.openActiveSessionFromCache(sContext);
        }
    }

    public static boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * Returns the video items of the feed, an empty list when the feed has none, or null when the
     * session is not open or the sync did not complete in time.
     */
    public static List<FacebookFeedVideoItem> fetchSynchronously() {
        final List<FacebookFeedVideoItem> items = new ArrayList<FacebookFeedVideoItem>();
        final FeedSyncError[] result = new FeedSyncError[1];
        final CountDownLatch done = new CountDownLatch(1);

        final IFacebookFeedSyncCallback callback = new IFacebookFeedSyncCallback() {
            @Override
            public void onFeedSyncStarted() {
                Log.d("FacebookFeedManager", "Facebook feed sync started");
            }

            @Override
            public void onFacebookServerErrorMessage(String message) {
                if (message != null) {
                    Log.w("FacebookFeedManager", "Facebook server message: " + message);
                }
            }

            @Override
            public void onFeedVideoItemsReceived(List<FacebookFeedVideoItem> received) {
                items.addAll(received);
            }

            @Override
            public void onFeedSyncCompleted(FeedSyncError error) {
                result[0] = error;
                done.countDown();
            }
        };

        // The callback is registered before the service is started: the service drops intents
        // that arrive without one.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((FacebookFeedSyncService.FacebookFeedSyncCallbackBinder) service).registerCallback(callback);
                sContext.startService(new Intent(sContext, FacebookFeedSyncService.class));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                done.countDown();
            }
        };

        Intent intent = new Intent(sContext, FacebookFeedSyncService.class);
        if (!sContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Log.w("FacebookFeedManager", "FacebookFeedSyncService could not be bound");
            return null;
        }
        try {
            if (!done.await(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Log.w("FacebookFeedManager", "Facebook feed sync timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            sContext.unbindService(connection);
        }

        if (result[0] == FeedSyncError.SUCCESS || result[0] == FeedSyncError.FEED_EMPTY) {
            return items;
        }
        return null;
    }
}
