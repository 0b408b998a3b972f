// Stand-in for the Twitter REST API 1.1 on api.twitter.com, for the signed-in test user (the one
// the Twitter Kit stand-in's TwitterAuthClient signs in: id 1, screen name "testuser"):
//   GET /1.1/statuses/home_timeline.json?count=N&since_id=&max_id=   tweets of accounts named after
//       the data set's channels, newest first: every other video is tweeted with its link (a t.co url
//       whose expanded_url is www.youtube.com/watch?v= or youtu.be/), and each account has one tweet
//       without a link; count defaults to 20 (at most 200)
//   GET /1.1/account/verify_credentials.json   the test user
// Requests need an OAuth Authorization header carrying an oauth_token; without one: 401.
package com.eldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class TwitterApi {

    static final String HOST = "api.twitter.com";
    private static final long USER_ID = 1L;
    private static final String SCREEN_NAME = "testuser";
    private static final long EPOCH = 1288834974657L;

    private TwitterApi() {
    }

    static void install(LocalInternet internet) {
        internet.handle(HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                // Only the presence of an oauth_token is checked here, while the real API also
                // verifies the OAuth 1.0a signature, timestamp and nonce and answers 401 when they
                // fail.
                if (auth == null || !auth.startsWith("OAuth ") || !auth.matches(".*oauth_token=\"[^\"]+\".*")) {
                    LocalInternet.send(exchange, 401, "application/json; charset=utf-8",
                            "{\"errors\":[{\"code\":" + (auth == null ? "215,\"message\":\"Bad Authentication data.\"" : "89,\"message\":\"Invalid or expired token.\"") + "}]}");
                } else if ("/1.1/statuses/home_timeline.json".equals(path)) {
                    LocalInternet.send(exchange, 200, "application/json; charset=utf-8", timeline(LocalInternet.query(exchange)).toString());
                } else if ("/1.1/account/verify_credentials.json".equals(path)) {
                    DataSet.Account account = DataSet.get().account;
                    // Only the id, name, screen name and picture URLs are answered here, while the
                    // real endpoint returns a full user object with many more fields.
                    LocalInternet.send(exchange, 200, "application/json; charset=utf-8", user(USER_ID, account.name, SCREEN_NAME).toString());
                } else {
                    LocalInternet.send(exchange, 404, "application/json; charset=utf-8",
                            "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
                }
            }
        });
    }

    private static JsonArray timeline(Map<String, String> q) {
        DataSet data = DataSet.get();
        List<JsonObject> tweets = new ArrayList<JsonObject>();
        for (int i = 1; i < data.videos.size(); i += 2) {
            DataSet.Video v = data.videos.get(i);
            String link = i % 4 == 1 ? "https://www.youtube.com/watch?v=" + v.id : "https://youtu.be/" + v.id;
            long time = YouTubeDataApi.date(v.publishedAt).getValue() + 2 * 3600000L;
            tweets.add(tweet(data.channel(v.channelId), time, v.title + " - new on the channel", link));
        }
        for (DataSet.Channel ch : data.channels) {
            long time = YouTubeDataApi.date(data.videosOfChannel(ch.id).get(0).publishedAt).getValue() - 86400000L;
            tweets.add(tweet(ch, time, "Something new goes up tomorrow. Thanks for watching!", null));
        }
        Collections.sort(tweets, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
            }
        });
        int count = q.get("count") == null ? 20 : Math.max(1, Math.min(200, Integer.parseInt(q.get("count"))));
        long since = q.get("since_id") == null ? 0 : Long.parseLong(q.get("since_id"));
        long max = q.get("max_id") == null ? Long.MAX_VALUE : Long.parseLong(q.get("max_id"));
        JsonArray answer = new JsonArray();
        for (JsonObject tweet : tweets) {
            long id = tweet.get("id").getAsLong();
            if (id > since && id <= max && answer.size() < count) answer.add(tweet);
        }
        return answer;
    }

    /** A tweet of a channel's account at a time (ms); with a link, the text ends with its t.co url. */
    private static JsonObject tweet(DataSet.Channel ch, long time, String text, String link) {
        long id = (time - EPOCH) << 22 | (Math.abs(ch.id.hashCode()) & 0x3fffff);
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray urls = new JsonArray();
        if (link != null) {
            String shortUrl = "https://t.co/" + Long.toString(id & 0xffffffffffL, 36);
            JsonObject url = new JsonObject();
            url.addProperty("url", shortUrl);
            url.addProperty("expanded_url", link);
            url.addProperty("display_url", link.replaceFirst("^https?://(www\\.)?", ""));
            JsonArray indices = new JsonArray();
            indices.add(new JsonPrimitive(text.length() + 1));
            indices.add(new JsonPrimitive(text.length() + 1 + shortUrl.length()));
            url.add("indices", indices);
            urls.add(url);
            text = text + " " + shortUrl;
        }
        JsonObject entities = new JsonObject();
        entities.add("hashtags", new JsonArray());
        entities.add("user_mentions", new JsonArray());
        entities.add("urls", urls);
        JsonObject tweet = new JsonObject();
        tweet.addProperty("created_at", format.format(new Date(time)));
        tweet.addProperty("id", id);
        tweet.addProperty("id_str", String.valueOf(id));
        tweet.addProperty("text", text);
        tweet.add("entities", entities);
        String screenName = ch.title.replaceAll("[^A-Za-z0-9]", "");
        tweet.add("user", user(Math.abs((long) ch.id.hashCode()), ch.title, screenName.substring(0, Math.min(15, screenName.length()))));
        return tweet;
    }

    private static JsonObject user(long id, String name, String screenName) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("id_str", String.valueOf(id));
        user.addProperty("name", name);
        user.addProperty("screen_name", screenName);
        String image = "pbs.twimg.com/profile_images/" + id + "/" + screenName + "_normal.png";
        user.addProperty("profile_image_url", "http://" + image);
        user.addProperty("profile_image_url_https", "https://" + image);
        return user;
    }
}
