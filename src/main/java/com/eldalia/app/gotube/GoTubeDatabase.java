/*
 * Stores YouTube videos, subscriptions, channels and playlists in SQLite, with per-feed reference
 * tables that point at rows of the shared videos table by video_id. Most feed writers first clear
 * that feed's reference rows, then insert one reference row and one videos row per item. Readers
 * join a reference table to videos and rebuild model objects through DatabaseHelper. The Twitter
 * and Facebook feeds are trimmed toward 20 rows, oldest first, and only for videos that have a
 * NetRover cache entry. init must run before any other call, because every query goes through the
 * helper it creates.
 */
package com.eldalia.app.gotube;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.NetRover;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Enum singleton, so every caller shares the one helper held in mHelper.
 */
public enum GoTubeDatabase {
    INSTANCE;

    /**
     * Tables whose video_id column keeps a videos row alive; deleteFloatingVideoReferences removes
     * any video not named in at least one of them.
     */
    public static final String[] REFERENCING_TABLES = {
            "playlist_items",
            "trending_videos",
            "reddit_videos",
            "facebook_videos",
            "twitter_videos",
            "watch_it_now",
            "trending_videos",
            "popular_videos",
            "video_category_items",
            "recommended_videos",
            "recent_uploads_videos",
            "all_activity_videos"
    };

    /**
     * Null until init runs; getDatabase dereferences it on every call.
     */
    private DatabaseHelper mHelper;

    /**
     * Keeps the application context so the helper does not hold on to a shorter-lived context such
     * as an Activity.
     */
    public void init(Context context) {
        mHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Runs the two maintenance deletes in sequence; both log their row counts and the time they
     * took.
     */
    public void cleanup() {
        GoTubeLogger.debug(GoTubeDatabase.class.getSimpleName(), "Performing database cleanup");
        deleteFloatingVideoReferences();
        pruneBlacklistedVideoReferences();
    }

    /**
     * Deletes videos rows that no table in REFERENCING_TABLES refers to, as a single DELETE
     * statement.
     */
    private void deleteFloatingVideoReferences() {
        final long start = System.currentTimeMillis();
        GoTubeLogger.debug(GoTubeDatabase.class.getSimpleName(), "Performing video table cleanup");

        // Builds one "SELECT video_id FROM <table>" per referencing table, in array order.
        String[] foreignSelectAll = new String[REFERENCING_TABLES.length];
        for (int i = 0; i < REFERENCING_TABLES.length; i++) {
            foreignSelectAll[i] = String.format(Locale.US, "SELECT %s FROM %s", "video_id", REFERENCING_TABLES[i]);
        }

        // With no sort order and no limit, the selects are joined by UNION, which also drops
        // repeated ids.
        String selectAll = new SQLiteQueryBuilder()
                .buildUnionQuery(foreignSelectAll, null, null);
        // For example, with references to A and B only, a videos table holding A, B and C loses
        // only C.
        final int deletedCount =
                getDatabase().delete("videos",
                        String.format(Locale.US,
                                "%s NOT IN (%s)",
                                "video_id",
                                selectAll),
                        null);
        long elapsed = System.currentTimeMillis() - start;
        GoTubeLogger.debug(GoTubeDatabase.class.getSimpleName(), "Deleted " + deletedCount + " floating video references in " + elapsed + " ms");
    }

    /**
     * Keeps the 1000 blacklist rows with the highest _id and deletes the rest.
     */
    private void pruneBlacklistedVideoReferences() {
        final long start = System.currentTimeMillis();
        // For example, with 1005 rows whose _id runs from 1 to 1005, the subquery keeps 6 to 1005,
        // so rows 1 to 5 are deleted and deletedCount is 5.
        int deletedCount =
                getDatabase().delete("blacklisted_videos",
                        String.format(Locale.US,
                                "%1$s NOT IN (SELECT %1$s FROM %2$s ORDER BY %1$s DESC LIMIT %3$d)",
                                "_id",
                                "blacklisted_videos",
                                1000),
                        null);
        long elapsed = System.currentTimeMillis() - start;
        GoTubeLogger.debug(GoTubeDatabase.class.getSimpleName(), "Deleted " + deletedCount + " blacklisted video references in " + elapsed + " ms");
    }

    /**
     * Returns the videos listed in the given reference table, in cursor order; the table name is
     * concatenated into the SQL, so it must be a real table name.
     */
    public List<Video> getVideos(String videoDbTable) {
        List<Video> videos = new LinkedList<Video>();

        SQLiteQueryBuilder b = new SQLiteQueryBuilder();
        // LEFT OUTER JOIN keeps reference rows even when no videos row matches, so createVideo
        // sees those rows as well.
        b.setTables(videoDbTable + " LEFT OUTER JOIN videos ON videos.video_id = " + videoDbTable + ".video_id");
        Cursor c = b.query(getDatabase(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            Video v = DatabaseHelper.createVideo(c);
            // Rows for which createVideo gives null are skipped, so the list can be shorter than
            // the reference table.
            if (v != null) {
                videos.add(v);
            }
        }
        c.close();

        return videos;
    }

    /**
     * Returns null for a null id or when no videos row matches; otherwise it builds the video from
     * the first matching row.
     */
    public Video getVideo(String videoId) {
        Video video = null;

        if (videoId != null) {
            SQLiteQueryBuilder b = new SQLiteQueryBuilder();
            b.setTables("videos");
            Cursor c =
                    b.query(getDatabase(),
                            null,
                            "video_id=?",
                            new String[]{videoId},
                            null,
                            null,
                            null,
                            "1");
            if (c.moveToFirst()) {
                video = DatabaseHelper.createVideo(c);
            }
            c.close();
        }

        return video;
    }

    /**
     * Counts videos rows with this id, so any count of one or more gives true.
     */
    public boolean videoExists(String videoId) {
        long count =
                DatabaseUtils.longForQuery(getDatabase(),
                        String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE %s=?", "videos", "video_id"),
                        new String[]{videoId});
        return count > 0;
    }

    /**
     * CONFLICT_REPLACE overwrites an existing row with the same key, so this refreshes stored
     * metadata, unlike the bulk put methods, which keep existing videos rows.
     */
    public void putVideo(Video video) {
        ContentValues values = DatabaseHelper.createContentValues(video);
        getDatabase().insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * CONFLICT_IGNORE makes a repeated reference a no-op instead of an error.
     */
    public void putVideoReference(String tableName, String videoId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        getDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Adds one playlist membership row; a conflicting row is left unchanged, so an existing item
     * id is not overwritten.
     */
    public void putVideoReferenceInPlaylist(String playlistId, String videoId, String playlistItemId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("playlist_id", playlistId);
        values.put("playlist_item_id", playlistItemId);
        getDatabase().insertWithOnConflict("playlist_items", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Removes the membership rows for this video in this playlist only; the videos row stays until
     * cleanup finds it unreferenced.
     */
    public void removeVideoReferenceFromPlaylist(String playlistId, String videoId) {
        getDatabase().delete("playlist_items",
                "video_id=? AND playlist_id=?",
                new String[]{videoId, playlistId});
    }

    /**
     * Records one video in the social table for the given source, then trims that table by at most
     * one row when it holds more than 20.
     */
    public void putVideoReferenceInSocial(String videoId, String posterName, BasicSource socialSource, long processAtDate) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("poster_name", posterName);
        values.put("social_source", socialSource.name());
        values.put("social_published_at", processAtDate);
        // Only FACEBOOK and TWITTER are mapped to a table here.
        String tableName = null;
        if (socialSource == BasicSource.FACEBOOK) {
            tableName = "facebook_videos";
        } else if (socialSource == BasicSource.TWITTER) {
            tableName = "twitter_videos";
        }
        // REPLACE updates the poster and publish time when the video is already in the table.
        getDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Reads the whole table only to count its rows, after the insert, so the new row is
        // included in the count.
        Cursor c = getDatabase().query(tableName, null, null, null, null, null, null);
        int videoNum = c.getCount();
        c.close();
        // The trim happens only above 20 rows; the video just added is excluded from the
        // candidates by the selection.
        if (videoNum > 20) {
            // Drop the oldest other cached video from the table
            c = getDatabase().query(tableName,
                    null,
                    "video_id != ?", new String[]{videoId},
                    null, null,
                    "social_published_at ASC");
            while (c.moveToNext()) {
                // Rows are walked oldest first; a row is removable only when the NetRover cache
                // manager has an entry for its video_id.
                CacheEntry entry = NetRover.getCacheManager().getEntry(c.getString(c.getColumnIndex("video_id")));
                if (entry != null) {
                    getDatabase().delete(tableName,
                            "video_id=?",
                            new String[]{entry.getJobId()});
                    // Stops after the first deletion, so one call removes at most one row even if
                    // the table is well over 20.
                    break;
                }
            }
            c.close();
        }
    }

    /**
     * Clears the tables tied to the signed-in account; videos rows themselves stay until cleanup
     * removes those left unreferenced.
     */
    public void removeAccountVideos() {
        SQLiteDatabase db = getDatabase();

        // Remove videos from actions performed by the account
        db.delete("all_activity_videos", null, null);

        // Remove uploads videos
        db.delete("recent_uploads_videos", null, null);

        // Subscriptions
        db.delete("subscriptions", null, null);

        // Playlists
        db.delete("playlists", null, null);
        db.delete("playlist_items", null, null);

        // Recommended
        db.delete("recommended_videos", null, null);

        // Remove blacklisted videos
        db.delete("blacklisted_videos", null, null);
    }

    /**
     * tableName is formatted into the SQL rather than bound as an argument, so it must be a fixed
     * table name.
     */
    public boolean videoReferenceExists(String tableName, String videoId) {
        long count =
                DatabaseUtils.longForQuery(getDatabase(),
                        String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE %s=?", tableName, "video_id"),
                        new String[]{videoId});
        return count > 0;
    }

    /**
     * Replaces a feed's whole contents: the "1" where clause matches every row, then each video
     * gets a reference row and a videos row.
     */
    public void putVideos(String tableName, List<Video> videos) {
        SQLiteDatabase db = getDatabase();
        // Delete all videos in the table first
        db.delete(tableName,
                "1", null);

        // Put the video list
        for (Video v : videos) {
            ContentValues values = DatabaseHelper.createContentValues(v);
            ContentValues foreignTableValues = new ContentValues();
            foreignTableValues.put("video_id", v.getId());
            // Both inserts ignore conflicts, so a video already stored keeps its old metadata;
            // only new videos are written in full.
            db.insertWithOnConflict(tableName, null, foreignTableValues, SQLiteDatabase.CONFLICT_IGNORE);
            db.insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Twitter rows are appended before Facebook rows, each in that table's cursor order.
     */
    public List<Video> getSocialVideos() {
        List<Video> videos = new LinkedList<Video>();

        getSocialVideos("twitter_videos", BasicSource.TWITTER, videos);
        getSocialVideos("facebook_videos", BasicSource.FACEBOOK, videos);

        return videos;
    }

    /**
     * Appends into the caller's list and tags each video with the poster, source and publish time
     * that the social table stores beside it.
     */
    private void getSocialVideos(String tableName, BasicSource source, List<Video> videos) {
        SQLiteQueryBuilder b = new SQLiteQueryBuilder();
        b.setTables(tableName + " LEFT OUTER JOIN videos ON videos.video_id = " + tableName + ".video_id");
        Cursor c = b.query(getDatabase(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            Video v = DatabaseHelper.createVideo(c);
            if (v != null) {
                // These extra keys are the same ones putSocialVideos reads back with get, so the
                // two methods must agree on the names.
                v.set("posterName", c.getString(c.getColumnIndex("poster_name")));
                v.set("socialSource", source);
                v.set("publishedAt", c.getLong(c.getColumnIndex("social_published_at")));
                videos.add(v);
            }
        }
        c.close();
    }

    /**
     * Unlike putVideos, this does not clear the table first; it merges the new rows and then trims
     * the oldest until at most 20 remain, where possible.
     */
    private void putSocialVideos(List<Video> videos, String tableName, BasicSource source) {
        SQLiteDatabase db = getDatabase();

        // Put the video list
        for (Video v : videos) {
            ContentValues values = DatabaseHelper.createContentValues(v);
            ContentValues foreignTableValues = new ContentValues();
            foreignTableValues.put("video_id", v.getId());
            foreignTableValues.put("poster_name", (String) v.get("posterName"));
            foreignTableValues.put("social_source", source.name());
            foreignTableValues.put("social_published_at", (Long) v.get("publishedAt"));
            // REPLACE refreshes the poster and publish time of a video already in the table.
            db.insertWithOnConflict(tableName, null, foreignTableValues, SQLiteDatabase.CONFLICT_REPLACE);
            // The videos row is only added when it is missing; existing metadata is kept.
            db.insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }

        Cursor c = getDatabase().query(tableName, null, null, null, null, null, null);
        int videoNum = c.getCount();
        c.close();
        if (videoNum > 20) {
            // Drop the oldest cached videos until at most 20 remain
            c = getDatabase().query(tableName,
                    null,
                    null, null,
                    null, null,
                    "social_published_at ASC");
            // For example, with 23 rows the loop deletes up to three rows, oldest first, then
            // stops once videoNum reaches 20.
            while (c.moveToNext() && videoNum > 20) {
                CacheEntry entry = NetRover.getCacheManager().getEntry(c.getString(c.getColumnIndex("video_id")));
                // Rows with no cache entry are skipped and kept, so the table can stay above 20
                // when too few old rows are cached.
                if (entry != null) {
                    getDatabase().delete(tableName,
                            "video_id=?",
                            new String[]{entry.getJobId()});
                    --videoNum;
                }
            }
            c.close();
        }
    }

    public void putTwitterVideos(List<Video> videos) {
        putSocialVideos(videos, "twitter_videos", BasicSource.TWITTER);
    }

    public void putFacebookVideos(List<Video> videos) {
        putSocialVideos(videos, "facebook_videos", BasicSource.FACEBOOK);
    }

    /**
     * Clears the Twitter table only when the account is signed out; with loggedIn true this does
     * nothing.
     */
    public void removeTwitterVideos(boolean loggedIn) {
        SQLiteDatabase db = getDatabase();
        if (!loggedIn) {
            // Delete all videos in the table
            db.delete("twitter_videos",
                    null, null);
        }
    }

    public void removeFacebookVideos(boolean loggedIn) {
        SQLiteDatabase db = getDatabase();
        if (!loggedIn) {
            db.delete("facebook_videos",
                    null, null);
        }
    }

    /**
     * Returns every stored subscription in cursor order; unlike the video readers, null results
     * from createSubscription are not filtered out.
     */
    public List<Subscription> getSubscriptions() {
        List<Subscription> subscriptions = new LinkedList<Subscription>();

        SQLiteQueryBuilder b = new SQLiteQueryBuilder();
        b.setTables("subscriptions");
        Cursor c = b.query(getDatabase(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            Subscription s = DatabaseHelper.createSubscription(c);
            subscriptions.add(s);
        }
        c.close();

        return subscriptions;
    }

    /**
     * Returns null for a null channel id or when no row matches; LIMIT 1 reads only the first
     * match.
     */
    public Subscription getSubscription(String channelId) {
        Subscription subscription = null;

        if (channelId != null) {
            SQLiteQueryBuilder b = new SQLiteQueryBuilder();
            b.setTables("subscriptions");
            Cursor c =
                    b.query(getDatabase(),
                            null,
                            "channel_id=?",
                            new String[]{channelId},
                            null,
                            null,
                            null,
                            "1");
            if (c.moveToFirst()) {
                subscription = DatabaseHelper.createSubscription(c);
            }
            c.close();
        }

        return subscription;
    }

    /**
     * Replaces the whole subscriptions table; duplicates within the list are dropped by
     * CONFLICT_IGNORE, so the first one wins.
     */
    public void putSubscriptions(List<Subscription> subscriptions) {
        SQLiteDatabase db = getDatabase();
        // Delete all subscriptions first
        db.delete("subscriptions",
                "1", null);

        // Put the subscription list
        for (Subscription s : subscriptions) {
            ContentValues values = DatabaseHelper.createContentValues(s);
            db.insertWithOnConflict("subscriptions", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * REPLACE keeps a single row per channel key, always holding the latest data.
     */
    public void putChannel(Channel channel) {
        ContentValues values = DatabaseHelper.createContentValues(channel);
        getDatabase().insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null for a null id or when no channel row matches.
     */
    public Channel getChannel(String channelId) {
        Channel channel = null;

        if (channelId != null) {
            SQLiteQueryBuilder b = new SQLiteQueryBuilder();
            b.setTables("channels");
            Cursor c =
                    b.query(getDatabase(),
                            null,
                            "channel_id=?",
                            new String[]{channelId},
                            null,
                            null,
                            null,
                            "1");
            if (c.moveToFirst()) {
                channel = DatabaseHelper.createChannel(c);
            }
            c.close();
        }
        return channel;
    }

    /**
     * Returns every stored playlist in cursor order, with no filtering of null results.
     */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new LinkedList<Playlist>();

        SQLiteQueryBuilder b = new SQLiteQueryBuilder();
        b.setTables("playlists");
        Cursor c = b.query(getDatabase(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            Playlist s = DatabaseHelper.createPlaylist(c);
            playlists.add(s);
        }
        c.close();

        return playlists;
    }

    /**
     * Clears all playlists, then inserts the new list; the playlist_items rows are left in place.
     */
    public void putPlaylists(List<Playlist> playlists) {
        SQLiteDatabase db = getDatabase();
        // Delete all playlists first
        db.delete("playlists",
                "1", null);

        // Put the playlists
        for (Playlist p : playlists) {
            ContentValues values = DatabaseHelper.createContentValues(p);
            db.insertWithOnConflict("playlists", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * A null playlist id gives an empty list without a query; rows for which createVideo gives
     * null are skipped.
     */
    public List<Video> getPlaylistVideos(String playlistId) {
        List<Video> videos = new LinkedList<Video>();

        if (playlistId != null) {
            SQLiteQueryBuilder b = new SQLiteQueryBuilder();
            b.setTables("playlist_items LEFT OUTER JOIN videos ON videos.video_id = playlist_items.video_id");
            Cursor c =
                    b.query(getDatabase(),
                            null,
                            "playlist_id=?",
                            new String[]{playlistId},
                            null,
                            null,
                            null);
            while (c.moveToNext()) {
                Video v = DatabaseHelper.createVideo(c);
                if (v != null) {
                    videos.add(v);
                }
            }
            c.close();
        }

        return videos;
    }

    /**
     * Returns the stored item id for this video in this playlist, or null when either argument is
     * null or nothing matches.
     */
    public String getPlaylistItemId(String playlistId, String videoId) {
        String itemId = null;

        if (playlistId != null && videoId != null) {
            SQLiteQueryBuilder b = new SQLiteQueryBuilder();
            b.setTables("playlist_items");
            Cursor c =
                    b.query(getDatabase(),
                            null,
                            "playlist_id=? AND video_id=?",
                            new String[]{playlistId, videoId},
                            null,
                            null,
                            null);
            // If several rows match, the loop keeps overwriting, so the last row in cursor order
            // wins.
            while (c.moveToNext()) {
                itemId = c.getString(c.getColumnIndex("playlist_item_id"));
            }
            c.close();
        }

        return itemId;
    }

    /**
     * Replaces only this playlist's items; a null playlist id does nothing, and other playlists'
     * rows are untouched.
     */
    public void putPlaylistVideos(String playlistId, List<Video> videos) {
        if (playlistId != null) {
            SQLiteDatabase db = getDatabase();
            // Delete the playlist's videos first
            db.delete("playlist_items",
                    "playlist_id=?",
                    new String[]{playlistId});

            // Put the video list
            for (Video v : videos) {
                ContentValues values = DatabaseHelper.createContentValues(v);
                ContentValues foreignTableValues = new ContentValues();
                foreignTableValues.put("video_id", v.getId());
                foreignTableValues.put("playlist_id", playlistId);
                // The item id comes from an extra "playlistItemId" key on the video, which the
                // caller must have set; if it is missing, null is stored.
                String playlistItemId = (String) v.get("playlistItemId");
                foreignTableValues.put("playlist_item_id", playlistItemId);
                db.insertWithOnConflict("playlist_items", null, foreignTableValues, SQLiteDatabase.CONFLICT_IGNORE);
                db.insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /**
     * Returns the videos stored for one category, joined to videos; rows for which createVideo
     * gives null are skipped.
     */
    public List<Video> getCategoryVideos(String categoryId) {
        List<Video> videos = new LinkedList<Video>();

        SQLiteQueryBuilder b = new SQLiteQueryBuilder();
        b.setTables("video_category_items LEFT OUTER JOIN videos ON videos.video_id = video_category_items.video_id");
        Cursor c =
                b.query(getDatabase(),
                        null,
                        "video_category_id=?",
                        new String[]{categoryId},
                        null,
                        null,
                        null);
        while (c.moveToNext()) {
            Video v = DatabaseHelper.createVideo(c);
            if (v != null) {
                videos.add(v);
            }
        }
        c.close();

        return videos;
    }

    /**
     * Replaces only this category's rows in video_category_items, then adds each video without
     * overwriting stored metadata.
     */
    public void putCategoryVideos(String categoryId, List<Video> videos) {
        SQLiteDatabase db = getDatabase();
        // Delete the category's videos first
        db.delete("video_category_items",
                "video_category_id=?",
                new String[]{categoryId});

        // Put the video list
        for (Video v : videos) {
            ContentValues values = DatabaseHelper.createContentValues(v);
            ContentValues foreignTableValues = new ContentValues();
            foreignTableValues.put("video_id", v.getId());
            foreignTableValues.put("video_category_id", categoryId);
            db.insertWithOnConflict("video_category_items", null, foreignTableValues, SQLiteDatabase.CONFLICT_IGNORE);
            db.insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Every method calls this for its handle; it needs init to have run, since mHelper is null
     * before that.
     */
    public SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * Removes the reference rows for one video from the named table; the videos row stays until
     * cleanup finds it unreferenced.
     */
    public void deleteVideoReference(String videoTable, String videoId) {
        getDatabase().delete(videoTable,
                "video_id=?",
                new String[]{videoId});
    }
}
