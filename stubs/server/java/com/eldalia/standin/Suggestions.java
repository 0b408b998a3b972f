// Stand-in for the search suggestion service suggestqueries.google.com/complete/search?q=Q&client=C:
// up to ten phrases of the data set (video and channel titles and video tags, in lower
// case) that start with the query or have a word that does, the most viewed first. client=firefox
// gives ["q",["s1","s2"]]; any other client (youtube with hjson=t, as the app asks) gives
// ["q",[["s1",0],["s2",0]],{"k":1}].
package com.eldalia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Suggestions {

    static final String HOST = "suggestqueries.google.com";

    private Suggestions() {
    }

    static void install(LocalInternet internet) {
        internet.handle(HOST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"/complete/search".equals(exchange.getRequestURI().getPath())) {
                    LocalInternet.send(exchange, 404, "text/plain", "Not Found");
                    return;
                }
                Map<String, String> q = LocalInternet.query(exchange);
                String query = q.get("q") == null ? "" : q.get("q");
                boolean plain = "firefox".equals(q.get("client"));
                JsonArray list = new JsonArray();
                for (String phrase : suggest(query)) {
                    if (plain) {
                        list.add(new JsonPrimitive(phrase));
                    } else {
                        JsonArray entry = new JsonArray();
                        entry.add(new JsonPrimitive(phrase));
                        entry.add(new JsonPrimitive(0));
                        list.add(entry);
                    }
                }
                JsonArray answer = new JsonArray();
                answer.add(new JsonPrimitive(query));
                answer.add(list);
                if (!plain) {
                    JsonObject extra = new JsonObject();
                    extra.addProperty("k", 1);
                    answer.add(extra);
                }
                LocalInternet.send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
            }
        });
    }

    static List<String> suggest(String query) {
        String prefix = query.trim().toLowerCase(Locale.US);
        final Map<String, Long> weights = new LinkedHashMap<String, Long>();
        DataSet data = DataSet.get();
        for (DataSet.Video v : data.videos) {
            add(weights, v.title, v.viewCount);
            for (String tag : v.tags) add(weights, tag, v.viewCount);
        }
        for (DataSet.Channel ch : data.channels) add(weights, ch.title, ch.subscriberCount);
        List<String> found = new ArrayList<String>();
        for (String phrase : weights.keySet()) {
            if (prefix.length() > 0 && (phrase.startsWith(prefix) || phrase.contains(" " + prefix))) found.add(phrase);
        }
        // Suggestions are ranked by the highest view or subscriber count in the data set for each
        // phrase, while the public service ranks them by what people search for.
        Collections.sort(found, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(weights.get(b), weights.get(a));
            }
        });
        return found.subList(0, Math.min(10, found.size()));
    }

    private static void add(Map<String, Long> weights, String phrase, long weight) {
        String key = phrase.toLowerCase(Locale.US);
        Long old = weights.get(key);
        weights.put(key, old == null ? weight : Math.max(old, weight));
    }
}
