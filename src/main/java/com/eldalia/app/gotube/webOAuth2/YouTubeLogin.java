/*
 * Contract shared by NativeLogin and WebLogin: call init first, then read the YouTube client or
 * the token.
 */
package com.eldalia.app.gotube.webOAuth2;

import android.content.Context;

import com.google.api.services.youtube.YouTube;

public interface YouTubeLogin {

    public void init(Context context, GoogleAccountInfo googleAccountInfo);
    public String getOAuthToken();
    public YouTube getYouTube();
}
