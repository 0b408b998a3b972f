/*
 * Toggles whether one video source is in the background-sync YouTube source list, and shows the
 * result as a colored or grey background. init must run first, because it supplies the editor and
 * the source that isFeedCached and the click task read. Each click runs CacheFeedTask. The task
 * locks the button behind a spinner, flips and commits the source list off the main thread,
 * updates matching queued downloads and starts a sync, then refreshes the button.
 */
package com.eldalia.app.gotube.views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

/**
 * This is a button used to cache/uncache a feed
 */
public class CacheFeedButton extends SpinnerButton {

    private BackgroundSyncManager.VideoSourceEditor mEditor;
    private VideoSource mSource;

    public CacheFeedButton(Context context) {
        super(context);
    }

    public CacheFeedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(VideoSource source) {
        setDrawable(R.drawable.login_branded, 0, 0, 0);

        mEditor = BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor();
        mSource = source;

        setFeedCachedState(isFeedCached());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CacheFeedTask().execute();
            }
        });
    }

    /*******************************************************************************
     * Private
     ******************************************************************************/
    private void setFeedCachedState(boolean cached) {
        if (cached) {
            // Show the colored version
            setBackgroundResource(R.drawable.colored_button);
        } else {
            // Show the grey version
            setBackgroundResource(R.drawable.light_grey_button);
        }
    }


    public boolean isFeedCached() {
        // Membership is tested with the list's contains, so it depends on VideoSource equality
        // rather than object identity.
        return mEditor.getSources().contains(mSource);
    }

    public class CacheFeedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Clicks stay disabled until onPostExecute, so a second toggle cannot start while this
            // one is still running.
            setClickable(false);

            // Start up our spinner
            showSpinner();
        }

        @Override
        protected void onPostExecute(Void result) {
            setClickable(true);

            // Do the UI work
            setFeedCachedState(isFeedCached());
            hideSpinner();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Add or remove the source
            if (!isFeedCached()) {
                mEditor.getSources().add(mSource);
            } else {
                mEditor.getSources().remove(mSource);
            }
            // Because the commit comes before the download loop, isFeedCached below already
            // returns the new state. A newly cached feed makes its matching requests usable off
            // WiFi, and an uncached one makes them WiFi-only.
            mEditor.commit();

            // Make sure we are only downloading from WiFi if the feed is not cached
            for (DownloadJob job : NetRover.getDownloadManager().getQueue(1)) {
                // Make sure that this job is from this source
                String sourceText = job.getRequest().getExtras().get("source");
                // Jobs are matched on their "source" extra against the name of this source's basic
                // source. Jobs without that extra are left unchanged.
                if (!TextUtils.isEmpty(sourceText) && sourceText.equals(mSource.getBasicSource().name())) {
                    for (DownloadRequest downloadRequest : job.getRequests()) {
                        // Modify the DownloadRequest to be WiFi / Non-WiFi
                        DownloadRequest.Editor edit = downloadRequest.edit();
                        edit.setWiFiOnly(!isFeedCached());
                        edit.commit();
                    }

                    NetRover.getDownloadManager().updateJob(job);
                }
            }

            // Update
            BackgroundSyncManager.INSTANCE.startSync();

            return null;
        }
    }
}
