/*
 * Builds a YouTube client from tokens already obtained through the browser OAuth flow and stored
 * in a GoogleAccountInfo. init wraps the access token, refresh token and expiry time in a
 * GoogleCredential along with the app's client id and secret. This lets the library refresh the
 * access token once it expires. Every request also carries the app's API key. init must be called
 * before getOAuthToken or getYouTube.
 */
package com.eldalia.app.gotube.webOAuth2;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequest;
import com.google.api.services.youtube.YouTubeRequestInitializer;
import com.eldalia.app.gotube.GoTubeLogger;
import com.turbotube.app.R;

import java.io.IOException;
import java.util.Arrays;

public class WebLogin implements YouTubeLogin {

    private static String LOG_TAG = "YouTubeAPIHelper";

    private GoogleAccountInfo mGoogleAccountInfo;
    private Context mContext;

    private GoogleCredential mCredentials;
    private YouTube mYouTube;


    @Override
    public void init(Context context, GoogleAccountInfo googleAccountInfo) {
        mContext = context;

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = new AndroidJsonFactory();

        GoTubeLogger.debug(LOG_TAG, "Logging in with token");
        // The client secrets are what let the credential use the refresh token to get new access
        // tokens.
        mCredentials = new GoogleCredential.Builder().setTransport(transport).setJsonFactory(jsonFactory)
                .setClientSecrets(mContext.getString(R.string.cred_gdata_client_id), mContext.getString(R.string.cred_gdata_client_secret)).build()
                .setAccessToken(googleAccountInfo.getAuthToken())
                .setRefreshToken(googleAccountInfo.getRefreshToken())
                .setExpirationTimeMilliseconds(googleAccountInfo.getExpirationTime())
                .createScoped(Arrays.asList("https://www.googleapis.com/auth/youtube"));

        mYouTube = new YouTube.Builder(
                transport,
                jsonFactory,
                mCredentials).setApplicationName(mContext.getString(R.string.app_name))
                .setYouTubeRequestInitializer(
                        new YouTubeRequestInitializer() {
                            @Override
                            protected void initializeYouTubeRequest(YouTubeRequest<?> request)
                                    throws IOException {
                                request.setKey(mContext.getString(R.string.cred_gdata_api_key));
                                super.initializeYouTubeRequest(request);
                            }
                        }
                )
                .build();
        mGoogleAccountInfo = googleAccountInfo;
    }

    @Override
    public String getOAuthToken() {
        // Returns null when no account name was fetched, even if an access token exists. Otherwise
        // it returns the credential's current access token, which may have been refreshed since
        // init.
        return mGoogleAccountInfo.getAccountName() == null ? null : mCredentials.getAccessToken();
    }

    @Override
    public YouTube getYouTube() {
        return mYouTube;
    }
}
