// Stand-in for reddit's listing of r/videos: www.reddit.com/r/videos/hot.json?limit=N&after=t3_ID
// (also /r/videos.json and /r/videos/new.json). Its posts are made from the data set: one link post
// per video (to www.youtube.com/watch?v=, youtu.be/ or m.youtube.com/watch?v=, by turns), with score
// likes minus dislikes and posted an hour after the video, plus a stickied self post and a link to a
// site that is not YouTube. "hot" ranks by reddit's hot formula (stickied first), "new" by time. A
// page is {"kind": "Listing", "data": {"children": [{"kind": "t3", "data": {...}}], "after",
// "before"}}; limit defaults to 25 (at most 100); an "after" that is not in the listing gives an
// empty page.
package com.eldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Reddit {

    static final String HOST = "www.reddit.com";

    private Reddit() {
    }

    static void install(LocalInternet internet) {
        internet.handle(HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (!path.matches("/r/videos(/hot|/new)?/?\\.json")) {
                    LocalInternet.send(exchange, 404, "application/json; charset=UTF-8", "{\"message\": \"Not Found\", \"error\": 404}");
                    return;
                }
                Map<String, String> q = LocalInternet.query(exchange);
                int limit = q.get("limit") == null ? 25 : Math.max(1, Math.min(100, Integer.parseInt(q.get("limit"))));
                List<JsonObject> posts = posts(path.contains("/new"));
                int start = 0;
                if (q.get("after") != null) {
                    start = posts.size();
                    for (int i = 0; i < posts.size(); i++) {
                        if (posts.get(i).get("name").getAsString().equals(q.get("after"))) start = i + 1;
                    }
                }
                int end = Math.min(posts.size(), start + limit);
                JsonArray children = new JsonArray();
                for (JsonObject post : posts.subList(start, end)) {
                    JsonObject child = new JsonObject();
                    child.addProperty("kind", "t3");
                    child.add("data", post);
                    children.add(child);
                }
                JsonObject data = new JsonObject();
                data.addProperty("modhash", "");
                data.addProperty("dist", end - start);
                data.add("children", children);
                data.add("after", end < posts.size() ? posts.get(end - 1).get("name") : JsonNull.INSTANCE);
                data.add("before", start > 0 && end > start ? posts.get(start).get("name") : JsonNull.INSTANCE);
                JsonObject listing = new JsonObject();
                listing.addProperty("kind", "Listing");
                listing.add("data", data);
                LocalInternet.send(exchange, 200, "application/json; charset=UTF-8", listing.toString());
            }
        });
    }

    private static List<JsonObject> posts(boolean byTime) {
        DataSet data = DataSet.get();
        List<JsonObject> posts = new ArrayList<JsonObject>();
        String[] links = {"https://www.youtube.com/watch?v=%s", "https://youtu.be/%s", "https://m.youtube.com/watch?v=%s&feature=share"};
        for (int i = 0; i < data.videos.size(); i++) {
            DataSet.Video v = data.videos.get(i);
            String author = data.channel(v.channelId).title.toLowerCase(Locale.US).replaceAll("[^a-z]", "") + "_fan";
            long created = YouTubeDataApi.date(v.publishedAt).getValue() / 1000 + 3600;
            posts.add(post(v.id, v.title, String.format(Locale.US, links[i % 3], v.id), author,
                    v.likeCount - v.dislikeCount, v.commentCount, created, false));
        }
        long newest = 0;
        for (JsonObject post : posts) newest = Math.max(newest, post.get("created_utc").getAsLong());
        posts.add(post("weekly", "Weekly thread: what are you watching?", null, "videos_mod", 240, 180, newest - 86400, true));
        posts.add(post("tideclock", "A tide clock that I built, filmed on my own site", "https://clips.example.org/v/tideclock",
                "harbourmaker", 95, 12, newest - 7200, false));
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // In this stub stickied posts come first in both orders, so the "new" listing also
                // puts the stickied post on top, whereas reddit pins stickied posts only in its
                // "hot" listing and sorts them by time like any other post in "new".
                if (a.get("stickied").getAsBoolean() != b.get("stickied").getAsBoolean()) {
                    return a.get("stickied").getAsBoolean() ? -1 : 1;
                }
                return Double.compare(rank(b), rank(a));
            }

            private double rank(JsonObject post) {
                long score = post.get("score").getAsLong();
                long created = post.get("created_utc").getAsLong();
                return byTime ? created : Math.signum(score) * Math.log10(Math.max(Math.abs(score), 1)) + (created - 1134028003) / 45000.0;
            }
        });
        return posts;
    }

    /** One post; a null url makes a self post. */
    private static JsonObject post(String seed, String title, String url, String author, long score, long comments,
                                   long created, boolean stickied) {
        String id = Long.toString(0x7000000L + (seed.hashCode() & 0xffffffL), 36);
        String slug = title.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
        String permalink = "/r/videos/comments/" + id + "/" + slug + "/";
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("name", "t3_" + id);
        post.addProperty("subreddit", "videos");
        post.addProperty("subreddit_name_prefixed", "r/videos");
        post.addProperty("title", title);
        post.addProperty("author", author);
        post.addProperty("score", score);
        post.addProperty("ups", score);
        post.addProperty("num_comments", comments);
        post.addProperty("created_utc", (double) created);
        post.addProperty("permalink", permalink);
        post.addProperty("url", url != null ? url : "https://www.reddit.com" + permalink);
        post.addProperty("domain", url != null ? url.replaceFirst("^https?://([^/]+).*$", "$1") : "self.videos");
        post.addProperty("is_self", url == null);
        post.addProperty("stickied", stickied);
        post.addProperty("over_18", false);
        // For a link post, the thumbnail here is a YouTube image address or "default", whereas
        // reddit serves link-post thumbnails from its own image host.
        post.addProperty("thumbnail", url == null ? "self" : url.contains("youtu") ? "https://img.youtube.com/vi/" + seed + "/default.jpg" : "default");
        return post;
    }
}
