// Stand-in for the data APIs the app reads: registers with LocalInternet the stand-in servers of
// www.googleapis.com (YouTube Data API v3 and OAuth user info: YouTubeDataApi), accounts.google.com
// (GoogleAccounts), suggestqueries.google.com (Suggestions), www.reddit.com (Reddit), the image hosts
// img.youtube.com, yt3.ggpht.com and pbs.twimg.com (Thumbnails), api.twitter.com (TwitterApi) and
// graph.facebook.com (FacebookGraph).
package com.eldalia.standin;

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
