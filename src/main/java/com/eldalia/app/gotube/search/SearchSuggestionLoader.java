/*
 * Fetches up to five search suggestions for a single query over HTTP and returns them as a cursor
 * with the columns _ID and "suggestion", which the search view's adapter reads. Overriding
 * loadInBackground means no content provider query runs. The query is fixed for each loader
 * instance, so a new query needs a new loader.
 */
package com.eldalia.app.gotube.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.Html;

import com.eldalia.app.gotube.GoTubeLogger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Loads suggestions from the Youtube search suggestion proxy
 */
public class SearchSuggestionLoader extends CursorLoader {

    private String mQuery;

    public SearchSuggestionLoader(Context context, String query) {
        super(context);
        mQuery = query;
    }

    @Override
    public Cursor loadInBackground(){
        HttpClient client = new DefaultHttpClient();
        MatrixCursor cursor  = new MatrixCursor(new String[]{ BaseColumns._ID,
                "suggestion" });
        try {
            // The query is URL-encoded as UTF-8, so for example "cat videos" becomes "cat+videos".
            String url =  "http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube" +
                    "&hjson=t&cp=1&q=" + URLEncoder.encode(mQuery, "utf-8") + "&alt=json";
            HttpGet get = new HttpGet(url);
            get.setHeader("Accept", "application/json");
            HttpResponse jsonResponse = client.execute(get);
            String stringRsp = EntityUtils.toString(jsonResponse.getEntity());
            // The second element of the response holds the suggestion entries, and the first
            // element of each entry is its text. At most five rows are added, with ids 0 to 4, so
            // eight entries still yield only rows 0 to 4.
            JSONArray suggestions = new JSONArray(stringRsp).getJSONArray(1);
            for(int i=0;i<suggestions.length() && i<5;i++){
                String suggestion = suggestions.getJSONArray(i).getString(0);
                // Converts HTML entities in the text to plain characters, for example &amp; to &.
                suggestion = Html.fromHtml(suggestion).toString();
                cursor.addRow(new Object[]{i, suggestion});
            }
        }
        catch(Exception e){
            // On any network or parsing failure the error is logged, and the cursor comes back
            // with whatever rows were already added, possibly none.
            GoTubeLogger.warning("SearchSuggestionLoader", e.getMessage(), e);
        }
        finally {
            client.getConnectionManager().shutdown();
        }
        return cursor;
    }
}
