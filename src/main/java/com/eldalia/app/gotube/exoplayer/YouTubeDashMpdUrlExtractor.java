/*
 * Reads a JSON response as a stream to extract one string: the "dashmpd" value under data → swfcfg
 * → args inside objects of a top-level array. parse uses the parser factory inherited from
 * YouTubePageFetcher and skips subtrees that are not on that path. It stores each match in
 * mMpdURL, which getMpdURL returns. If the input does not start with an array, nothing is read and
 * mMpdURL keeps its previous value, which is null on a new extractor.
 */
package com.eldalia.app.gotube.exoplayer;

import android.content.Context;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;
import com.eldalia.app.gotube.ads.YouTubePageFetcher;

import java.io.IOException;
import java.io.InputStream;

public class YouTubeDashMpdUrlExtractor extends YouTubePageFetcher
{
    /**
     * Holds the most recently parsed dashmpd value; it stays null until a match is found.
     */
    private String mMpdURL;
    public YouTubeDashMpdUrlExtractor(Context context) {
        super(context);
    }

    public String getMpdURL(){
        return mMpdURL;
    }

    @Override
    public void parse(InputStream is) throws IOException {
        JsonParser p = mFactory.createJsonParser(is);
        // Start reading tokens
        JsonToken token = p.nextToken();
        // Only a top-level array is searched; any other first token ends parsing immediately.
        if (token == JsonToken.START_ARRAY)
        {
            // Inside the array so keep checking
            while (token != JsonToken.END_ARRAY)
            {
                token = p.nextToken();
                if (token == JsonToken.START_OBJECT)
                {
                    // inside array objects
                    while (token != JsonToken.END_OBJECT)
                    {
                        // After a FIELD_NAME token, getCurrentName gives that field's name. When
                        // the token is any other kind, the name is read but not used.
                        token = p.nextToken();
                        String field = p.getCurrentName();
                        if (token == JsonToken.FIELD_NAME)
                        {
                            // A field other than "data" is passed without consuming its value. On
                            // the next iteration, that value token falls into the else branch
                            // below. For example, in {"x": {…}, "data": {…}}, the object under "x"
                            // is skipped whole.
                            if(field.equals("data"))
                            {
                                token = p.nextToken();
                                if (token == JsonToken.START_OBJECT)
                                {
                                    // Only the first field inside "data" is checked, so "swfcfg"
                                    // must be the first field of that object to be found.
                                    token = p.nextToken();
                                    field = p.getCurrentName();
                                    if(token == JsonToken.FIELD_NAME)
                                    {
                                        if(field.equals("swfcfg"))
                                        {
                                            token = p.nextToken();
                                            if (token == JsonToken.START_OBJECT)
                                            {
                                                while (token != JsonToken.END_OBJECT)
                                                {
                                                    token = p.nextToken();
                                                    field = p.getCurrentName();
                                                    if(token == JsonToken.FIELD_NAME)
                                                    {
                                                        // Within swfcfg, "args" may come after other fields;
                                                        // object or array values of those fields are skipped
                                                        // whole.
                                                        if(field.equals("args"))
                                                        {
                                                            token = p.nextToken();
                                                            if (token == JsonToken.START_OBJECT)
                                                            {
                                                                while (token != JsonToken.END_OBJECT)
                                                                {
                                                                    token = p.nextToken();
                                                                    if(token == JsonToken.FIELD_NAME)
                                                                    {
                                                                        field = p.getCurrentName();
                                                                        // Example: args {"dashmpd": "u"} sets mMpdURL to
                                                                        // "u". When several array elements carry dashmpd,
                                                                        // the last one wins.
                                                                        if(field.equals("dashmpd"))
                                                                        {
                                                                            token = p.nextToken();
                                                                            mMpdURL = p.getText();
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        // skipChildren jumps past a nested object or array;
                                                                        // on a scalar value it does not move, so the loop
                                                                        // simply advances.
                                                                        p.skipChildren();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        p.skipChildren();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Same skipping as in args: nested values of unrelated fields are
                            // passed over whole, and scalars are stepped past by the next
                            // nextToken.
                            p.skipChildren();
                        }
                    }
                }
            }
        }
    }
}
