/*
 * Pulls the ad tag URLs out of a YouTube watch page fetched in its prefetch JSON form. parse
 * streams the response and walks a top-level array of objects along the path data, swfcfg, args.
 * It keeps the "ad_tag" and "dynamic_allocation_ad_tag" string values and skips every other field
 * value without reading it. Either getter returns null when its field was not found, so read them
 * only after fetch has returned.
 */
package com.eldalia.app.gotube.ads;

import android.content.Context;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;

import java.io.IOException;
import java.io.InputStream;

public class YouTubeAdTagURLExtractor extends YouTubePageFetcher {

    private String mAdTagUrl;
    private String mDynamicAllocationAdTagUrl;

    public YouTubeAdTagURLExtractor(Context context) {
        super(context);
    }

    public String getAdTagUrl() {
        return mAdTagUrl;
    }

    public String getDynamicAllocationAdTagUrl() {
        return mDynamicAllocationAdTagUrl;
    }

    @Override
    public void parse(InputStream in) throws IOException {
        JsonParser jp = mFactory.createJsonParser(in);
        JsonToken t = jp.nextToken();
        String name;

        if (t == JsonToken.START_ARRAY) {
            // Each loop stops on null as well as on the closing token, so a truncated response
            // ends parsing instead of looping.
            while (t != null && t != JsonToken.END_ARRAY) {
                t = jp.nextToken();

                if (t == JsonToken.START_OBJECT) {
                    while (t != null && t != JsonToken.END_OBJECT) {
                        t = jp.nextToken();
                        name = jp.getCurrentName();
                        // Any token other than a data field name gets skipChildren, which skips a
                        // whole nested object or array, so only fields of the current object are
                        // checked.
                        if (t == JsonToken.FIELD_NAME && name.equals("data")) {
                            t = jp.nextToken();
                            if (t == JsonToken.START_OBJECT) {
                                // Only the first field inside data is examined, and it must be
                                // swfcfg.
                                t = jp.nextToken();
                                name = jp.getCurrentName();
                                if (t == JsonToken.FIELD_NAME) {
                                    if (name.equals("swfcfg")) {
                                        t = jp.nextToken();
                                        if (t == JsonToken.START_OBJECT) {
                                            while (t != null && t != JsonToken.END_OBJECT) {
                                                t = jp.nextToken();
                                                name = jp.getCurrentName();
                                                if (t == JsonToken.FIELD_NAME && name.equals("args")) {
                                                    t = jp.nextToken();
                                                    if (t == JsonToken.START_OBJECT) {
                                                        while (t != null && t != JsonToken.END_OBJECT) {
                                                            t = jp.nextToken();
                                                            if (t == JsonToken.FIELD_NAME) {
                                                                name = jp.getCurrentName();
                                                                // Advancing to the value token before getText
                                                                // returns the URL string rather than the field name.
                                                                if (name.equals("ad_tag")) {
                                                                    t = jp.nextToken();
                                                                    mAdTagUrl = jp.getText();
                                                                } else if (name.equals("dynamic_allocation_ad_tag")) {
                                                                    t = jp.nextToken();
                                                                    mDynamicAllocationAdTagUrl = jp.getText();
                                                                }
                                                            } else jp.skipChildren();
                                                        }
                                                    }
                                                } else jp.skipChildren();
                                            }
                                        }
                                    }
                                }
                            }
                        } else jp.skipChildren();
                    }
                }
            }
        }
    }
}
