// Stand-in for the YouTube web pages the app reads and for the ad server behind their ad tags,
// built from the data set at each request:
//   www.youtube.com/watch?v=ID&spf=prefetch   JSON [{"title", "url", "data": {"swfcfg": {"args": {...}}}}]
//                                             whose args carry dashmpd (videos with DASH streams),
//                                             url_encoded_fmt_stream_map (itag 18), adaptive_fmts and
//                                             ad_tag (videos with ads); without spf an HTML page
//   www.youtube.com/get_video_info?video_id=ID the same args, form-encoded (status=fail for a video
//                                             without streams)
//   www.youtube.com/api/manifest/dash?video_id=ID&expire=T   the DASH MPD: one mp4 Representation per
//                                             DASH itag, BaseURL with clen and expire, SegmentBase with
//                                             indexRange and Initialization range; 403 once expired
//   www.youtube.com/channel/ID/videos         HTML listing the channel's videos, newest first
//   www.youtube.com/trendsdashboard_ajax?...&loc=ISO3   HTML listing the videos shown in that country,
//                                             most viewed first
//   ads.eldalia.com/vast?video_id=ID          VAST 3.0 inline linear ad targeting the video's category
//                                             (empty VAST when none does); its media file is served by
//                                             the media host. /impression answers 204.
package com.eldalia.standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class YouTubeHosts {

    public static final String WEB_HOST = "www.youtube.com";
    public static final String AD_HOST = "ads.eldalia.com";

    private YouTubeHosts() {
    }

    static void install(LocalInternet internet) {
        internet.handle(WEB_HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveWeb(exchange);
            }
        });
        internet.handle(AD_HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveAds(exchange);
            }
        });
    }

    private static void serveWeb(HttpExchange exchange) throws IOException {
        DataSet data = DataSet.get();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = LocalInternet.query(exchange);
        if ("/watch".equals(path) && data.video(q.get("v")) != null) {
            DataSet.Video video = data.video(q.get("v"));
            if ("prefetch".equals(q.get("spf"))) {
                JsonObject args = new JsonObject();
                for (Map.Entry<String, String> e : watchArgs(video).entrySet()) {
                    args.addProperty(e.getKey(), e.getValue());
                }
                // The app reads data.swfcfg.args and needs swfcfg as the first (here the only)
                // field of data, and data as the last field of the element.
                JsonObject swfcfg = new JsonObject();
                swfcfg.add("args", args);
                JsonObject dataObject = new JsonObject();
                dataObject.add("swfcfg", swfcfg);
                JsonObject element = new JsonObject();
                element.addProperty("title", video.title + " - YouTube");
                element.addProperty("url", "/watch?v=" + video.id);
                element.add("data", dataObject);
                JsonArray page = new JsonArray();
                page.add(element);
                LocalInternet.send(exchange, 200, "application/json; charset=UTF-8",
                        new GsonBuilder().disableHtmlEscaping().create().toJson(page));
            } else {
                // Without spf this page holds only the title, description and view count; the
                // player arguments come only from the prefetch JSON and get_video_info. The real
                // YouTube watch page also embeds the player configuration in its HTML.
                LocalInternet.send(exchange, 200, "text/html; charset=UTF-8", html(video.title,
                        "<h1>" + escape(video.title) + "</h1>\n<p>" + escape(video.description) + "</p>\n<p>"
                                + video.viewCount + " views</p>"));
            }
        } else if ("/get_video_info".equals(path) && data.video(q.get("video_id")) != null) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : watchArgs(data.video(q.get("video_id"))).entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(encode(e.getValue()));
            }
            LocalInternet.send(exchange, 200, "application/x-www-form-urlencoded", form.toString());
        } else if ("/api/manifest/dash".equals(path) && data.video(q.get("video_id")) != null
                && data.video(q.get("video_id")).hasDash()) {
            long expire;
            try {
                expire = Long.parseLong(q.get("expire"));
            } catch (NumberFormatException e) {
                expire = 0;
            }
            if (System.currentTimeMillis() / 1000L >= expire) {
                LocalInternet.send(exchange, 403, "text/plain", "The URL has expired");
            } else {
                LocalInternet.send(exchange, 200, "video/vnd.mpeg.dash.mpd", manifest(data.video(q.get("video_id")), expire));
            }
        } else if (path.matches("/channel/[^/]+/videos") && data.channel(path.split("/")[2]) != null) {
            DataSet.Channel channel = data.channel(path.split("/")[2]);
            LocalInternet.send(exchange, 200, "text/html; charset=UTF-8",
                    html(channel.title, "<h1>" + escape(channel.title) + "</h1>\n" + videoList(data.videosOfChannel(channel.id))));
        } else if ("/trendsdashboard_ajax".equals(path)) {
            List<DataSet.Video> trending = new ArrayList<DataSet.Video>();
            for (DataSet.Video v : data.videos) {
                if (v.isPlayable() && shownIn(v, q.get("loc"))) trending.add(v);
            }
            Collections.sort(trending, new Comparator<DataSet.Video>() {
                @Override
                public int compare(DataSet.Video a, DataSet.Video b) {
                    return Long.valueOf(b.viewCount).compareTo(a.viewCount);
                }
            });
            LocalInternet.send(exchange, 200, "text/html; charset=UTF-8", videoList(trending));
        } else {
            LocalInternet.send(exchange, 404, "text/html; charset=UTF-8", html("404 Not Found", "<p>Not found</p>"));
        }
    }

    /** Whether a video is shown in the country of an ISO 3166 alpha-3 code (lower or upper case). */
    private static boolean shownIn(DataSet.Video video, String alpha3) {
        if (video.regions.isEmpty()) return true;
        for (String alpha2 : video.regions) {
            if (new Locale("", alpha2).getISO3Country().equalsIgnoreCase(alpha3)) return true;
        }
        return false;
    }

    /**
     * The player arguments of a video's watch page: its streams (valid for the configured lifetime)
     * and, for videos with ads, its ad tag.
     */
    static Map<String, String> watchArgs(DataSet.Video video) {
        DataSet data = DataSet.get();
        long expire = MediaHosts.expireFromNow();
        Map<String, String> args = new LinkedHashMap<String, String>();
        args.put("video_id", video.id);
        args.put("title", video.title);
        args.put("author", data.channel(video.channelId).title);
        args.put("ucid", video.channelId);
        args.put("length_seconds", String.valueOf(video.durationSeconds()));
        args.put("view_count", String.valueOf(video.viewCount));
        if (!video.isPlayable()) {
            args.put("status", "fail");
            args.put("reason", "This video is unavailable.");
            return args;
        }
        args.put("status", "ok");
        if (video.hasDash()) {
            args.put("dashmpd", "https://" + WEB_HOST + "/api/manifest/dash?video_id=" + video.id + "&expire=" + expire);
            StringBuilder adaptive = new StringBuilder();
            for (String itag : video.formats) {
                if ("18".equals(itag)) continue;
                DataSet.Itag format = data.itags.get(itag);
                MediaHosts.Stream stream = MediaHosts.stream(video.id, itag);
                adaptive.append(adaptive.length() == 0 ? "" : ",")
                        .append("itag=").append(itag)
                        .append("&url=").append(encode(MediaHosts.streamUrl(video.id, itag, expire)))
                        .append("&type=").append(encode(format.mime + "; codecs=\"" + format.codecs + "\""))
                        .append("&clen=").append(stream.length)
                        .append("&bitrate=").append(format.bitrate)
                        .append(format.isAudio() ? "" : "&size=" + format.width + "x" + format.height)
                        .append("&init=").append(stream.initStart).append('-').append(stream.initEnd)
                        .append("&index=").append(stream.indexStart).append('-').append(stream.indexEnd);
            }
            args.put("adaptive_fmts", adaptive.toString());
        }
        if (video.hasMp4()) {
            DataSet.Itag format = data.itags.get("18");
            args.put("url_encoded_fmt_stream_map", "itag=18&url=" + encode(MediaHosts.streamUrl(video.id, "18", expire))
                    + "&type=" + encode(format.mime + "; codecs=\"" + format.codecs + "\"") + "&quality=medium");
        }
        if (video.ads) {
            args.put("ad_tag", "https://" + AD_HOST + "/vast?video_id=" + video.id + "&category=" + video.categoryId);
        }
        return args;
    }

    /** The DASH manifest of a video whose stream URLs expire at expire (unix seconds). */
    static String manifest(DataSet.Video video, long expire) {
        DataSet data = DataSet.get();
        StringBuilder audio = new StringBuilder();
        StringBuilder vid = new StringBuilder();
        for (String itag : video.formats) {
            if ("18".equals(itag)) continue;
            DataSet.Itag format = data.itags.get(itag);
            MediaHosts.Stream stream = MediaHosts.stream(video.id, itag);
            StringBuilder rep = format.isAudio() ? audio : vid;
            rep.append("      <Representation id=\"").append(itag).append("\" mimeType=\"").append(format.mime)
                    .append("\" codecs=\"").append(format.codecs).append("\" bandwidth=\"").append(format.bitrate).append('"');
            if (format.isAudio()) {
                rep.append(" audioSamplingRate=\"").append(format.audioSampleRate).append("\" startWithSAP=\"1\">\n")
                        .append("        <AudioChannelConfiguration schemeIdUri=\"urn:mpeg:dash:23003:3:audio_channel_configuration:2011\" value=\"2\"/>\n");
            } else {
                rep.append(" width=\"").append(format.width).append("\" height=\"").append(format.height)
                        .append("\" frameRate=\"30\" startWithSAP=\"1\">\n");
            }
            rep.append("        <BaseURL>").append(escape(MediaHosts.streamUrl(video.id, itag, expire))).append("</BaseURL>\n")
                    .append("        <SegmentBase indexRange=\"").append(stream.indexStart).append('-').append(stream.indexEnd)
                    .append("\" indexRangeExact=\"true\">\n")
                    .append("          <Initialization range=\"").append(stream.initStart).append('-').append(stream.initEnd).append("\"/>\n")
                    .append("        </SegmentBase>\n")
                    .append("      </Representation>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:DASH:schema:MPD:2011\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\""
                + " type=\"static\" minBufferTime=\"PT1.500S\" mediaPresentationDuration=\"PT" + video.durationSeconds() + ".000S\">\n"
                + "  <Period duration=\"PT" + video.durationSeconds() + ".000S\">\n"
                + "    <AdaptationSet id=\"0\" mimeType=\"audio/mp4\" subsegmentAlignment=\"true\">\n" + audio
                + "    </AdaptationSet>\n"
                + "    <AdaptationSet id=\"1\" mimeType=\"video/mp4\" subsegmentAlignment=\"true\">\n" + vid
                + "    </AdaptationSet>\n"
                + "  </Period>\n"
                + "</MPD>\n";
    }

    private static void serveAds(HttpExchange exchange) throws IOException {
        DataSet data = DataSet.get();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = LocalInternet.query(exchange);
        if ("/impression".equals(path)) {
            exchange.sendResponseHeaders(204, -1);
            return;
        }
        DataSet.Video video = data.video(q.get("video_id"));
        if (!"/vast".equals(path) || video == null) {
            LocalInternet.send(exchange, 404, "text/plain", "Not found");
            return;
        }
        DataSet.Ad ad = null;
        for (DataSet.Ad candidate : data.ads) {
            if (ad == null && candidate.categories.contains(video.categoryId)) ad = candidate;
        }
        StringBuilder vast = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n");
        if (ad != null) {
            long seconds = ad.durationSeconds();
            DataSet.Itag format = data.itags.get("18");
            // Ad media stays available for 30 days: ads are cached and played long after the tag.
            String media = MediaHosts.streamUrl(ad.id, "18", System.currentTimeMillis() / 1000L + 30L * 24 * 3600);
            vast.append("  <Ad id=\"").append(escape(ad.id)).append("\">\n")
                    .append("    <InLine>\n")
                    .append("      <AdSystem version=\"1.0\">").append(escape(ad.adSystem)).append("</AdSystem>\n")
                    .append("      <AdTitle>").append(escape(ad.title)).append("</AdTitle>\n")
                    .append("      <Impression>").append(escape("https://" + AD_HOST + "/impression?ad=" + ad.id + "&video_id=" + video.id))
                    .append("</Impression>\n")
                    .append("      <Creatives>\n")
                    .append("        <Creative id=\"").append(escape(ad.id)).append("-1\" sequence=\"1\">\n")
                    .append("          <Linear>\n")
                    .append("            <Duration>").append(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                    .append("</Duration>\n")
                    .append("            <VideoClicks>\n")
                    .append("              <ClickThrough>").append(escape(ad.clickThrough)).append("</ClickThrough>\n")
                    .append("            </VideoClicks>\n")
                    .append("            <MediaFiles>\n")
                    .append("              <MediaFile delivery=\"progressive\" type=\"").append(format.mime)
                    .append("\" width=\"").append(format.width).append("\" height=\"").append(format.height)
                    .append("\" bitrate=\"").append(format.bitrate / 1000).append("\">").append(escape(media)).append("</MediaFile>\n")
                    .append("            </MediaFiles>\n")
                    .append("          </Linear>\n")
                    .append("        </Creative>\n")
                    .append("      </Creatives>\n")
                    .append("    </InLine>\n")
                    .append("  </Ad>\n");
        }
        vast.append("</VAST>\n");
        LocalInternet.send(exchange, 200, "application/xml; charset=UTF-8", vast.toString());
    }

    private static String videoList(List<DataSet.Video> videos) {
        StringBuilder list = new StringBuilder("<ul class=\"videos\">\n");
        for (DataSet.Video v : videos) {
            list.append("  <li><a href=\"/watch?v=").append(v.id).append("\" title=\"").append(escape(v.title)).append("\">")
                    .append(escape(v.title)).append("</a> <span>").append(v.viewCount).append(" views</span></li>\n");
        }
        return list.append("</ul>\n").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + " - YouTube</title></head>\n<body>\n"
                + body + "\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
