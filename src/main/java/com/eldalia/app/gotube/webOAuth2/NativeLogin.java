/*
 * Builds a YouTube client authorized through an account on the device, using
 * GoogleAccountCredential with the YouTube scope. init must run first, because it creates the
 * credential and client that getOAuthToken and getYouTube read. If the account info has no account
 * name, the client is built with no credential, so requests carry only the API key. getOAuthToken
 * returns null when no account is selected or when fetching the token fails.
 */
package com.eldalia.app.gotube.webOAuth2;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequest;
import com.google.api.services.youtube.YouTubeRequestInitializer;
import com.eldalia.app.gotube.GoTubeLogger;
import com.turbotube.app.R;

import java.io.IOException;
import java.util.Arrays;

public class NativeLogin implements YouTubeLogin {
    private GoogleAccountInfo mGoogleAccountInfo;
    private Context mContext;

    private GoogleAccountCredential mCredentials;
    private YouTube mYouTube;

    @Override
    public void init(Context context, GoogleAccountInfo googleAccountInfo) {
        mContext = context;

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = new AndroidJsonFactory();

        mCredentials = GoogleAccountCredential.usingOAuth2(
                mContext, Arrays.asList("https://www.googleapis.com/auth/youtube"));
        // Makes the credential wait longer and longer between retries of a failed token fetch.
        mCredentials.setBackOff(new ExponentialBackOff());

        if (googleAccountInfo.getAccountName() != null) {
            GoTubeLogger.debug("YouTubeAPIHelper", "Logging in with account: " + googleAccountInfo.getAccountName());
            mCredentials.setSelectedAccountName(googleAccountInfo.getAccountName());
        }

        mYouTube = new YouTube.Builder(
                transport,
                jsonFactory,
                googleAccountInfo.getAccountName() == null ? null : mCredentials)
                .setApplicationName(mContext.getString(R.string.app_name))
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
        String token = null;
        if (mCredentials.getSelectedAccount() != null) {
            try {
                // getToken blocks while it talks to Play services, so this method must not be
                // called on the UI thread.
                token = mCredentials.getToken();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    @Override
    public YouTube getYouTube() {
        return mYouTube;
    }
}
