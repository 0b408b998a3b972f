package com.eldalia.app.gotube.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelContentDetails;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.eldalia.app.gotube.YouTubeAPIHelper;

import java.io.IOException;
import java.util.List;

/**
 * Fetches the signed-in user's channel and stores the user info in the preferences file named
 * after the account: the account under YouTubeAPIHelper.KEY_USER_ACCOUNT, which makes
 * YouTubeAPIHelper.isLoggedIn true, and the ids of the channel's related playlists under the keys
 * DrawerSection.UserSection and the sync read ("watch_it_later", "watch_history", "uploads"), and
 * "likes" and "favorites". The listener gets the preferences once they are written.
 */
public class UserInfoFetchTask extends YouTubeAPIHelper.YouTubeAPITask<Void, Void, SharedPreferences> {

    public interface OnUserInfoLoadedListener {
        void onUserInfoLoaded(SharedPreferences userInfo);
    }

    private final String mAccountName;
    private final OnUserInfoLoadedListener mListener;
    private final Context mContext;

    public UserInfoFetchTask(Activity activity, String accountName, OnUserInfoLoadedListener listener) {
        super(activity);
        mContext = activity.getApplicationContext();
        mAccountName = accountName;
        mListener = listener;
    }

    @Override
    public SharedPreferences loadInBackground(Void... args) throws IOException {
        ChannelListResponse response = getYouTube().channels().list("id,contentDetails")
                .setMine(true)
                .setFields("items(id,contentDetails/relatedPlaylists)")
                .execute();

        SharedPreferences userInfo = mContext.getSharedPreferences(mAccountName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        List<Channel> channels = response.getItems();
        if (channels != null && !channels.isEmpty() && channels.get(0).getContentDetails() != null) {
            ChannelContentDetails.RelatedPlaylists playlists = channels.get(0).getContentDetails().getRelatedPlaylists();
            if (playlists != null) {
                editor.putString("watch_it_later", playlists.getWatchLater());
                editor.putString("watch_history", playlists.getWatchHistory());
                editor.putString("uploads", playlists.getUploads());
                editor.putString("likes", playlists.getLikes());
                editor.putString("favorites", playlists.getFavorites());
            }
        }
        editor.putString(YouTubeAPIHelper.KEY_USER_ACCOUNT, mAccountName);
        editor.commit();
        return userInfo;
    }

    @Override
    protected void onPostExecute(YouTubeAPIHelper.TaskResult<SharedPreferences> result) {
        if (result.getException() != null) {
            // A recoverable auth error starts the authorization screen; its result fetches again.
            YouTubeAPIHelper.handleException(getActivity(), result.getException());
        } else if (mListener != null) {
            mListener.onUserInfoLoaded(result.getData());
        }
    }
}
