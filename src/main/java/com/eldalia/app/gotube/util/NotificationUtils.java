/*
 * Posts and removes "video ready" notifications. Each one is keyed by the video id as its tag with
 * id 1. Posting again for the same video replaces its notification, and
 * dismissVideoReadyNotification removes exactly that one.
 */
package com.eldalia.app.gotube.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.turbotube.app.R;

public class NotificationUtils {

    public static void postVideoReadyNotification(Context context, String videoId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        Video v = GoTubeDatabase.INSTANCE.getVideo(videoId);
        // A video not found in GoTubeDatabase gets no notification.
        if(v != null) {
        	Intent main = new Intent(context, MainActivity.class);
        	main.putExtra("showSplash", false);
            Intent video = new Intent(context, YouTubeExoPlayerActivity.class);
            video.putExtra("channelId", v.getSnippet().getChannelId());
            video.putExtra("videoId", v.getId());
            
            // The stack places MainActivity under the player, so leaving the player returns to the
            // main screen. A random request code keeps each PendingIntent distinct. With a shared
            // code, FLAG_UPDATE_CURRENT would rewrite an earlier notification's extras to point at
            // the newest video.
            PendingIntent pi = TaskStackBuilder.create(context)
            .addNextIntent(main)
            .addNextIntent(video)
            .getPendingIntent((int)(Integer.MAX_VALUE * Math.random()), PendingIntent.FLAG_UPDATE_CURRENT);
            
            b.setContentTitle(v.getSnippet().getTitle());
            b.setContentText(context.getString(R.string.str_your_video_is_ready_to_watch));
            b.setContentIntent(pi);
            b.setSmallIcon(R.drawable.ic_notify);
            nm.notify(v.getId(), 1, b.build());
        }
    }

    public static void dismissVideoReadyNotification(Context context, String videoId) {
        // A null context or id is ignored rather than causing a failure.
        if (context != null && videoId != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(videoId, 1);
        }
    }

    public static void dismissAllVideoReadyNotifications(Context context) {
        if (context != null) {
            // cancelAll removes every notification this app has posted, whatever its tag.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification of the app is a tagged video-ready one, so all are cancelled.
            nm.cancelAll();
        }
    }
}
