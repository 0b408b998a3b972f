/*
 * Swaps an OAuth authorization code for tokens off the UI thread while a cancelable progress
 * dialog is shown, then looks up the account's display name. doInBackground gets the token JSON
 * from GoogleOAuthUtil.getToken and copies the access token, refresh token and absolute expiry
 * time into a GoogleAccountInfo. It then calls fetchAccountData with the new access token to get
 * the name. Failures are logged, not thrown, so the result has either no fields set or tokens with
 * a null name. onPostExecute only dismisses the dialog, so callers that need the result override
 * it, as WebLoginForm does.
 */
package com.eldalia.app.gotube.webOAuth2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.turbotube.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenService extends AsyncTask<String, String, GoogleAccountInfo> {
    private static String LOG_TAG = "YouTubeAPIHelper";
    private String mAuthCode;
    private Activity mActivity;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI thread.
     */
    private ProgressDialog mProgressDialog;

    public AccessTokenService(Activity activity, String authCode) {
        mAuthCode = authCode;
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(mActivity.getResources().getText(R.string.str_authorize));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    @Override
    protected GoogleAccountInfo doInBackground(String... strings) {
        GoogleAccountInfo googleAccountInfo = new GoogleAccountInfo();
        JSONObject jsonObject = GoogleOAuthUtil.getToken(mAuthCode, mActivity);
        if (jsonObject != null) {
            try {
                String token = jsonObject.getString("access_token");
                String expire = jsonObject.getString("expires_in");
                // getString throws JSONException when a key is missing, so a reply without any one
                // of these three keys leaves every field unset.
                String refresh = jsonObject.getString("refresh_token");

                GoTubeLogger.debug(LOG_TAG, "Token Access received");
                GoTubeLogger.debug(LOG_TAG, "Expire: " + expire);
                GoTubeLogger.debug(LOG_TAG, "Refresh token received");

                googleAccountInfo.setAuthToken(token);
                googleAccountInfo.setRefreshToken(refresh);
                // expires_in is a lifetime in seconds, e.g. 3600; stored as the absolute time in
                // ms that WebLogin hands to setExpirationTimeMilliseconds.
                googleAccountInfo.setExpirationTime(System.currentTimeMillis() + Long.valueOf(expire) * 1000L);
                // This second blocking request also runs on the background thread; if it fails,
                // the account name stays null.
                googleAccountInfo.setAccountName(fetchAccountData(token));
            } catch (JSONException e) {
                GoTubeLogger.error(LOG_TAG, e.getMessage());
            }
        } else {
            GoTubeLogger.error(LOG_TAG, "Error getting access token.");
        }
        return googleAccountInfo;
    }

    @Override
    protected void onPostExecute(GoogleAccountInfo googleAccountInfo) {
        super.onPostExecute(googleAccountInfo);
        mProgressDialog.dismiss();
    }

    /**
     * Calls the user-info endpoint with the access token as a query parameter, reads the whole
     * body line by line and returns its "name" field, or null when the request, read or parse
     * fails.
     */
    private String fetchAccountData(String token){
        JSONObject response = null;
        String name = null;
        try {
            OkHttpClient client = HTTPClient.getClient(0);

            Map<String, String> header = new LinkedHashMap<>();
            header.put("Content-Type", "application/json");

            String url = GoogleOAuthUtil.USER_INFO_URL+"?access_token="+token;
            Request request = HTTPClient.newRequest(url, header);
            Call call = client.newCall(request);
            Response httpResponse  = call.execute();
            InputStream json = httpResponse.body().byteStream();
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(json, "iso-8859-1"), 8);
                String line;
                while((line = reader.readLine())!=null) {
                    sb.append(line).append("\n");
                }
            } finally {
                json.close();
            }
            response = new JSONObject(sb.toString());
            name = response.getString("name");
            GoTubeLogger.debug(LOG_TAG, "Account Name: " + name);
        } catch (MalformedURLException e) {
            GoTubeLogger.error(LOG_TAG, e.getMessage());
        } catch (IOException e) {
            GoTubeLogger.error(LOG_TAG, e.getMessage());
        } catch (JSONException e) {
            GoTubeLogger.error(LOG_TAG, e.getMessage());
        }
        return name;
    }
}
