// Stand-in for the data APIs the app reads (www.googleapis.com, accounts.google.com,
// suggestqueries.google.com, www.reddit.com, img.youtube.com, api.twitter.com, graph.facebook.com):
// registers their stand-in servers with LocalInternet. None is written yet.
package com.eldalia.standin;

public final class DataApiHosts {

    private DataApiHosts() {
    }

    public static void install(LocalInternet internet) {
    }
}
