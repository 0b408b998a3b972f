// Stand-in for the Facebook Graph API on graph.facebook.com (paths with or without a /vN.N prefix, as
// facebook-android-sdk 3.23.1 sends them: /v2.2/PATH?fields=...&access_token=...&format=json&sdk=android)
// for the signed-in test user:
//   me/home     the news feed: every other video of the data set shared by the page of its channel
//               (type "video", link www.youtube.com/watch?v=, source its embed player), a video
//               uploaded to Facebook itself (source on fbcdn-video-a.akamaihd.net), a link and a
//               status post; newest first, limit (default 25) and offset, "paging.next" while more
//               remain; "fields" picks the fields of each post
//   me          the user's id and name;  me/permissions  the granted permissions
// Every request needs an access_token; without one: 400 OAuthException (code 2500).
// Sign-in is a plain stand-in on m.facebook.com: the OAuth dialog (/vN.N/dialog/oauth?redirect_uri=...)
// redirects (302) at once to redirect_uri#access_token=NEW_TOKEN&expires_in=..., as if the user agreed.
package com.eldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class FacebookGraph {

    static final String HOST = "graph.facebook.com";
    static final String DIALOG_HOST = "m.facebook.com";
    private static final String USER_ID = "100004815162342";

    private FacebookGraph() {
    }

    static void install(LocalInternet internet) {
        internet.handle(DIALOG_HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = LocalInternet.query(exchange);
                if (!exchange.getRequestURI().getPath().endsWith("/dialog/oauth") || q.get("redirect_uri") == null) {
                    LocalInternet.send(exchange, 404, "text/html; charset=utf-8", "<p>Not found</p>");
                    return;
                }
                String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
                exchange.getResponseHeaders().set("Location", q.get("redirect_uri") + "#access_token=" + token
                        + "&expires_in=5184000&granted_scopes=" + (q.get("scope") != null ? q.get("scope") : "public_profile"));
                LocalInternet.send(exchange, 302, "text/html; charset=utf-8", "");
            }
        });
        internet.handle(HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = LocalInternet.query(exchange);
                if ("POST".equals(exchange.getRequestMethod())) {
                    q.putAll(YouTubeDataApi.formOf(LocalInternet.body(exchange)));
                }
                String path = exchange.getRequestURI().getPath().replaceFirst("^/v\\d+\\.\\d+", "").replaceFirst("/$", "");
                JsonObject answer = new JsonObject();
                int status = 200;
                // Any non-empty access_token passes here, even one the dialog never issued or one
                // long expired; the real Graph API rejects such tokens with an OAuthException,
                // code 190.
                if (q.get("access_token") == null || q.get("access_token").length() == 0) {
                    status = 400;
                    answer.add("error", error("An active access token must be used to query information about the current user.", 2500));
                } else if ("/me/home".equals(path)) {
                    answer = feed(q);
                } else if ("/me".equals(path)) {
                    answer.addProperty("id", USER_ID);
                    answer.addProperty("name", DataSet.get().account.name);
                } else if ("/me/permissions".equals(path)) {
                    JsonArray data = new JsonArray();
                    // The list is fixed: public_profile and read_stream are reported as granted
                    // whatever scope the dialog was asked for, whereas the real endpoint lists
                    // what the user granted to that token.
                    for (String permission : new String[]{"public_profile", "read_stream"}) {
                        JsonObject granted = new JsonObject();
                        granted.addProperty("permission", permission);
                        granted.addProperty("status", "granted");
                        data.add(granted);
                    }
                    answer.add("data", data);
                } else {
                    status = 404;
                    answer.add("error", error("Unknown path components: " + path, 2500));
                }
                LocalInternet.send(exchange, status, "application/json; charset=UTF-8", answer.toString());
            }
        });
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        return error;
    }

    private static JsonObject feed(Map<String, String> q) {
        DataSet data = DataSet.get();
        List<JsonObject> posts = new ArrayList<JsonObject>();
        long newest = 0;
        for (int i = 0; i < data.videos.size(); i += 2) {
            DataSet.Video v = data.videos.get(i);
            DataSet.Channel ch = data.channel(v.channelId);
            long time = YouTubeDataApi.date(v.publishedAt).getValue() + 3 * 3600000L;
            newest = Math.max(newest, time);
            posts.add(post(ch.title, time, "video", "https://www.youtube.com/watch?v=" + v.id,
                    "https://www.youtube.com/embed/" + v.id + "?autoplay=1", v.title, "Shared from our channel."));
        }
        DataSet.Channel first = data.channels.get(0);
        posts.add(post(first.title, newest - 5400000L, "video", "https://www.facebook.com/" + page(first.title) + "/videos/1730542",
                "https://fbcdn-video-a.akamaihd.net/hvideo-ak-xfa1/v/t42.1790-2/1730542_n.mp4", "Behind the counter", "A short one, filmed on a phone."));
        posts.add(post(data.account.name, newest - 86400000L, "link", "https://clips.example.org/v/tideclock", null,
                "A tide clock", "Found this and thought of the coast walks."));
        posts.add(post(data.account.name, newest - 2 * 86400000L, "status", null, null, null, "Finally a weekend with no rain."));
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("created_time").getAsString().compareTo(a.get("created_time").getAsString());
            }
        });
        int limit = q.get("limit") == null ? 25 : Math.max(1, Integer.parseInt(q.get("limit")));
        int offset = q.get("offset") == null ? 0 : Math.max(0, Integer.parseInt(q.get("offset")));
        List<String> fields = q.get("fields") == null ? null : Arrays.asList(q.get("fields").split(","));
        JsonArray page = new JsonArray();
        for (JsonObject post : posts.subList(Math.min(offset, posts.size()), Math.min(offset + limit, posts.size()))) {
            if (fields != null) {
                for (String name : new ArrayList<String>(keys(post))) {
                    if (!name.equals("id") && !fields.contains(name)) post.remove(name);
                }
            }
            page.add(post);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", page);
        if (offset + limit < posts.size()) {
            JsonObject paging = new JsonObject();
            paging.addProperty("next", "https://graph.facebook.com/v2.2/me/home?limit=" + limit + "&offset=" + (offset + limit)
                    + (q.get("fields") != null ? "&fields=" + q.get("fields") : "") + "&access_token=" + q.get("access_token"));
            answer.add("paging", paging);
        }
        return answer;
    }

    private static List<String> keys(JsonObject object) {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, ?> e : object.entrySet()) keys.add(e.getKey());
        return keys;
    }

    private static String page(String name) {
        return name.replaceAll("[^A-Za-z0-9]", "");
    }

    /** A post by a page or the user at a time (ms); null link, source or name are left out. */
    private static JsonObject post(String poster, long time, String type, String link, String source, String name, String message) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String posterId = poster.equals(DataSet.get().account.name) ? USER_ID : String.valueOf(200000000000000L + Math.abs((long) poster.hashCode()));
        JsonObject from = new JsonObject();
        from.addProperty("id", posterId);
        from.addProperty("name", poster);
        JsonObject post = new JsonObject();
        post.addProperty("id", posterId + "_" + (time / 1000));
        post.add("from", from);
        post.addProperty("message", message);
        post.addProperty("type", type);
        if (link != null) post.addProperty("link", link);
        if (source != null) post.addProperty("source", source);
        if (name != null) post.addProperty("name", name);
        post.addProperty("created_time", format.format(new Date(time)));
        return post;
    }
}
