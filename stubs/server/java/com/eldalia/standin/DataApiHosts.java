// Stand-in for the data APIs the app reads: registers with LocalInternet the stand-in servers of
// www.googleapis.com (YouTube Data API v3 and OAuth user info: YouTubeDataApi), accounts.google.com
// (GoogleAccounts), suggestqueries.google.com (Suggestions), www.reddit.com (Reddit), the image hosts
// img.youtube.com, yt3.ggpht.com and pbs.twimg.com (Thumbnails), api.twitter.com (TwitterApi) and
// graph.facebook.com with its sign-in dialog on m.facebook.com (FacebookGraph); and the short links
// youtu.be/ID that those feeds carry, which redirect (301) to www.youtube.com/watch?v=ID&feature=youtu.be.
package com.eldalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class DataApiHosts {

    private DataApiHosts() {
    }

    public static void install(LocalInternet internet) {
        YouTubeDataApi.install(internet);
        GoogleAccounts.install(internet);
        Suggestions.install(internet);
        Reddit.install(internet);
        Thumbnails.install(internet);
        TwitterApi.install(internet);
        FacebookGraph.install(internet);
        internet.handle("youtu.be", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring(1);
                exchange.getResponseHeaders().set("Location", "https://www.youtube.com/watch?v=" + id + "&feature=youtu.be");
                LocalInternet.send(exchange, 301, "text/html; charset=utf-8", "<a href=\"https://www.youtube.com/watch?v=" + id + "\">moved</a>");
            }
        });
    }

    /**
     * Forgets what users changed through these servers (playlists, playlist items, subscriptions,
     * ratings, OAuth codes): the next request starts again from the data set. Works from any class
     * loader.
     */
    public static void reset() {
        LocalInternet.shared().remove(YouTubeDataApi.STATE_KEY);
        LocalInternet.shared().remove(GoogleAccounts.CODES_KEY);
    }
}
