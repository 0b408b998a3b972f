/*
 * Holds the OAuth constants that the login classes share, plus getToken, which posts an
 * authorization code to Google's token endpoint and parses the reply as JSON. getToken runs in
 * three stages: send the form POST and keep the response stream, read that stream into a string,
 * then parse the string. Each stage logs its own failure and lets the next one run, so any failure
 * ends in a null result. The call blocks on the network and must run off the UI thread, as it does
 * inside AccessTokenService.
 */
package com.eldalia.app.gotube.webOAuth2;

import android.app.Activity;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.turbotube.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleOAuthUtil {

    /**
     * Must be the same in the authorization request and the token exchange; WebLoginForm.open and
     * getToken both read it.
     */
    public static String REDIRECT_URI = "http://localhost";
    public static String GRANT_TYPE = "authorization_code";
    public static String USER_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
    public static String USER_INFO_URL = "https://www.googleapis.com/oauth2/v1/userinfo";

    /**
     * KEY_LOGIN_INFO names the Intent extra that carries the GoogleAccountInfo from WebLoginForm.
     */
    public static String KEY_LOGIN_TYPE = "logintype";
    public static String KEY_AUTH_TOKEN = "authToken";
    public static String KEY_REFRESH_TOKEN = "refreshtoken";
    public static String KEY_TOKEN_EXPIRATION_TIME = "expirationtime";
    public static String KEY_USER_ACCOUNT = "account";
    public static String KEY_LOGIN_INFO = "logininfo";
    private static String LOG_TAG = "YouTubeAPIHelper";

    /**
     * A non-null result is whatever JSON the endpoint sent, so it can be an error reply with no
     * access_token, which makes AccessTokenService log a JSONException.
     */
    public static JSONObject getToken(String authCode, Activity activity){
            JSONObject jObj = null;
            String json = "";
            InputStream is = null;
            try {
                OkHttpClient client = HTTPClient.getClient(0);

            Map<String, String> header = new LinkedHashMap<>();
            header.put("Content-Type", "application/x-www-form-urlencoded");

            String path = "https://accounts.google.com/o/oauth2/token?access_token=" + authCode;
            // The form sends the code, the client credentials from resources, the same redirect
            // URI that open used and the authorization_code grant type; OAuth rejects the exchange
            // if the redirect URI differs.
            RequestBody body = new FormEncodingBuilder()
                    .add("code", authCode)
                    .add("client_id", activity.getResources().getText(R.string.cred_gdata_client_id).toString())
                    .add("client_secret", activity.getResources().getText(R.string.cred_gdata_client_secret).toString())
                    .add("redirect_uri", REDIRECT_URI)
                    .add("grant_type", GRANT_TYPE)
                    .build();
            Request request = new Request.Builder()
                    .url(path)
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            Response httpResponse  = call.execute();
            is = httpResponse.body().byteStream();
        } catch (UnsupportedEncodingException e) {
            GoTubeLogger.error(LOG_TAG, e.toString());
        } catch (ClientProtocolException e) {
            GoTubeLogger.error(LOG_TAG, e.toString());
        } catch (IOException e) {
            GoTubeLogger.error(LOG_TAG, e.toString());
        }
        // If the request failed, is is still null, so building the reader throws and the broad
        // catch absorbs it; json then fails to parse below and null is returned.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine())!=null) {
                sb.append(line).append("\n");
            }
            json = sb.toString();
        } catch (Exception e) {
            e.getMessage();
            GoTubeLogger.error(LOG_TAG, "Buffer Error, Error converting result " + e.toString());
        } finally {
            // Closes the response stream on every path that obtained one.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    GoTubeLogger.error(LOG_TAG, e.toString());
                }
            }
        }

        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            GoTubeLogger.error(LOG_TAG, "JSON Parser, Error parsing data " + e.toString());
        }
        return jObj;
    }

    public static enum GoogleLogicType {
        LOGOUT, NATIVE, WEB
    }
}
