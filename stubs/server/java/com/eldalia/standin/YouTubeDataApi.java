// Stand-in for the YouTube Data API v3 on www.googleapis.com as the client library
// google-api-services-youtube v3-rev182 calls it: GET /youtube/v3/{videos, videos/getRating, search,
// channels, playlists, playlistItems, subscriptions, activities, videoCategories}, POST
// /youtube/v3/{videos/rate, playlists, playlistItems, subscriptions}, DELETE
// /youtube/v3/{playlistItems, subscriptions}, and POST /batch (multipart/mixed, as BatchRequest sends
// it). Answers are the client library's own model classes (every part, whatever "part" and "fields"
// ask), paged by maxResults/pageToken, with an ETag that If-None-Match turns into a 304.
// Built at each request from the data set and from what the user changed (playlists and their
// items, subscriptions, ratings): that state lives in memory for the JVM, DataApiHosts.reset()
// drops it. "mine": a request with a non-empty OAuth token (Authorization: Bearer X, or
// access_token=X) is the data set's account; calls that need a user answer 401 without one.
// /oauth2/v1/userinfo on this host is GoogleAccounts'.
package com.eldalia.standin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class YouTubeDataApi {

    static final String HOST = "www.googleapis.com";
    static final String STATE_KEY = "dataapi:youtube";
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final String API = "/youtube/v3/";

    private YouTubeDataApi() {
    }

    static void install(LocalInternet internet) {
        internet.handle(HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                    headers.put(e.getKey().toLowerCase(Locale.US), e.getValue().get(0));
                }
                URI uri = exchange.getRequestURI();
                Call call = new Call(exchange.getRequestMethod(), uri.getRawPath(), uri.getRawQuery(), headers,
                        LocalInternet.body(exchange));
                Reply reply = call.path.startsWith("/batch") ? batch(call) : serve(call);
                if (reply.etag != null) {
                    exchange.getResponseHeaders().set("ETag", reply.etag);
                }
                LocalInternet.send(exchange, reply.status, reply.type, reply.body);
            }
        });
    }

    // ---- requests and replies, also those inside a batch -----------------------------------------

    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final Map<String, String> headers;
        final byte[] body;

        Call(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            String override = headers.get("x-http-method-override");
            this.method = override != null ? override.toUpperCase(Locale.US) : method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.length() > 0) {
                        query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        String q(String name) {
            String value = query.get(name);
            return value == null || value.length() == 0 ? null : value;
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(query.get(name));
        }

        /** The OAuth token of the request, or null. */
        String token() {
            String auth = headers.get("authorization");
            String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : q("access_token");
            return token == null || token.length() == 0 ? null : token;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    static final class Reply {
        final int status;
        final String etag;
        final String type;
        final byte[] body;

        Reply(int status, String etag, String type, byte[] body) {
            this.status = status;
            this.etag = etag;
            this.type = type;
            this.body = body;
        }
    }

    /** An answer other than 200, as the API's JSON error. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String domain;
        final String reason;

        ApiError(int status, String domain, String reason, String message) {
            super(message);
            this.status = status;
            this.domain = domain;
            this.reason = reason;
        }

        Reply reply() {
            StringBuilder json = new StringBuilder("{\"error\":{\"errors\":[{\"domain\":\"").append(domain)
                    .append("\",\"reason\":\"").append(reason).append("\",\"message\":\"").append(getMessage()).append('"');
            if (status == 401) {
                json.append(",\"locationType\":\"header\",\"location\":\"Authorization\"");
            }
            json.append("}],\"code\":").append(status).append(",\"message\":\"").append(getMessage()).append("\"}}");
            return new Reply(status, null, "application/json; charset=UTF-8", utf8(json.toString()));
        }
    }

    static Reply serve(Call c) {
        try {
            if (c.path.startsWith("/oauth2/")) {
                return GoogleAccounts.userinfo(c);
            }
            if (!c.path.startsWith(API)) {
                throw new ApiError(404, "global", "notFound", "Not Found");
            }
            // No key is needed here for calls that need no user, while the public API refuses a
            // request that carries neither an API key nor an OAuth token.
            String resource = c.method + " " + c.path.substring(API.length());
            State s = state();
            GenericJson out;
            synchronized (s) {
                if (resource.equals("GET videos")) out = s.videos(c);
                else if (resource.equals("GET videos/getRating")) out = s.getRating(c);
                else if (resource.equals("POST videos/rate")) out = s.rate(c);
                else if (resource.equals("GET search")) out = s.search(c);
                else if (resource.equals("GET channels")) out = s.channels(c);
                else if (resource.equals("GET playlists")) out = s.playlists(c);
                else if (resource.equals("POST playlists")) out = s.insertPlaylist(c);
                else if (resource.equals("GET playlistItems")) out = s.playlistItems(c);
                else if (resource.equals("POST playlistItems")) out = s.insertPlaylistItem(c);
                else if (resource.equals("DELETE playlistItems")) out = s.deletePlaylistItem(c);
                else if (resource.equals("GET subscriptions")) out = s.subscriptions(c);
                else if (resource.equals("POST subscriptions")) out = s.insertSubscription(c);
                else if (resource.equals("DELETE subscriptions")) out = s.deleteSubscription(c);
                else if (resource.equals("GET activities")) out = s.activities(c);
                else if (resource.equals("GET videoCategories")) out = s.videoCategories(c);
                else throw new ApiError(404, "global", "notFound", "Not Found");
            }
            if (out == null) {
                return new Reply(204, null, null, new byte[0]);
            }
            String etag = "\"" + digest(JSON.toString(out)) + "\"";
            out.set("etag", etag);
            if (etag.equals(c.headers.get("if-none-match"))) {
                return new Reply(304, etag, null, new byte[0]);
            }
            return new Reply(200, etag, "application/json; charset=UTF-8", utf8(JSON.toString(out)));
        } catch (ApiError e) {
            return e.reply();
        } catch (IOException e) {
            return new ApiError(400, "global", "parseError", "Parse Error").reply();
        }
    }

    // ---- batch ------------------------------------------------------------------------------------

    /**
     * Runs each part of a multipart/mixed batch (an application/http request line, headers and
     * body) as a call of its own, and answers the parts in the same order.
     */
    static Reply batch(Call c) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(c.headers.get("content-type")));
        if (!m.find() || !"POST".equals(c.method)) {
            return new ApiError(400, "global", "badRequest", "Bad Request").reply();
        }
        String boundary = "--" + m.group(1);
        String outBoundary = "batch_" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder out = new StringBuilder();
        String[] parts = new String(c.body, "ISO-8859-1").split(Pattern.quote(boundary));
        // Parts run one after another in request order here, while the public batch endpoint may
        // run them in any order.
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            String part = parts[i].replaceFirst("^\r?\n", "");
            int split = part.indexOf("\r\n\r\n");
            String partHeaders = part.substring(0, split);
            String[] request = part.substring(split + 4).split("\r\n", -1);
            String[] line = request[0].split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            int n = 1;
            for (; n < request.length && request[n].length() > 0; n++) {
                int colon = request[n].indexOf(':');
                headers.put(request[n].substring(0, colon).trim().toLowerCase(Locale.US), request[n].substring(colon + 1).trim());
            }
            if (!headers.containsKey("authorization") && c.headers.containsKey("authorization")) {
                headers.put("authorization", c.headers.get("authorization"));
            }
            StringBuilder body = new StringBuilder();
            for (n++; n < request.length; n++) {
                body.append(body.length() > 0 ? "\r\n" : "").append(request[n]);
            }
            URI target = URI.create(line[1]);
            byte[] bytes = body.toString().trim().getBytes("ISO-8859-1");
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                bytes = gunzip(bytes);
            }
            Reply reply = serve(new Call(line[0], target.getRawPath(), target.getRawQuery(), headers, bytes));
            Matcher id = Pattern.compile("(?im)^Content-ID:\\s*<?([^>\r\n]*)>?").matcher(partHeaders);
            out.append("--").append(outBoundary).append("\r\nContent-Type: application/http\r\n")
                    .append("Content-ID: <response-").append(id.find() ? id.group(1) : String.valueOf(i)).append(">\r\n\r\n")
                    .append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
            if (reply.type != null) out.append("Content-Type: ").append(reply.type).append("\r\n");
            if (reply.etag != null) out.append("ETag: ").append(reply.etag).append("\r\n");
            out.append("\r\n").append(new String(reply.body, "ISO-8859-1")).append("\r\n");
        }
        out.append("--").append(outBoundary).append("--\r\n");
        return new Reply(200, null, "multipart/mixed; boundary=" + outBoundary, out.toString().getBytes("ISO-8859-1"));
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            default: return "Not Found";
        }
    }

    private static byte[] gunzip(byte[] bytes) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- the user's state -------------------------------------------------------------------------

    /** The state of this JVM's server; a new one (the data set as it is) after DataApiHosts.reset(). */
    static State state() {
        synchronized (LocalInternet.shared()) {
            Object state = LocalInternet.shared().get(STATE_KEY);
            if (!(state instanceof State)) {
                state = new State();
                LocalInternet.shared().put(STATE_KEY, state);
            }
            return (State) state;
        }
    }

    static final class Item {
        final String id;
        final String videoId;
        final DateTime added;

        Item(String id, String videoId, DateTime added) {
            this.id = id;
            this.videoId = videoId;
            this.added = added;
        }
    }

    static final class Plist {
        String id;
        String title;
        String description;
        String channelId;
        String privacy;
        DateTime published;
        final List<Item> items = new ArrayList<Item>();
    }

    /** A search result or an activity before it becomes a model: what it is, and what it sorts by. */
    private static final class Hit {
        String kind;
        String type;
        String id;
        String title;
        String description;
        String channelId;
        DateTime published;
        long views;
        long likes;
        long count;
        int score;
        String reason;
    }

    static final class State {
        private final DataSet mData = DataSet.get();
        private final DataSet.Account mAccount = mData.account;
        private final Map<String, Plist> mPlaylists = new LinkedHashMap<String, Plist>();
        /** Subscribed channel id -> time of subscribing. */
        private final Map<String, DateTime> mSubscriptions = new LinkedHashMap<String, DateTime>();
        private final Set<String> mDislikes = new LinkedHashSet<String>();
        private final Set<String> mLikedAtStart = new LinkedHashSet<String>();
        private final Set<String> mSubscribedAtStart = new LinkedHashSet<String>();
        private int mSerial;

        State() {
            for (DataSet.Playlist p : mData.playlists) {
                Plist list = newPlaylist(p.id, p.title, p.description, p.channelId, date(p.publishedAt));
                for (String videoId : p.videoIds) {
                    DateTime published = date(mData.video(videoId).publishedAt);
                    list.items.add(newItem(list, videoId, later(published, list.published)));
                }
                if (p.id.equals(related("watchLater")) || p.id.equals(related("watchHistory"))) {
                    list.privacy = "private";
                }
            }
            for (DataSet.Channel channel : mData.channels) {
                if (!mPlaylists.containsKey(uploads(channel.id))) {
                    Plist list = newPlaylist(uploads(channel.id), "Uploads from " + channel.title, "", channel.id, date(channel.publishedAt));
                    for (DataSet.Video v : mData.videosOfChannel(channel.id)) {
                        list.items.add(newItem(list, v.id, date(v.publishedAt)));
                    }
                }
            }
            for (String channelId : mAccount.subscriptions) {
                mSubscriptions.put(channelId, later(date(mData.channel(channelId).publishedAt), date(mData.channel(mAccount.channelId).publishedAt)));
            }
            mSubscribedAtStart.addAll(mSubscriptions.keySet());
            mLikedAtStart.addAll(likes());
        }

        // ---- videos

        GenericJson videos(Call c) {
            List<DataSet.Video> videos = new ArrayList<DataSet.Video>();
            boolean byId = c.q("id") != null;
            if (byId) {
                for (String id : c.q("id").split(",")) {
                    if (mData.video(id.trim()) != null) videos.add(mData.video(id.trim()));
                }
            } else if ("mostPopular".equals(c.q("chart"))) {
                String region = c.q("regionCode");
                String category = c.q("videoCategoryId");
                for (DataSet.Video v : mData.videos) {
                    if ((region == null || v.regions.isEmpty() || v.regions.contains(region.toUpperCase(Locale.US)))
                            && (category == null || "0".equals(category) || category.equals(v.categoryId))) {
                        videos.add(v);
                    }
                }
                Collections.sort(videos, new Comparator<DataSet.Video>() {
                    @Override
                    public int compare(DataSet.Video a, DataSet.Video b) {
                        return Long.compare(b.viewCount, a.viewCount);
                    }
                });
            } else if (c.q("myRating") != null) {
                user(c);
                for (String id : "like".equals(c.q("myRating")) ? likes() : new ArrayList<String>(mDislikes)) {
                    videos.add(mData.video(id));
                }
            } else {
                throw new ApiError(400, "youtube.parameter", "missingRequiredParameter", "No filter selected. Expected one of: myRating, chart, id");
            }
            VideoListResponse out = new VideoListResponse().setKind("youtube#videoListResponse");
            List<Video> items = new ArrayList<Video>();
            for (DataSet.Video v : page(videos, c, out, byId)) items.add(video(v));
            return out.setItems(items);
        }

        GenericJson getRating(Call c) {
            user(c);
            List<VideoRating> items = new ArrayList<VideoRating>();
            for (String id : required(c, "id").split(",")) {
                if (mData.video(id) != null) items.add(new VideoRating().setVideoId(id).setRating(rating(id)));
            }
            return new VideoGetRatingResponse().setKind("youtube#videoGetRatingResponse").setItems(items);
        }

        GenericJson rate(Call c) {
            user(c);
            String id = required(c, "id");
            String rating = required(c, "rating");
            if (mData.video(id) == null) {
                throw new ApiError(404, "youtube.video", "videoNotFound", "The video that you are trying to rate cannot be found.");
            }
            if (!Arrays.asList("like", "dislike", "none").contains(rating)) {
                throw new ApiError(400, "youtube.video", "invalidRating", "The request contained an unexpected value for the rating parameter.");
            }
            Plist likes = mPlaylists.get(related("likes"));
            boolean liked = likes().contains(id);
            if ("like".equals(rating) && !liked) {
                likes.items.add(0, newItem(likes, id, new DateTime(System.currentTimeMillis())));
            } else if (!"like".equals(rating) && liked) {
                for (Item item : new ArrayList<Item>(likes.items)) {
                    if (item.videoId.equals(id)) likes.items.remove(item);
                }
            }
            if ("dislike".equals(rating)) mDislikes.add(id);
            else mDislikes.remove(id);
            return null;
        }

        // ---- search

        GenericJson search(Call c) {
            String types = c.q("type") == null ? "video,channel,playlist" : c.q("type");
            String channelId = c.q("channelId");
            String relatedTo = c.q("relatedToVideoId");
            List<String> words = new ArrayList<String>();
            for (String w : (c.q("q") == null ? "" : c.q("q")).toLowerCase(Locale.US).split("[\\s|]+")) {
                if (w.length() > 0) words.add(w);
            }
            List<Hit> hits = new ArrayList<Hit>();
            DataSet.Video seed = relatedTo == null ? null : mData.video(relatedTo);
            if (relatedTo != null && (seed == null || !"video".equals(types))) {
                throw new ApiError(400, "youtube.search", "invalidSearchFilter", "The request contains an invalid combination of search filters and/or restrictions.");
            }
            for (DataSet.Video v : mData.videos) {
                if (!types.contains("video") || (channelId != null && !channelId.equals(v.channelId)) || v == seed) continue;
                Hit hit = hit("youtube#video", v.id, v.title, v.description, v.channelId, date(v.publishedAt), v.viewCount, likeCount(v), 0);
                // Related videos are scored here as 3 per shared tag, 2 for the same category and
                // 1 for the same channel, while the public API ranks them in its own way.
                if (seed != null) {
                    for (String tag : v.tags) if (seed.tags.contains(tag)) hit.score += 3;
                    hit.score += (seed.categoryId.equals(v.categoryId) ? 2 : 0) + (seed.channelId.equals(v.channelId) ? 1 : 0);
                    if (hit.score > 0) hits.add(hit);
                } else if (match(hit, words, v.tags + " " + mData.channel(v.channelId).title)) {
                    hits.add(hit);
                }
            }
            for (DataSet.Channel ch : seed == null && types.contains("channel") ? mData.channels : Collections.<DataSet.Channel>emptyList()) {
                List<DataSet.Video> uploads = mData.videosOfChannel(ch.id);
                Hit hit = hit("youtube#channel", ch.id, ch.title, ch.description, ch.id, date(ch.publishedAt), views(uploads), 0, uploads.size());
                if ((channelId == null || channelId.equals(ch.id)) && match(hit, words, "")) hits.add(hit);
            }
            for (Plist p : seed == null && types.contains("playlist") ? mPlaylists.values() : Collections.<Plist>emptyList()) {
                Hit hit = hit("youtube#playlist", p.id, p.title, p.description, p.channelId, p.published, 0, 0, p.items.size());
                if ("public".equals(p.privacy) && (channelId == null || channelId.equals(p.channelId)) && match(hit, words, "")) hits.add(hit);
            }
            sort(hits, seed != null || c.q("order") == null ? "relevance" : c.q("order"));
            SearchListResponse out = new SearchListResponse().setKind("youtube#searchListResponse");
            List<SearchResult> items = new ArrayList<SearchResult>();
            for (Hit h : page(hits, c, out, false)) {
                ResourceId id = new ResourceId().setKind(h.kind);
                if (h.kind.equals("youtube#video")) id.setVideoId(h.id);
                else if (h.kind.equals("youtube#channel")) id.setChannelId(h.id);
                else id.setPlaylistId(h.id);
                ThumbnailDetails thumbnails = h.kind.equals("youtube#video") ? videoThumbnails(h.id)
                        : h.kind.equals("youtube#channel") ? channelThumbnails(h.id) : playlistThumbnails(mPlaylists.get(h.id));
                items.add(new SearchResult().setKind("youtube#searchResult").setId(id).setSnippet(new SearchResultSnippet()
                        .setPublishedAt(h.published).setChannelId(h.channelId).setTitle(h.title).setDescription(h.description)
                        .setThumbnails(thumbnails).setChannelTitle(mData.channel(h.channelId).title).setLiveBroadcastContent("none")));
            }
            return out.setItems(items);
        }

        private static Hit hit(String kind, String id, String title, String description, String channelId, DateTime published,
                               long views, long likes, long count) {
            Hit hit = new Hit();
            hit.kind = kind;
            hit.id = id;
            hit.title = title;
            hit.description = description;
            hit.channelId = channelId;
            hit.published = published;
            hit.views = views;
            hit.likes = likes;
            hit.count = count;
            return hit;
        }

        /** Every word must be in the title, description or extra text; words in the title count double. */
        private static boolean match(Hit hit, List<String> words, String extra) {
            String title = hit.title.toLowerCase(Locale.US);
            String rest = (hit.description + " " + extra).toLowerCase(Locale.US);
            for (String word : words) {
                if (title.contains(word)) hit.score += 2;
                else if (rest.contains(word)) hit.score += 1;
                else return false;
            }
            return true;
        }

        private static void sort(List<Hit> hits, final String order) {
            Collections.sort(hits, new Comparator<Hit>() {
                @Override
                public int compare(Hit a, Hit b) {
                    int byDate = Long.compare(b.published.getValue(), a.published.getValue());
                    if ("date".equals(order)) return byDate;
                    if ("viewCount".equals(order)) return Long.compare(b.views, a.views);
                    if ("rating".equals(order)) return Long.compare(b.likes, a.likes);
                    if ("title".equals(order)) return a.title.compareToIgnoreCase(b.title);
                    if ("videoCount".equals(order)) return Long.compare(b.count, a.count);
                    int byScore = Integer.compare(b.score, a.score);
                    return byScore != 0 ? byScore : b.views != a.views ? Long.compare(b.views, a.views) : byDate;
                }
            });
        }

        // ---- channels

        GenericJson channels(Call c) {
            List<DataSet.Channel> channels = new ArrayList<DataSet.Channel>();
            if (c.q("id") != null) {
                for (String id : c.q("id").split(",")) {
                    if (mData.channel(id.trim()) != null) channels.add(mData.channel(id.trim()));
                }
            } else if (c.flag("mine")) {
                user(c);
                channels.add(mData.channel(mAccount.channelId));
            } else if (c.q("forUsername") != null) {
                for (DataSet.Channel ch : mData.channels) {
                    // forUsername is matched against the channel title with its spaces removed,
                    // ignoring case, while the public API looks up the channel's legacy YouTube
                    // username.
                    if (ch.title.replace(" ", "").equalsIgnoreCase(c.q("forUsername"))) channels.add(ch);
                }
            } else {
                throw new ApiError(400, "youtube.parameter", "missingRequiredParameter", "No filter selected. Expected one of: forUsername, mine, id");
            }
            boolean signedIn = c.token() != null;
            ChannelListResponse out = new ChannelListResponse().setKind("youtube#channelListResponse");
            List<Channel> items = new ArrayList<Channel>();
            for (DataSet.Channel ch : page(channels, c, out, true)) {
                List<DataSet.Video> uploads = mData.videosOfChannel(ch.id);
                ChannelContentDetails.RelatedPlaylists playlists = new ChannelContentDetails.RelatedPlaylists().setUploads(uploads(ch.id));
                if (signedIn && ch.id.equals(mAccount.channelId)) {
                    playlists.setLikes(related("likes")).setFavorites(related("favorites"))
                            .setWatchLater(related("watchLater")).setWatchHistory(related("watchHistory"));
                }
                long subscribers = ch.subscriberCount + (mSubscriptions.containsKey(ch.id) ? 1 : 0) - (mSubscribedAtStart.contains(ch.id) ? 1 : 0);
                String banner = "https://yt3.ggpht.com/" + ch.id + "/w%d-h%d/banner.jpg";
                items.add(new Channel().setKind("youtube#channel").setId(ch.id)
                        .setSnippet(new ChannelSnippet().setTitle(ch.title).setDescription(ch.description).setPublishedAt(date(ch.publishedAt))
                                .setThumbnails(channelThumbnails(ch.id)).setCountry(ch.country))
                        .setContentDetails(new ChannelContentDetails().setRelatedPlaylists(playlists))
                        .setStatistics(new ChannelStatistics().setViewCount(BigInteger.valueOf(views(uploads))).setCommentCount(BigInteger.ZERO)
                                .setSubscriberCount(BigInteger.valueOf(subscribers)).setHiddenSubscriberCount(false)
                                .setVideoCount(BigInteger.valueOf(uploads.size())))
                        .setBrandingSettings(new ChannelBrandingSettings()
                                .setChannel(new ChannelSettings().setTitle(ch.title).setDescription(ch.description).setCountry(ch.country))
                                .setImage(new ImageSettings().setBannerImageUrl(String.format(Locale.US, banner, 1060, 175))
                                        .setBannerMobileImageUrl(String.format(Locale.US, banner, 640, 175))
                                        .setBannerTabletImageUrl(String.format(Locale.US, banner, 1138, 188)))));
            }
            return out.setItems(items);
        }

        // ---- playlists and their items

        GenericJson playlists(Call c) {
            List<Plist> lists = new ArrayList<Plist>();
            boolean byId = c.q("id") != null;
            if (byId) {
                for (String id : c.q("id").split(",")) {
                    Plist p = mPlaylists.get(id.trim());
                    if (p != null && readable(p, c)) lists.add(p);
                }
            } else if (c.flag("mine") || c.q("channelId") != null) {
                String channelId = c.flag("mine") ? user(c).channelId : c.q("channelId");
                for (Plist p : mPlaylists.values()) {
                    if (p.channelId.equals(channelId) && !isRelated(p.id) && readable(p, c)) lists.add(p);
                }
                Collections.sort(lists, new Comparator<Plist>() {
                    @Override
                    public int compare(Plist a, Plist b) {
                        return Long.compare(b.published.getValue(), a.published.getValue());
                    }
                });
            } else {
                throw new ApiError(400, "youtube.parameter", "missingRequiredParameter", "No filter selected. Expected one of: channelId, mine, id");
            }
            PlaylistListResponse out = new PlaylistListResponse().setKind("youtube#playlistListResponse");
            List<Playlist> items = new ArrayList<Playlist>();
            for (Plist p : page(lists, c, out, byId)) items.add(playlist(p));
            return out.setItems(items);
        }

        GenericJson insertPlaylist(Call c) throws IOException {
            DataSet.Account user = user(c);
            Playlist in = JSON.fromString(new String(c.body, "UTF-8"), Playlist.class);
            if (in.getSnippet() == null || in.getSnippet().getTitle() == null || in.getSnippet().getTitle().trim().length() == 0) {
                throw new ApiError(400, "youtube.playlist", "playlistTitleRequired", "The request must specify a playlist title.");
            }
            Plist p = newPlaylist("PL" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US), in.getSnippet().getTitle(),
                    in.getSnippet().getDescription() == null ? "" : in.getSnippet().getDescription(), user.channelId,
                    new DateTime(System.currentTimeMillis()));
            if (in.getStatus() != null && in.getStatus().getPrivacyStatus() != null) {
                p.privacy = in.getStatus().getPrivacyStatus();
            }
            return playlist(p);
        }

        GenericJson playlistItems(Call c) {
            List<Item> items = new ArrayList<Item>();
            Map<Item, Plist> owners = new HashMap<Item, Plist>();
            boolean byId = c.q("id") != null;
            for (Plist p : mPlaylists.values()) {
                for (Item item : p.items) {
                    owners.put(item, p);
                    if (byId && Arrays.asList(c.q("id").split(",")).contains(item.id) && readable(p, c)) items.add(item);
                }
            }
            if (!byId) {
                Plist p = mPlaylists.get(required(c, "playlistId"));
                if (p == null || !readable(p, c)) {
                    throw new ApiError(404, "youtube.playlistItem", "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
                }
                for (Item item : p.items) {
                    if (c.q("videoId") == null || c.q("videoId").equals(item.videoId)) items.add(item);
                }
            }
            PlaylistItemListResponse out = new PlaylistItemListResponse().setKind("youtube#playlistItemListResponse");
            List<PlaylistItem> models = new ArrayList<PlaylistItem>();
            for (Item item : page(items, c, out, byId)) models.add(playlistItem(owners.get(item), item));
            return out.setItems(models);
        }

        GenericJson insertPlaylistItem(Call c) throws IOException {
            DataSet.Account user = user(c);
            PlaylistItem in = JSON.fromString(new String(c.body, "UTF-8"), PlaylistItem.class);
            PlaylistItemSnippet snippet = in.getSnippet();
            if (snippet == null || snippet.getPlaylistId() == null) {
                throw new ApiError(400, "youtube.playlistItem", "playlistIdRequired", "The request does not specify a value for the required playlistId property.");
            }
            Plist p = mPlaylists.get(snippet.getPlaylistId());
            if (p == null) {
                throw new ApiError(404, "youtube.playlistItem", "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            }
            if (!p.channelId.equals(user.channelId)) {
                throw new ApiError(403, "youtube.playlistItem", "playlistItemsNotAccessible", "The request is not properly authorized to insert the specified playlist item.");
            }
            String videoId = snippet.getResourceId() == null ? null : snippet.getResourceId().getVideoId();
            if (videoId == null || mData.video(videoId) == null) {
                throw new ApiError(404, "youtube.playlistItem", "videoNotFound", "The video that you are trying to add to the playlist cannot be found.");
            }
            Item item = newItem(p, videoId, new DateTime(System.currentTimeMillis()));
            Long position = snippet.getPosition();
            boolean first = p.id.equals(related("watchHistory"));
            p.items.add(position != null && position >= 0 && position <= p.items.size() ? position.intValue() : first ? 0 : p.items.size(), item);
            return playlistItem(p, item);
        }

        GenericJson deletePlaylistItem(Call c) {
            DataSet.Account user = user(c);
            String id = required(c, "id");
            for (Plist p : mPlaylists.values()) {
                for (Item item : p.items) {
                    if (item.id.equals(id) && p.channelId.equals(user.channelId)) {
                        p.items.remove(item);
                        return null;
                    }
                }
            }
            throw new ApiError(404, "youtube.playlistItem", "playlistItemNotFound", "The playlist item identified with the request's id parameter cannot be found.");
        }

        // ---- subscriptions

        GenericJson subscriptions(Call c) {
            List<String> channels = new ArrayList<String>();
            if (c.flag("mine") || mAccount.channelId.equals(c.q("channelId"))) {
                if (c.flag("mine")) user(c);
                channels.addAll(mSubscriptions.keySet());
            } else if (c.q("id") != null) {
                for (String channelId : mSubscriptions.keySet()) {
                    if (Arrays.asList(c.q("id").split(",")).contains(subscriptionId(channelId))) channels.add(channelId);
                }
            } else if (c.q("channelId") == null) {
                throw new ApiError(400, "youtube.parameter", "missingRequiredParameter", "No filter selected. Expected one of: channelId, mine, id");
            }
            if (c.q("forChannelId") != null) {
                channels.retainAll(Arrays.asList(c.q("forChannelId").split(",")));
            }
            if ("alphabetical".equals(c.q("order"))) {
                Collections.sort(channels, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return mData.channel(a).title.compareToIgnoreCase(mData.channel(b).title);
                    }
                });
            }
            SubscriptionListResponse out = new SubscriptionListResponse().setKind("youtube#subscriptionListResponse");
            List<Subscription> items = new ArrayList<Subscription>();
            for (String channelId : page(channels, c, out, false)) items.add(subscription(channelId));
            return out.setItems(items);
        }

        GenericJson insertSubscription(Call c) throws IOException {
            DataSet.Account user = user(c);
            Subscription in = JSON.fromString(new String(c.body, "UTF-8"), Subscription.class);
            String channelId = in.getSnippet() == null || in.getSnippet().getResourceId() == null ? null : in.getSnippet().getResourceId().getChannelId();
            if (channelId == null || mData.channel(channelId) == null) {
                throw new ApiError(404, "youtube.subscription", "publisherNotFound", "The resource specified by the request's resourceId.channelId property cannot be found.");
            }
            if (channelId.equals(user.channelId)) {
                throw new ApiError(400, "youtube.subscription", "subscriptionForbidden", "You cannot subscribe to your own channel.");
            }
            if (mSubscriptions.containsKey(channelId)) {
                throw new ApiError(400, "youtube.subscription", "subscriptionDuplicate", "The subscription that you are trying to create already exists.");
            }
            mSubscriptions.put(channelId, new DateTime(System.currentTimeMillis()));
            return subscription(channelId);
        }

        GenericJson deleteSubscription(Call c) {
            user(c);
            String id = required(c, "id");
            for (String channelId : mSubscriptions.keySet()) {
                if (subscriptionId(channelId).equals(id)) {
                    mSubscriptions.remove(channelId);
                    return null;
                }
            }
            throw new ApiError(404, "youtube.subscription", "subscriptionNotFound", "The subscription that you are trying to delete cannot be found.");
        }

        private Subscription subscription(String channelId) {
            DataSet.Channel ch = mData.channel(channelId);
            return new Subscription().setKind("youtube#subscription").setId(subscriptionId(channelId))
                    .setSnippet(new SubscriptionSnippet().setPublishedAt(mSubscriptions.get(channelId)).setTitle(ch.title)
                            .setDescription(ch.description).setChannelId(mAccount.channelId).setThumbnails(channelThumbnails(channelId))
                            .setResourceId(new ResourceId().setKind("youtube#channel").setChannelId(channelId)))
                    .setContentDetails(new SubscriptionContentDetails().setTotalItemCount((long) mData.videosOfChannel(channelId).size())
                            .setNewItemCount(0L).setActivityType("all"));
        }

        private String subscriptionId(String channelId) {
            return base64(mAccount.channelId + ":" + channelId);
        }

        // ---- activities

        /**
         * home: uploads of the subscribed channels and recommendations (videos of other channels,
         * those of the liked videos' categories first); mine: the user's uploads and likes;
         * channelId: that channel's uploads. Newest first.
         */
        GenericJson activities(Call c) {
            List<Hit> acts = new ArrayList<Hit>();
            String channelId = c.q("channelId");
            if (c.flag("home")) {
                user(c);
                Set<String> likedCategories = new LinkedHashSet<String>();
                for (String id : likes()) likedCategories.add(mData.video(id).categoryId);
                for (DataSet.Video v : mData.videos) {
                    if (mSubscriptions.containsKey(v.channelId)) {
                        acts.add(activity("upload", v, v.channelId, date(v.publishedAt)));
                    } else if (!v.channelId.equals(mAccount.channelId) && !likes().contains(v.id) && !mDislikes.contains(v.id)) {
                        Hit act = activity("recommendation", v, v.channelId, date(v.publishedAt));
                        act.reason = likedCategories.contains(v.categoryId) ? "videoLiked" : "videoWatched";
                        acts.add(act);
                    }
                }
            } else if (c.flag("mine") || mAccount.channelId.equals(channelId) && c.token() != null) {
                user(c);
                for (DataSet.Video v : mData.videosOfChannel(mAccount.channelId)) acts.add(activity("upload", v, v.channelId, date(v.publishedAt)));
                for (Item item : mPlaylists.get(related("likes")).items) acts.add(activity("like", mData.video(item.videoId), mAccount.channelId, item.added));
            } else if (channelId != null) {
                for (DataSet.Video v : mData.videosOfChannel(channelId)) acts.add(activity("upload", v, v.channelId, date(v.publishedAt)));
            } else {
                throw new ApiError(400, "youtube.parameter", "missingRequiredParameter", "No filter selected. Expected one of: channelId, home, mine");
            }
            sort(acts, "date");
            ActivityListResponse out = new ActivityListResponse().setKind("youtube#activityListResponse");
            List<Activity> items = new ArrayList<Activity>();
            for (Hit h : page(acts, c, out, false)) {
                ResourceId video = new ResourceId().setKind("youtube#video").setVideoId(h.id);
                ActivityContentDetails details = new ActivityContentDetails();
                if (h.type.equals("upload")) details.setUpload(new ActivityContentDetailsUpload().setVideoId(h.id));
                else if (h.type.equals("like")) details.setLike(new ActivityContentDetailsLike().setResourceId(video));
                else details.setRecommendation(new ActivityContentDetailsRecommendation().setResourceId(video).setReason(h.reason));
                DataSet.Video v = mData.video(h.id);
                items.add(new Activity().setKind("youtube#activity").setId(base64(h.type + ":" + h.channelId + ":" + h.id))
                        .setSnippet(new ActivitySnippet().setPublishedAt(h.published).setChannelId(h.channelId).setTitle(v.title)
                                .setDescription(v.description).setThumbnails(videoThumbnails(v.id))
                                .setChannelTitle(mData.channel(h.channelId).title).setType(h.type))
                        .setContentDetails(details));
            }
            return out.setItems(items);
        }

        private Hit activity(String type, DataSet.Video v, String channelId, DateTime published) {
            Hit hit = hit("youtube#activity", v.id, v.title, "", channelId, published, v.viewCount, 0, 0);
            hit.type = type;
            return hit;
        }

        // ---- categories

        GenericJson videoCategories(Call c) {
            if (c.q("id") == null && c.q("regionCode") == null) {
                throw new ApiError(400, "youtube.parameter", "missingRequiredParameter", "No filter selected. Expected one of: id, regionCode");
            }
            List<VideoCategory> items = new ArrayList<VideoCategory>();
            for (DataSet.Category category : mData.categories) {
                if (c.q("id") == null || Arrays.asList(c.q("id").split(",")).contains(category.id)) {
                    items.add(new VideoCategory().setKind("youtube#videoCategory").setId(category.id)
                            .setSnippet(new VideoCategorySnippet().setTitle(category.title).setAssignable(category.assignable)));
                }
            }
            return new VideoCategoryListResponse().setKind("youtube#videoCategoryListResponse").setItems(items);
        }

        // ---- models

        private Video video(DataSet.Video v) {
            // Dimension, caption, licensed content, privacy, license, embeddability and live
            // broadcast state are fixed values here, while the public API reports each video's own
            // settings.
            return new Video().setKind("youtube#video").setId(v.id)
                    .setSnippet(new VideoSnippet().setPublishedAt(date(v.publishedAt)).setChannelId(v.channelId).setTitle(v.title)
                            .setDescription(v.description).setThumbnails(videoThumbnails(v.id)).setChannelTitle(mData.channel(v.channelId).title)
                            .setTags(v.tags.isEmpty() ? null : v.tags).setCategoryId(v.categoryId).setLiveBroadcastContent("none"))
                    .setContentDetails(new VideoContentDetails().setDuration(v.duration).setDimension("2d").setCaption("false")
                            .setDefinition(v.formats.contains("136") || v.formats.contains("137") ? "hd" : "sd").setLicensedContent(false))
                    .setStatus(new VideoStatus().setUploadStatus(v.isPlayable() ? "processed" : "uploaded").setPrivacyStatus("public")
                            .setLicense("youtube").setEmbeddable(true).setPublicStatsViewable(true))
                    .setStatistics(new VideoStatistics().setViewCount(BigInteger.valueOf(v.viewCount))
                            .setLikeCount(BigInteger.valueOf(likeCount(v)))
                            .setDislikeCount(BigInteger.valueOf(v.dislikeCount + (mDislikes.contains(v.id) ? 1 : 0)))
                            .setFavoriteCount(BigInteger.ZERO).setCommentCount(BigInteger.valueOf(v.commentCount)));
        }

        private Playlist playlist(Plist p) {
            return new Playlist().setKind("youtube#playlist").setId(p.id)
                    .setSnippet(new PlaylistSnippet().setPublishedAt(p.published).setChannelId(p.channelId).setTitle(p.title)
                            .setDescription(p.description).setThumbnails(playlistThumbnails(p)).setChannelTitle(mData.channel(p.channelId).title))
                    .setStatus(new PlaylistStatus().setPrivacyStatus(p.privacy))
                    .setContentDetails(new PlaylistContentDetails().setItemCount((long) p.items.size()));
        }

        private PlaylistItem playlistItem(Plist p, Item item) {
            DataSet.Video v = mData.video(item.videoId);
            return new PlaylistItem().setKind("youtube#playlistItem").setId(item.id)
                    .setSnippet(new PlaylistItemSnippet().setPublishedAt(item.added).setChannelId(p.channelId).setTitle(v.title)
                            .setDescription(v.description).setThumbnails(videoThumbnails(v.id)).setChannelTitle(mData.channel(p.channelId).title)
                            .setPlaylistId(p.id).setPosition((long) p.items.indexOf(item))
                            .setResourceId(new ResourceId().setKind("youtube#video").setVideoId(v.id)))
                    .setContentDetails(new PlaylistItemContentDetails().setVideoId(v.id).setVideoPublishedAt(date(v.publishedAt)));
        }

        private ThumbnailDetails playlistThumbnails(Plist p) {
            if (p.items.isEmpty()) {
                Thumbnail none = thumbnail("https://img.youtube.com/img/no_thumbnail.jpg", 120, 90);
                return new ThumbnailDetails().setDefault(none).setMedium(none).setHigh(none);
            }
            return videoThumbnails(p.items.get(0).videoId);
        }

        // ---- helpers

        private DataSet.Account user(Call c) {
            // Any non-empty token counts as the data set's account here, while the public API
            // checks the token and answers 401 when it is invalid or expired.
            if (c.token() == null) {
                throw new ApiError(401, "global", "required", "Login Required");
            }
            return mAccount;
        }

        /** Private playlists only for their owner. */
        private boolean readable(Plist p, Call c) {
            return !"private".equals(p.privacy) || (c.token() != null && p.channelId.equals(mAccount.channelId));
        }

        private String related(String name) {
            return mAccount.relatedPlaylists.get(name);
        }

        private boolean isRelated(String playlistId) {
            return mAccount.relatedPlaylists.containsValue(playlistId) || playlistId.startsWith("UU");
        }

        private String uploads(String channelId) {
            return channelId.equals(mAccount.channelId) ? related("uploads") : "UU" + channelId.substring(2);
        }

        private List<String> likes() {
            List<String> ids = new ArrayList<String>();
            for (Item item : mPlaylists.get(related("likes")).items) ids.add(item.videoId);
            return ids;
        }

        private String rating(String videoId) {
            return likes().contains(videoId) ? "like" : mDislikes.contains(videoId) ? "dislike" : "none";
        }

        private long likeCount(DataSet.Video v) {
            return v.likeCount + (likes().contains(v.id) ? 1 : 0) - (mLikedAtStart.contains(v.id) ? 1 : 0);
        }

        private Plist newPlaylist(String id, String title, String description, String channelId, DateTime published) {
            Plist p = new Plist();
            p.id = id;
            p.title = title;
            p.description = description;
            p.channelId = channelId;
            p.privacy = "public";
            p.published = published;
            mPlaylists.put(id, p);
            return p;
        }

        private Item newItem(Plist p, String videoId, DateTime added) {
            return new Item(base64(p.id + ":" + (++mSerial)), videoId, added);
        }
    }

    // ---- shared helpers -------------------------------------------------------------------------

    /**
     * The page of a list that pageToken and maxResults (default 5, at most 50) select; sets
     * nextPageToken, prevPageToken and pageInfo of the answer. Lookups by id come whole.
     */
    static <T> List<T> page(List<T> all, Call c, GenericJson out, boolean whole) {
        int size = whole ? Math.max(all.size(), 1) : c.q("maxResults") == null ? 5 : Integer.parseInt(c.q("maxResults"));
        if (size < 0 || size > 50) {
            throw new ApiError(400, "youtube.parameter", "invalidParameter", "Invalid value for maxResults: " + size);
        }
        int start = 0;
        if (c.q("pageToken") != null) {
            try {
                String token = new String(java.util.Base64.getUrlDecoder().decode(c.q("pageToken")), "UTF-8");
                start = Integer.parseInt(token.substring(token.indexOf(':') + 1));
            } catch (Exception e) {
                start = -1;
            }
            if (start < 0 || start > all.size()) {
                throw new ApiError(400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.");
            }
        }
        int end = Math.min(all.size(), start + size);
        if (end < all.size()) out.set("nextPageToken", base64("page:" + end));
        if (start > 0) out.set("prevPageToken", base64("page:" + Math.max(0, start - size)));
        out.set("pageInfo", new PageInfo().setTotalResults(all.size()).setResultsPerPage(size));
        return all.subList(start, end);
    }

    static ThumbnailDetails videoThumbnails(String videoId) {
        String url = "https://img.youtube.com/vi/" + videoId + "/";
        return new ThumbnailDetails().setDefault(thumbnail(url + "default.jpg", 120, 90))
                .setMedium(thumbnail(url + "mqdefault.jpg", 320, 180)).setHigh(thumbnail(url + "hqdefault.jpg", 480, 360));
    }

    static ThumbnailDetails channelThumbnails(String channelId) {
        String url = "https://yt3.ggpht.com/" + channelId + "/s%d-c-k-no/photo.jpg";
        return new ThumbnailDetails().setDefault(thumbnail(String.format(Locale.US, url, 88), 88, 88))
                .setMedium(thumbnail(String.format(Locale.US, url, 240), 240, 240))
                .setHigh(thumbnail(String.format(Locale.US, url, 800), 800, 800));
    }

    private static Thumbnail thumbnail(String url, long width, long height) {
        return new Thumbnail().setUrl(url).setWidth(width).setHeight(height);
    }

    private static long views(List<DataSet.Video> videos) {
        long views = 0;
        for (DataSet.Video v : videos) views += v.viewCount;
        return views;
    }

    static DateTime date(String rfc3339) {
        return DateTime.parseRfc3339(rfc3339);
    }

    private static DateTime later(DateTime a, DateTime b) {
        return a.getValue() >= b.getValue() ? a : b;
    }

    static String base64(String s) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(utf8(s));
    }

    static String digest(String s) {
        try {
            return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(utf8(s)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a form-encoded body. */
    static Map<String, String> formOf(byte[] body) {
        try {
            return new Call("POST", "", new String(body, "UTF-8"), new HashMap<String, String>(), body).query;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String required(Call c, String name) {
        if (c.q(name) == null) {
            throw new ApiError(400, "global", "required", "Required parameter: " + name);
        }
        return c.q(name);
    }
}
