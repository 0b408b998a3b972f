/*
 * Runs Google's browser sign-in inside a dialog WebView and watches page loads for the redirect
 * that carries the authorization code. open loads the authorization URL and shows the dialog.
 * onPageFinished takes the code from the first matching redirect and exchanges it with an
 * AccessTokenService. When that finishes, the dialog is dismissed and the GoogleAccountInfo,
 * wrapped in an Intent, is passed to YouTubeAPIHelper along with the callback given at
 * construction. An access_denied redirect only closes the dialog, and cookies are cleared once a
 * code arrives.
 */
package com.eldalia.app.gotube.webOAuth2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.tasks.UserInfoFetchTask;
import com.eldalia.app.gotube.util.Utils;
import com.turbotube.app.R;

public class WebLoginForm extends WebViewClient {
    private static String LOG_TAG = "YouTubeAPIHelper";
    private Activity mActivity;
    private UserInfoFetchTask.OnUserInfoLoadedListener mCallback;

    private String mAuthCode;
    private GoogleAccountInfo mGoogleAccountInfo;
    private Dialog mAuthDialog;
    private WebView mWebView;

    /**
     * Set once a code is taken, so a redirect page that finishes more than once starts only one
     * token exchange; reset on access denied.
     */
    private boolean mAuthComplete;

    public WebLoginForm(Activity activity, UserInfoFetchTask.OnUserInfoLoadedListener callback) {
        mActivity = activity;
        mCallback = callback;
        mAuthDialog = new Dialog(mActivity);
        mAuthDialog.setContentView(R.layout.web_auth_dialog);
        mAuthDialog.setCancelable(true);
        mWebView = (WebView) mAuthDialog.findViewById(R.id.webv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With caching off, each open fetches the sign-in pages again instead of reusing stored
        // copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mAuthDialog.setTitle(R.string.str_authorize);
        mWebView.setWebViewClient(this);
    }

    public void open() {
        String scope = GoogleOAuthUtil.USER_INFO_SCOPE;
        String clientId = mActivity.getResources().getText(R.string.cred_gdata_client_id).toString();
        String redirectUri = GoogleOAuthUtil.REDIRECT_URI;

        // The scope parameter lists the YouTube scope and the user-info scope, separated by a
        // space.
        mWebView.loadUrl("https://accounts.google.com/o/oauth2/auth?redirect_uri=" +
                redirectUri + "&" + "response_type=code&client_id="+clientId+"&scope=https://www.googleapis.com/auth/youtube "+scope);

        mAuthDialog.show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Declared final so the anonymous task below can put the account info into it when the
        // exchange completes.
        final Intent returnIntent = new Intent();
        // Matches the redirect to REDIRECT_URI with "?code=..." appended; later loads of such a
        // URL are skipped once mAuthComplete is set.
        if (url.contains("?code=") && mAuthComplete == false) {
            Uri uri = Uri.parse(url);
            mAuthCode = uri.getQueryParameter("code");
            mAuthComplete = true;
            GoTubeLogger.debug(LOG_TAG, "Authorization Code received");

            // The exchange runs in the background; its result is handed on from onPostExecute,
            // on the UI thread.
            new AccessTokenService(mActivity, mAuthCode) {
                @Override
                protected void onPostExecute(GoogleAccountInfo googleAccountInfo) {
                    super.onPostExecute(googleAccountInfo);
                    mGoogleAccountInfo = googleAccountInfo;

                    mAuthDialog.dismiss();
                    returnIntent.putExtra(GoogleOAuthUtil.KEY_LOGIN_INFO, mGoogleAccountInfo);

                    YouTubeAPIHelper.INSTANCE.onActivityResult(mActivity, 11, 66, returnIntent, mCallback);
                }
            }.execute();

            // removeAllCookies exists only from Lollipop on, so older devices use the deprecated
            // removeAllCookie.
            if (Utils.hasLollipop())
                CookieManager.getInstance().removeAllCookies(null);
            else
                CookieManager.getInstance().removeAllCookie();

        } else if (url.contains("error=access_denied")) {
            mAuthComplete = false;
            GoTubeLogger.warning(LOG_TAG, "Access denied by user.");
            mAuthDialog.dismiss();
        }
    }
}
