/*
 * Opens and migrates the SQLite database content.db, which holds cached YouTube videos, playlists,
 * playlist items, subscriptions and channels. It also holds per-feed tables that list only video
 * ids, and social tables that add a poster name, source and time. onCreate builds the current
 * schema in one pass. onUpgrade reaches the same schema from any older version by letting switch
 * cases fall through. The static create methods turn YouTube API model objects into ContentValues
 * rows and back from Cursor rows, so each pair must agree on columns and on which thumbnail size
 * it uses.
 */
package com.eldalia.app.gotube;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelBrandingSettings;
import com.google.api.services.youtube.model.ChannelContentDetails;
import com.google.api.services.youtube.model.ChannelSnippet;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.api.services.youtube.model.ImageSettings;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistContentDetails;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.NetRover;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Raise this together with a new onUpgrade case and the matching onCreate statement. Android
	 * calls onUpgrade only when the stored version is lower than this.
	 */
	private static final int DATABASE_VERSION = 10;
	private static final String CONTENT_DB = "content.db";
	
	public static final String TBL_VIDEO_CATEGORY_ITEMS = "video_category_items";
	/**
	 * Links a category id to a video id. The table has no key, so the same pair can be stored more
	 * than once.
	 */
	public static final String VC_CATEGORY_ID = "video_category_id";
	
	/* Cached Videos Table */
	public static final String TABLE_WATCH_IT_NOW = "watch_it_now";
	/**
	 * Each feed table is created by generateCreateTableStatement and holds only a unique video_id
	 * column.
	 */
	public static final String TABLE_RECOMMENDED = "recommended_videos";
	public static final String TABLE_POPULAR = "popular_videos";
	public static final String TABLE_REDDIT = "reddit_videos";
	public static final String TABLE_TRENDING = "trending_videos";
	public static final String TABLE_ALL_ACTIVITY  = "all_activity_videos";
	public static final String TABLE_RECENT_UPLOADS  = "recent_uploads_videos";
	
	/**
	 * Built by generateSocialCreateTableStatement, and filled and trimmed by
	 * putVideoReferenceInSocial.
	 */
	public static final String TABLE_TWITTER = "twitter_videos";
	public static final String TABLE_FACEBOOK = "facebook_videos";
	
	/* Video columns */
	public static final String TBL_VIDEOS = "videos";
	public static final String V_ID      = "video_id";
	public static final String V_CHAN_ID = "channel_id";
	public static final String V_CHAN_TITLE = "channel_title";
	public static final String V_TITLE   = "title";
	public static final String V_DESC    = "description";
	public static final String V_DURATION = "duration";
	public static final String V_VIEW_COUNT = "view_count";
	/**
	 * Holds the epoch milliseconds from DateTime.getValue, which createVideo turns back into a
	 * DateTime.
	 */
	public static final String V_PUBLISHED_AT = "published_at";
	public static final String V_LIKES = "likes";
	public static final String V_DISLIKES = "dislikes";
	public static final String V_CATEGORY_ID = "category_id";
	
	/* Playlist columns */
	public static final String TBL_PLAYLISTS = "playlists";
	public static final String P_ID = "playlist_id";
	public static final String P_TITLE = "title";
	public static final String P_CHANNEL_TITLE = "channel_title";
	public static final String P_ITEM_COUNT = "item_count";
	public static final String P_THUMBNAIL_URL = "thumbnail_url";
	
	/* Playlist item columns */
	public static final String TBL_PLAYLIST_ITEMS = "playlist_items";
	public static final String PI_VIDEO_ID = "video_id";
	public static final String PI_PLAYLIST_ID = "playlist_id";
	public static final String PI_PLAYLIST_ITEM_ID = "playlist_item_id";
	
	/* Subscription columns */
	public static final String TBL_SUBSCRIPTIONS = "subscriptions";
	public static final String S_CHANNEL_ID = "channel_id";
	public static final String S_TITLE = "title";
	public static final String S_THUMBNAIL_URL = "thumbnail_url";
	
	/* Channel columns */
	public static final String TBL_CHANNELS = "channels";
	public static final String C_CHANNEL_ID = "channel_id";
	public static final String C_TITLE = "title";
	public static final String C_THUMBNAIL_URL = "thumbnail_url";
	public static final String C_SUBSCRIBER_COUNT = "subscriber_count";
	public static final String C_BANNER_URL = "banner_url";
	public static final String C_UPLOADS_PLAYLIST_ID = "uploads_playlist_id";
	
	/* Social media columns */
	public static final String KEY_POSTER_NAME = "poster_name";
	public static final String KEY_SOCIAL_SRC = "social_source";
	public static final String KEY_SOCIAL_PUBLISHED_AT = "social_published_at";


	public DatabaseHelper(Context context) {
		super(context, CONTENT_DB, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate must produce the same schema as running every onUpgrade case from version 1.
		// Any table added to one of them has to be added to the other.
		db.execSQL("CREATE TABLE " + TBL_VIDEOS + " (" 
				+ V_ID + " VARCHAR PRIMARY KEY, " 
				+ V_CHAN_ID + " VARCHAR, "
				+ V_CHAN_TITLE + " VARCHAR, " 
				+ V_TITLE + " VARCHAR, " 
				+ V_DESC + " VARCHAR, " 
				+ V_DURATION + " VARCHAR, " 
				+ V_VIEW_COUNT + " INTEGER, "
				+ V_PUBLISHED_AT + " INTEGER, "
				+ V_LIKES + " INTEGER, "
				+ V_DISLIKES + " INTEGER, "
				+ V_CATEGORY_ID + " VARCHAR)");
		db.execSQL("CREATE TABLE " + TBL_PLAYLISTS + " (" 
				+ P_ID + " VARCHAR PRIMARY KEY, "
				+ P_TITLE + " VARCHAR, "
				+ P_CHANNEL_TITLE + " VARCHAR, "
				+ P_ITEM_COUNT + " INTEGER, "
				+ P_THUMBNAIL_URL + " VARCHAR)");
		db.execSQL("CREATE TABLE " + TBL_PLAYLIST_ITEMS + " (" 
				+ PI_VIDEO_ID + " VARCHAR, " 
				+ PI_PLAYLIST_ID + " VARCHAR, " 
				+ PI_PLAYLIST_ITEM_ID + " VARCHAR)");

		db.execSQL("CREATE TABLE " + TBL_SUBSCRIPTIONS + " (" 
				+ S_CHANNEL_ID + " VARCHAR PRIMARY KEY, " 
				+ S_TITLE + " VARCHAR, "
				+ S_THUMBNAIL_URL + " VARCHAR)");
		db.execSQL("CREATE TABLE " + TBL_CHANNELS + " (" 
				+ C_CHANNEL_ID + " VARCHAR PRIMARY KEY, " 
				+ C_TITLE + " VARCHAR, "
				+ C_THUMBNAIL_URL + " VARCHAR, "
				+ C_SUBSCRIBER_COUNT + " INTEGER, "
				+ C_BANNER_URL + " VARCHAR, "
				+ C_UPLOADS_PLAYLIST_ID + " VARCHAR)");
			
		
	    // Reuses V_ID, so this table's video column is also named video_id.
	    db.execSQL("CREATE TABLE " + TBL_VIDEO_CATEGORY_ITEMS+ " (" 
				+ VC_CATEGORY_ID + " VARCHAR, "
				+ V_ID + " VARCHAR)");
		
		db.execSQL("CREATE TABLE blacklisted_videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id VARCHAR UNIQUE)");
		
		// The social tables get extra poster and time columns; every other feed table has only the
		// video id.
		db.execSQL(generateCreateTableStatement(TABLE_WATCH_IT_NOW));	
		db.execSQL(generateCreateTableStatement(TABLE_POPULAR));
		db.execSQL(generateCreateTableStatement(TABLE_REDDIT));
		db.execSQL(generateSocialCreateTableStatement(TABLE_TWITTER));
		db.execSQL(generateSocialCreateTableStatement(TABLE_FACEBOOK));
		db.execSQL(generateCreateTableStatement(TABLE_TRENDING));
		db.execSQL(generateCreateTableStatement(TABLE_ALL_ACTIVITY));
		db.execSQL(generateCreateTableStatement(TABLE_RECENT_UPLOADS));
		db.execSQL(generateCreateTableStatement(TABLE_RECOMMENDED));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step falls through to the next so all later migrations are applied
		switch(oldVersion) {
		case 1:
			db.execSQL(generateSocialCreateTableStatement(TABLE_TWITTER));
			db.execSQL(generateSocialCreateTableStatement(TABLE_FACEBOOK));
			// For each cache entry whose file carries a "source" extra, looks up that video's
			// poster name in the old social_videos table and copies it into the Twitter or
			// Facebook table. The published time is set to 0, because the old table is read only
			// for the poster name.
			Collection<CacheEntry> entries = NetRover.getCacheManager().getEntries();
			for(CacheEntry e : entries) {
				String val = e.getFileForKey(null).getExtra("source");
				if(val != null) {
					// BasicSource.valueOf throws IllegalArgumentException for a name that is not a
					// constant. That exception leaves this method and stops the upgrade.
					BasicSource source = BasicSource.valueOf(val);
					Cursor c = db.query("social_videos", null, 
							"video_id=?", new String[] {e.getJobId()}, null, null, null);
					if(c.moveToFirst()) {
						String name = c.getString(c.getColumnIndex("poster_name"));
						// A cache entry with no matching social_videos row is skipped.
						putVideoReferenceInSocial(db, e.getJobId(), name, source, 0L);
					}
					c.close();
				}
			}
			// Dropped only after every cache entry has been read from it.
			db.execSQL("DROP TABLE IF EXISTS social_videos");
		// Example: a database at version 7 runs cases 7, 8 and 9. It drops ratings, creates
		// blacklisted_videos, creates the all-activity and recent-uploads tables and drops
		// video_categories. A database at version 10 matches no case and changes nothing.
		case 2:	
			db.execSQL(String.format(Locale.US,
					"ALTER TABLE %s ADD COLUMN %s INTEGER",
					TBL_VIDEOS, V_LIKES));
			db.execSQL(String.format(Locale.US,
					"ALTER TABLE %s ADD COLUMN %s INTEGER",
					TBL_VIDEOS, V_DISLIKES));
			db.execSQL(String.format(Locale.US,
					"ALTER TABLE %s ADD COLUMN %s VARCHAR",
					TBL_VIDEOS, V_CATEGORY_ID));
		case 3:
			db.execSQL(generateCreateTableStatement(TABLE_RECOMMENDED));		
		case 4:
			db.execSQL(generateCreateTableStatement(TABLE_REDDIT));
		case 5:
			db.execSQL(String.format(Locale.US,	
					"ALTER TABLE %s ADD COLUMN %s VARCHAR",
					TBL_PLAYLISTS, P_CHANNEL_TITLE));
		case 6:
			 // Case 7 drops this table again, so a database going through both cases ends with no
			 // ratings table.
			 db.execSQL("CREATE TABLE ratings (video_id VARCHAR PRIMARY KEY, rating INTEGER)");
		case 7:
			 db.execSQL("DROP TABLE IF EXISTS ratings");
		case 8:					
			db.execSQL("CREATE TABLE blacklisted_videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id VARCHAR UNIQUE)");
		case 9:
			db.execSQL(generateCreateTableStatement(TABLE_ALL_ACTIVITY));
			db.execSQL(generateCreateTableStatement(TABLE_RECENT_UPLOADS));
			// onCreate never creates video_categories, so IF EXISTS keeps this drop from failing
			// on databases that lack it.
			db.execSQL("DROP TABLE IF EXISTS video_categories");
		default:
			break;
		}
		
	}
	
	/**
	 * Inserts or replaces one social video reference in the table for its source. Because video_id
	 * is UNIQUE, inserting a video that is already present replaces its poster name and time.
	 */
	private void putVideoReferenceInSocial(SQLiteDatabase db, String videoId, String name, BasicSource source, long publishedAt) {
		ContentValues vals = new ContentValues();
		vals.put("video_id", videoId);
		vals.put("poster_name", name);
		vals.put("social_source", source.name());
		vals.put("social_published_at", publishedAt);
		String tableName = null;
		if(source == BasicSource.FACEBOOK) {
			tableName = DatabaseHelper.TABLE_FACEBOOK;
		} else if(source == BasicSource.TWITTER) {
			tableName = DatabaseHelper.TABLE_TWITTER;
		}
		db.insertWithOnConflict(tableName, null, vals, SQLiteDatabase.CONFLICT_REPLACE);
		
		// Keep at most 20 entries: drop the oldest one that is still cached
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		// Trimming runs only above 20 rows, that is, after the 21st insert. It walks the other
		// rows oldest first and deletes the first one whose video still has a cache entry.
		// Example: 21 rows where the oldest is not cached and the second oldest is: the second
		// oldest is removed, leaving 20. If none of the other rows is cached, nothing is removed.
		if(c.getCount() > 20) {
			c.close();
			c = db.query(tableName, null, "video_id != ?", new String[] {videoId}, null, null, 
					"social_published_at ASC");
			while(c.moveToNext()) {
				CacheEntry entry = NetRover.getCacheManager().getEntry(c.getString(c.getColumnIndex("video_id")));
				if(entry != null) {
					db.delete(tableName, "video_id=?", new String[] {entry.getJobId()});
					// The cursor is closed here because the early return skips the close at the
					// end.
					c.close();
					return;
				}
			}
		}
		c.close();
	}
	
	/**
	 * Used both when creating the database and when upgrading it. Because the only column is
	 * UNIQUE, inserting an id that is already listed raises a conflict.
	 */
	public static String generateCreateTableStatement(final String tableName) {
		return String.format(Locale.US,
				"CREATE TABLE %s (%s VARCHAR UNIQUE)", tableName, V_ID);
	}
	
	/**
	 * Adds the poster name, source name and published time columns that putVideoReferenceInSocial
	 * writes.
	 */
	public static String generateSocialCreateTableStatement(final String tableName) {
		return String.format(Locale.US,
				"CREATE TABLE %s (" 
						+ V_ID + " VARCHAR UNIQUE, " 
						+ KEY_POSTER_NAME + " VARCHAR, "
						+ KEY_SOCIAL_SRC + " VARCHAR,"
						+ KEY_SOCIAL_PUBLISHED_AT + " INTEGER)", tableName);
	}
	
	/* Static convenience methods for converting between model objects and rows */
	public static Video createVideo(Cursor c) {
		// Returns null when the row has no video id or no channel id. Callers must check for null.
		Video video = null;
		String videoId = c.getString(c.getColumnIndex(V_ID));
		String channelId = c.getString(c.getColumnIndex(V_CHAN_ID));
		String channelTitle = c.getString(c.getColumnIndex(V_CHAN_TITLE));
		String title = c.getString(c.getColumnIndex(V_TITLE));
		String desc = c.getString(c.getColumnIndex(V_DESC));
		String duration = c.getString(c.getColumnIndex(V_DURATION));
		long viewCount = c.getLong(c.getColumnIndex(V_VIEW_COUNT));
		int likes = c.getInt(c.getColumnIndex(V_LIKES));
		int dislikes = c.getInt(c.getColumnIndex(V_DISLIKES));
		String category = c.getString(c.getColumnIndex(V_CATEGORY_ID));
		long publishedAt = c.getLong(c.getColumnIndex(V_PUBLISHED_AT));
		String playlistItemId = null;
		// getColumnIndex returns -1 when the cursor has no playlist_item_id column, so this field
		// is filled only for queries that select it.
		int index = c.getColumnIndex(PI_PLAYLIST_ITEM_ID);
		if(index != -1) {
			playlistItemId = c.getString(index);
		}
		if(videoId != null && channelId != null) {
			video = new Video();
			video.setId(videoId);
			VideoSnippet snip = new VideoSnippet();
			snip.setTitle(title);
			snip.setChannelTitle(channelTitle);
			snip.setChannelId(channelId);
			snip.setPublishedAt(new DateTime(publishedAt));
			snip.setDescription(desc);
			snip.setCategoryId(category);
			VideoContentDetails contentDetails = new VideoContentDetails();
			VideoStatistics stats = new VideoStatistics();
			stats.setViewCount(BigInteger.valueOf(viewCount));
			stats.setLikeCount(BigInteger.valueOf(likes));
			stats.setDislikeCount(BigInteger.valueOf(dislikes));
			contentDetails.setDuration(duration);
			video.setSnippet(snip);
			video.setContentDetails(contentDetails);
			video.setStatistics(stats);
			// Stored as a custom field of the model so that playlist-specific code can read it
			// later; it is null outside playlist queries.
			video.set("playlistItemId", playlistItemId);
		}
		return video;
	}
	
	public static ContentValues createContentValues(Video v) {
		ContentValues vals = new ContentValues();
		vals.put(V_ID, v.getId());
		vals.put(V_CHAN_TITLE, v.getSnippet().getChannelTitle());
		vals.put(V_CHAN_ID, v.getSnippet().getChannelId());
		vals.put(V_TITLE, v.getSnippet().getTitle());
		vals.put(V_DESC, v.getSnippet().getDescription());
		// Stored as a long, so counts above Integer.MAX_VALUE keep their value.
		vals.put(V_VIEW_COUNT, v.getStatistics().getViewCount().longValue());
		vals.put(V_DURATION, v.getContentDetails().getDuration());
		// getPublishedAt must be non-null here, as must the snippet, statistics, view count and
		// content details read above.
		vals.put(V_PUBLISHED_AT, v.getSnippet().getPublishedAt().getValue());
		BigInteger likeCount = v.getStatistics().getLikeCount();
		// A missing like or dislike count is stored as 0. createVideo reads 0 back rather than
		// null.
		vals.put(V_LIKES, likeCount == null ? 0 : likeCount.intValue());
		BigInteger dislikeCount = v.getStatistics().getDislikeCount();
		vals.put(V_DISLIKES, dislikeCount == null ? 0 : dislikeCount.intValue());
		vals.put(V_CATEGORY_ID, v.getSnippet().getCategoryId());
		return vals;
	}
		
	/**
	 * Only the channel id, title and default thumbnail URL are restored. These are the same three
	 * fields that createContentValues(Subscription) writes.
	 */
	public static Subscription createSubscription(Cursor c) {
		String channelId = c.getString(c.getColumnIndex(S_CHANNEL_ID));
		String title = c.getString(c.getColumnIndex(S_TITLE));
		String url = c.getString(c.getColumnIndex(S_THUMBNAIL_URL));
		Subscription s = new Subscription();
		SubscriptionSnippet snippet = new SubscriptionSnippet();
		snippet.setTitle(title);
		ResourceId resourceId = new ResourceId();
		resourceId.setChannelId(channelId);
		snippet.setResourceId(resourceId);
		ThumbnailDetails thumbnails = new ThumbnailDetails();
		Thumbnail defaultThumb = new Thumbnail();
		defaultThumb.setUrl(url);
		thumbnails.setDefault(defaultThumb);
		snippet.setThumbnails(thumbnails);
		s.setSnippet(snippet);
		return s;
	}
	
	public static ContentValues createContentValues(Subscription s) {
		ContentValues vals = new ContentValues();
		vals.put(S_CHANNEL_ID, s.getSnippet().getResourceId().getChannelId());
		vals.put(S_TITLE, s.getSnippet().getTitle());
		// Requires a snippet with a resource id and a default thumbnail, which createSubscription
		// always supplies.
		vals.put(S_THUMBNAIL_URL, s.getSnippet().getThumbnails().getDefault().getUrl());
		return vals;
	}
	
	/**
	 * Rebuilds the channel's nested objects so that createContentValues(Channel) can read back
	 * every path it uses, including the uploads playlist id and the banner image.
	 */
	public static Channel createChannel(Cursor c) {
		String channelId = c.getString(c.getColumnIndex(C_CHANNEL_ID));
		String title = c.getString(c.getColumnIndex(C_TITLE));
		String thumbnailUrl = c.getString(c.getColumnIndex(C_THUMBNAIL_URL));
		String bannerUrl = c.getString(c.getColumnIndex(C_BANNER_URL));
		String uploadsPlaylistId = c.getString(c.getColumnIndex(C_UPLOADS_PLAYLIST_ID));
		long subscriberCount = c.getLong(c.getColumnIndex(C_SUBSCRIBER_COUNT));
		Channel channel = new Channel();
		channel.setId(channelId);
		ChannelSnippet snippet = new ChannelSnippet();
		snippet.setTitle(title);	
		ChannelBrandingSettings branding = new ChannelBrandingSettings();
		ImageSettings image = new ImageSettings();
		image.setBannerMobileImageUrl(bannerUrl);
		branding.setImage(image);
		ThumbnailDetails thumbnails = new ThumbnailDetails();
		Thumbnail defaultThumb = new Thumbnail();
		defaultThumb.setUrl(thumbnailUrl);
		thumbnails.setDefault(defaultThumb);
		ChannelStatistics statistics = new ChannelStatistics();
		statistics.setSubscriberCount(BigInteger.valueOf(subscriberCount));
		ChannelContentDetails contentDetails = new ChannelContentDetails();
		ChannelContentDetails.RelatedPlaylists relatedPlaylists = new ChannelContentDetails.RelatedPlaylists();
		relatedPlaylists.setUploads(uploadsPlaylistId);
		contentDetails.setRelatedPlaylists(relatedPlaylists);
		snippet.setThumbnails(thumbnails);
		channel.setStatistics(statistics);
		channel.setSnippet(snippet);
		channel.setContentDetails(contentDetails);
		channel.setBrandingSettings(branding);
		return channel;
	}
	
	public static ContentValues createContentValues(Channel c) {
		ContentValues vals = new ContentValues();
		vals.put(C_CHANNEL_ID, c.getId());
		vals.put(C_TITLE, c.getSnippet().getTitle());
		vals.put(C_SUBSCRIBER_COUNT, c.getStatistics().getSubscriberCount().longValue());
		vals.put(C_THUMBNAIL_URL, 
				c.getSnippet().getThumbnails().getDefault().getUrl());
		// When branding or its image is missing, the banner column is left out of the values. An
		// insert then stores NULL there and an update keeps the old banner.
		if(c.getBrandingSettings() != null && c.getBrandingSettings().getImage() != null) {
			vals.put(C_BANNER_URL, 
					c.getBrandingSettings().getImage().getBannerMobileImageUrl());
		}
		// Requires content details with related playlists; createChannel always sets them.
		vals.put(C_UPLOADS_PLAYLIST_ID, 
				c.getContentDetails().getRelatedPlaylists().getUploads());
		return vals;
	}
	
	/**
	 * Uses the medium thumbnail, matching createContentValues(Playlist). Subscriptions and
	 * channels use the default size instead.
	 */
	public static Playlist createPlaylist(Cursor c) {
		String playlistId = c.getString(c.getColumnIndex(P_ID));
		String title = c.getString(c.getColumnIndex(P_TITLE));
		String channelTitle = c.getString(c.getColumnIndex(P_CHANNEL_TITLE));
		String thumbnailUrl = c.getString(c.getColumnIndex(P_THUMBNAIL_URL));
		long itemCount = c.getLong(c.getColumnIndex(P_ITEM_COUNT));
		Playlist p = new Playlist();
		p.setId(playlistId);
		PlaylistSnippet snippet = new PlaylistSnippet();
		snippet.setTitle(title);
		ThumbnailDetails thumbnails = new ThumbnailDetails();
		Thumbnail medium = new Thumbnail();
		medium.setUrl(thumbnailUrl);
		thumbnails.setMedium(medium);
		snippet.setThumbnails(thumbnails);
		snippet.setChannelTitle(channelTitle);
		PlaylistContentDetails contentDetails = new PlaylistContentDetails();
		contentDetails.setItemCount(itemCount);
		p.setSnippet(snippet);
		p.setContentDetails(contentDetails);
		return p;
	}
	
	public static ContentValues createContentValues(Playlist p) {
		ContentValues vals = new ContentValues();
		vals.put(P_ID, p.getId());
		vals.put(P_TITLE, p.getSnippet().getTitle());
		vals.put(P_THUMBNAIL_URL, 
				p.getSnippet().getThumbnails().getMedium().getUrl());
		vals.put(P_CHANNEL_TITLE, p.getSnippet().getChannelTitle());
		// The item count is stored as it is given by the content details. createPlaylist reads it
		// back with getLong.
		vals.put(P_ITEM_COUNT, p.getContentDetails().getItemCount());
		return vals;
	}

}
