// Stand-in data set: the channels, categories, playlists, videos, ads and the signed-in account that
// the stand-in video servers serve, read from stubs/server/data/youtube.json (a small set written for
// the stand-ins; the directory can be moved with -Dstandin.data=DIR).
//
// API (all read-only; lists keep the file's order):
//   DataSet d = DataSet.get();                 loaded once per class loader
//   d.itags       itag -> Itag{mime "video/mp4"|"audio/mp4", codecs, width, height, audioSampleRate,
//                 bitrate (bits/s)}; the formats a video lists are keys of this map
//   d.categories  Category{id, title, assignable}
//   d.channels    Channel{id, title, description, publishedAt (RFC 3339), country (ISO alpha-2),
//                 subscriberCount}
//   d.videos      Video{id, title, description, channelId, categoryId, publishedAt, duration
//                 (ISO 8601, e.g. "PT3M12S"), viewCount, likeCount, dislikeCount, commentCount, tags,
//                 formats (itags: DASH 160/133-137 video, 139-141 audio, "18" progressive MP4; ["18"]
//                 alone = MP4 only; empty = not playable), regions (ISO alpha-2 where it is shown in
//                 trends; empty = everywhere), ads (true = its watch page carries an ad tag)}
//   d.playlists   Playlist{id, title, description, channelId, publishedAt, videoIds}
//   d.account     Account{email, name, channelId, subscriptions (channel ids), relatedPlaylists
//                 (likes, favorites, watchLater, watchHistory, uploads -> playlist id)}
//   d.ads         Ad{id, adSystem, title, duration (ISO 8601), categories (category ids it targets),
//                 clickThrough}; every ad has one progressive MP4 media file (itag "18")
//   d.video(id), d.channel(id), d.category(id), d.playlist(id), d.ad(id)   one item, or null
//   d.videosOfChannel(channelId)   newest first
//   d.contentLength(id, itag)      bytes of the stream of a video or ad in that itag, -1 if it has none
//   Video.durationSeconds(), Video.hasDash(), Video.hasMp4(), Video.isPlayable(), Ad.durationSeconds()
package com.eldalia.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DataSet {

    public static final class Itag {
        public String mime;
        public String codecs;
        public int width;
        public int height;
        public int audioSampleRate;
        public int bitrate;

        public boolean isAudio() {
            return mime.startsWith("audio/");
        }
    }

    public static final class Category {
        public String id;
        public String title;
        public boolean assignable;
    }

    public static final class Channel {
        public String id;
        public String title;
        public String description;
        public String publishedAt;
        public String country;
        public long subscriberCount;
    }

    public static final class Video {
        public String id;
        public String title;
        public String description;
        public String channelId;
        public String categoryId;
        public String publishedAt;
        public String duration;
        public long viewCount;
        public long likeCount;
        public long dislikeCount;
        public long commentCount;
        public List<String> tags = new ArrayList<String>();
        public List<String> formats = new ArrayList<String>();
        public List<String> regions = new ArrayList<String>();
        public boolean ads;

        public long durationSeconds() {
            return seconds(duration);
        }

        /** Has DASH video and audio, so it gets a manifest. */
        public boolean hasDash() {
            boolean video = false;
            boolean audio = false;
            for (String itag : formats) {
                if (!"18".equals(itag)) {
                    if (get().itags.get(itag).isAudio()) audio = true;
                    else video = true;
                }
            }
            return video && audio;
        }

        public boolean hasMp4() {
            return formats.contains("18");
        }

        public boolean isPlayable() {
            return hasDash() || hasMp4();
        }
    }

    public static final class Playlist {
        public String id;
        public String title;
        public String description;
        public String channelId;
        public String publishedAt;
        public List<String> videoIds = new ArrayList<String>();
    }

    public static final class Account {
        public String email;
        public String name;
        public String channelId;
        public List<String> subscriptions = new ArrayList<String>();
        public Map<String, String> relatedPlaylists;
    }

    public static final class Ad {
        public String id;
        public String adSystem;
        public String title;
        public String duration;
        public List<String> categories = new ArrayList<String>();
        public String clickThrough;

        public long durationSeconds() {
            return seconds(duration);
        }
    }

    public Map<String, Itag> itags;
    public List<Category> categories;
    public List<Channel> channels;
    public List<Video> videos;
    public List<Playlist> playlists;
    public Account account;
    public List<Ad> ads;

    private static DataSet sInstance;

    public static synchronized DataSet get() {
        if (sInstance == null) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(file("youtube.json")), "UTF-8");
                try {
                    // Gson reads leniently, so the file may start with // comment lines.
                    sInstance = new Gson().fromJson(reader, DataSet.class);
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the stand-in data set", e);
            }
        }
        return sInstance;
    }

    /** A file of the data directory (stubs/server/data unless -Dstandin.data says otherwise). */
    static File file(String name) {
        return new File(System.getProperty("standin.data", "stubs/server/data"), name);
    }

    public Video video(String id) {
        for (Video v : videos) if (v.id.equals(id)) return v;
        return null;
    }

    public Channel channel(String id) {
        for (Channel c : channels) if (c.id.equals(id)) return c;
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    public Playlist playlist(String id) {
        for (Playlist p : playlists) if (p.id.equals(id)) return p;
        return null;
    }

    public Ad ad(String id) {
        for (Ad a : ads) if (a.id.equals(id)) return a;
        return null;
    }

    public List<Video> videosOfChannel(String channelId) {
        List<Video> result = new ArrayList<Video>();
        for (Video v : videos) if (v.channelId.equals(channelId)) result.add(v);
        Collections.sort(result, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return b.publishedAt.compareTo(a.publishedAt);
            }
        });
        return result;
    }

    /**
     * The size of a stream: its bitrate over the duration, at least 64 KiB (room for the boxes).
     */
    public long contentLength(String id, String itag) {
        long seconds;
        Video video = video(id);
        Ad ad = ad(id);
        if (video != null && video.formats.contains(itag)) {
            seconds = video.durationSeconds();
        } else if (ad != null && "18".equals(itag)) {
            seconds = ad.durationSeconds();
        } else {
            return -1;
        }
        return Math.max(65536L, itags.get(itag).bitrate / 8L * seconds);
    }

    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    /** Seconds of an ISO 8601 duration such as "PT1H2M3S" or "P1DT5M". */
    public static long seconds(String iso) {
        Matcher m = DURATION.matcher(iso);
        if (!m.matches()) throw new IllegalArgumentException("Not an ISO 8601 duration: " + iso);
        long[] unit = {86400, 3600, 60, 1};
        long total = 0;
        for (int i = 0; i < 4; i++) {
            if (m.group(i + 1) != null) total += Long.parseLong(m.group(i + 1)) * unit[i];
        }
        return total;
    }
}
