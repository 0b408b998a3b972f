/*
 * Holds the app's single YouTube sign-in state. It reads the saved account, tokens and login type
 * from default preferences, builds a native or web login object that supplies the YouTube client
 * and OAuth token, and opens per-account preferences as user info. Sign-in runs through activity
 * results: chooseAccount starts the account screen, and onActivityResult saves the chosen account,
 * re-runs init, clears per-account data and fetches user info. handleException turns API failures
 * into dialogs, re-authorization requests or toasts. YouTubeAPITask wraps background calls so that
 * an IOException comes back inside a TaskResult instead of being thrown. init must run before any
 * method that reads the context or the login object.
 */
package com.eldalia.app.gotube;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.eldalia.app.gotube.activities.GoogleAccountActivity;
import com.eldalia.app.gotube.fragments.dialog.GenericDialogFragment;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.tasks.UserInfoFetchTask;
import com.eldalia.app.gotube.tasks.UserInfoFetchTask.OnUserInfoLoadedListener;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.views.RatingView;
import com.eldalia.app.gotube.webOAuth2.GoogleAccountInfo;
import com.eldalia.app.gotube.webOAuth2.GoogleOAuthUtil;
import com.eldalia.app.gotube.webOAuth2.GoogleOAuthUtil.GoogleLogicType;
import com.eldalia.app.gotube.webOAuth2.NativeLogin;
import com.eldalia.app.gotube.webOAuth2.WebLogin;
import com.eldalia.app.gotube.webOAuth2.WebLoginForm;
import com.eldalia.app.gotube.webOAuth2.YouTubeLogin;
import com.turbotube.app.R;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public enum YouTubeAPIHelper {
    INSTANCE;

    /**
     * Request codes passed to startActivityForResult. REQUEST_WV_AUTHORIZATION and
     * REQUEST_LOGIN_INFO are also compared against result codes returned by the account screen.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 11;
    private static final int REQUEST_GOOGLE_SERVICES = 22;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 33;
    private static final int REQUEST_AUTHORIZATION = 44;
    private static final int REQUEST_WV_AUTHORIZATION = 55;
    private static final int REQUEST_LOGIN_INFO = 66;
    
    public static final String KEY_USER_ACCOUNT = GoogleOAuthUtil.KEY_USER_ACCOUNT;
        
    /**
     * Volatile so that a login object replaced by init on one thread is seen by background tasks
     * calling getYouTube or getOAuthToken.
     */
    private volatile YouTubeLogin mYouTubeLogin;

    /**
     * Per-account preferences named after the account; null while logged out or before init.
     */
    private SharedPreferences mCurrentUserInfo;

    private Context mContext;

    private volatile GoogleAccountInfo mGoogleAccountInfo;

    /**
     * Rebuilds state from saved preferences; callers run it again after every login change.
     */
    public void init(final Context context) {

        // Keeps the application context, so this singleton holds no Activity.
        mContext = context.getApplicationContext();
        
        mGoogleAccountInfo = getGoogleAccountInfo();
        // A NATIVE or WEB type with no saved account leaves the previous login object and user
        // info in place; only the logged-out branch resets them.
        if (GoogleLogicType.NATIVE == mGoogleAccountInfo.getLoginType()) {
            if (mGoogleAccountInfo.getAccountName() != null) {
                mYouTubeLogin = new NativeLogin();
                mYouTubeLogin.init(mContext, mGoogleAccountInfo);
                mCurrentUserInfo = mContext.getSharedPreferences(mGoogleAccountInfo.getAccountName(), Context.MODE_PRIVATE);
            }
        } else if (GoogleLogicType.WEB == mGoogleAccountInfo.getLoginType()) {
            if (getCurrentAccount() != null) {
                mYouTubeLogin = new WebLogin();
                mYouTubeLogin.init(mContext, mGoogleAccountInfo);
                mCurrentUserInfo = mContext.getSharedPreferences(mGoogleAccountInfo.getAccountName(), Context.MODE_PRIVATE);
            }
        } else {
            // With no login, a NativeLogin is still created, so getYouTube and getOAuthToken have
            // an object to delegate to.
            GoTubeLogger.warning("YouTubeAPIHelper", "User is not logged.");
            mYouTubeLogin = new NativeLogin();
            mYouTubeLogin.init(mContext, mGoogleAccountInfo);
            mCurrentUserInfo = null;
        }
    }

    public void chooseAccount(final Activity activity) {

        final Intent accountIntent = new Intent(activity, GoogleAccountActivity.class);
        activity.startActivityForResult(accountIntent, REQUEST_ACCOUNT_PICKER);
    }

    public String getOAuthToken() {

        // Delegates to whichever login implementation init last selected.
        return mYouTubeLogin.getOAuthToken();
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to date.
     */
    public boolean checkGooglePlayServicesAvailable(final Activity activity) {

        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // A recoverable error shows the Play Services dialog and returns false; an unrecoverable
        // one only shows a toast and still returns true.
        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
                showGooglePlayServicesAvailabilityErrorDialog(activity, connectionStatusCode);
                return false;
            } else {
                Toast.makeText(activity, R.string.error_device_support, Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    private void startUserInfoFetchTask(final Activity activity, final String accountName, final OnUserInfoLoadedListener callback) {

        // Starts a fetch only when not logged in; otherwise the callback receives the cached
        // preferences at once and no task starts.
        if (!isLoggedIn()) {
            final UserInfoFetchTask loader = new UserInfoFetchTask(activity, accountName, callback);
            loader.execute();
        } else {
            if (callback != null) {
                callback.onUserInfoLoaded(mCurrentUserInfo);
            }
        }
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode,
            final Intent data, final OnUserInfoLoadedListener callback) {

        // Unknown request codes are ignored.
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != Activity.RESULT_OK) {
                    // If the user backs out of the Play Services fix, the check runs again, which
                    // may show the dialog once more.
                    checkGooglePlayServicesAvailable(activity);
                }
                break;
            case REQUEST_GOOGLE_SERVICES:
                Toast.makeText(activity, R.string.error_google_services, Toast.LENGTH_LONG).show();
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode != Activity.RESULT_OK) {
                    // A cancelled or failed authorization sends the user back to account
                    // selection; success fetches user info for the saved account.
                    chooseAccount(activity);
                } else {
                    startUserInfoFetchTask(activity, getCurrentAccount(), callback);
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The account screen's result code selects the login path. RESULT_OK carries an
                // account name for native login, REQUEST_WV_AUTHORIZATION opens the web login
                // form, and REQUEST_LOGIN_INFO carries a serialized GoogleAccountInfo from a
                // finished web login.
                if (resultCode == Activity.RESULT_OK) {
                    final String accountName = data.getExtras().getString(
                            AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mGoogleAccountInfo.setAccountName(accountName);
                        mGoogleAccountInfo.setLoginType(GoogleOAuthUtil.GoogleLogicType.NATIVE);
                        // Order matters here. Saving first lets init read the new account from
                        // preferences and open its user-info preferences; only then is old account
                        // data cleared and new user info fetched.
                        saveGoogleAccountInfo(mGoogleAccountInfo);
                        init(activity);
                        clearSomeUserData();
                        startUserInfoFetchTask(activity, accountName, callback);
                    }
                } else if (resultCode == REQUEST_WV_AUTHORIZATION) {
                    final WebLoginForm loginForm = new WebLoginForm(activity, callback);
                    loginForm.open();
                } else if (resultCode == REQUEST_LOGIN_INFO) {
                    mGoogleAccountInfo = (GoogleAccountInfo) data.getExtras().getSerializable(GoogleOAuthUtil.KEY_LOGIN_INFO);
                    // A web login is accepted only with both an account name and a token;
                    // otherwise nothing is saved, though the field already holds the received
                    // object.
                    if (mGoogleAccountInfo.getAccountName() != null && mGoogleAccountInfo.getAuthToken() != null) {
                        mGoogleAccountInfo.setLoginType(GoogleOAuthUtil.GoogleLogicType.WEB);
                        saveGoogleAccountInfo(mGoogleAccountInfo);
                        init(activity);
                        clearSomeUserData();
                        startUserInfoFetchTask(activity, mGoogleAccountInfo.getAccountName(), callback);
                    }
                }
        }
    }

    public boolean isLoggedIn() {

        // True only when per-account preferences exist and already hold an account entry.
        return getCurrentUserInfo() != null && getCurrentUserInfo().getString(KEY_USER_ACCOUNT, null) != null;
    }

    public SharedPreferences getCurrentUserInfo() {

        return mCurrentUserInfo;
    }

    private static void showGooglePlayServicesAvailabilityErrorDialog(final Activity activity,
            final int connectionStatusCode) {

        // Posted to the UI thread, so callers on other threads can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final GooglePlayErrorDialog dialog = new GooglePlayErrorDialog();
                dialog.init(connectionStatusCode);
                dialog.showStateless(activity);
            }
        });
    }

    public YouTube getYouTube() {

        return mYouTubeLogin.getYouTube();
    }

    public String getCurrentAccount() {

        // Read fresh from default preferences on each call, not from the cached account info.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_USER_ACCOUNT, null);
    }

    private void saveGoogleAccountInfo(final GoogleAccountInfo googleAccountInfo) {

        // commit writes synchronously, so the init call that follows sees the new values.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(KEY_USER_ACCOUNT, googleAccountInfo.getAccountName())
                .putString(GoogleOAuthUtil.KEY_AUTH_TOKEN, googleAccountInfo.getAuthToken())
                .putString(GoogleOAuthUtil.KEY_REFRESH_TOKEN, googleAccountInfo.getRefreshToken())
                .putLong(GoogleOAuthUtil.KEY_TOKEN_EXPIRATION_TIME, googleAccountInfo.getExpirationTime())
        .putString(GoogleOAuthUtil.KEY_LOGIN_TYPE, googleAccountInfo.getLoginType().name()).commit();
        
    }
    
    public GoogleAccountInfo getGoogleAccountInfo() {
        GoogleAccountInfo googleAccountInfo = new GoogleAccountInfo();
        googleAccountInfo.setAccountName(PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_USER_ACCOUNT, null));
        googleAccountInfo.setAuthToken(PreferenceManager.getDefaultSharedPreferences(mContext).getString(GoogleOAuthUtil.KEY_AUTH_TOKEN, null));
        googleAccountInfo.setRefreshToken(PreferenceManager.getDefaultSharedPreferences(mContext).getString(GoogleOAuthUtil.KEY_REFRESH_TOKEN, null));
        googleAccountInfo.setExpirationTime(PreferenceManager.getDefaultSharedPreferences(mContext).getLong(GoogleOAuthUtil.KEY_TOKEN_EXPIRATION_TIME, 0));
        // A missing login type defaults to LOGOUT; an unrecognized stored name makes valueOf throw
        // IllegalArgumentException.
        String loginTypeName = PreferenceManager.getDefaultSharedPreferences(mContext).getString(GoogleOAuthUtil.KEY_LOGIN_TYPE, GoogleLogicType.LOGOUT.name());
        googleAccountInfo.setLoginType(GoogleLogicType.valueOf(loginTypeName));
        return googleAccountInfo;
    }
    
    public void logout() {
        
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        .remove(KEY_USER_ACCOUNT)
        .remove(GoogleOAuthUtil.KEY_AUTH_TOKEN)
        .remove(GoogleOAuthUtil.KEY_REFRESH_TOKEN)
        .remove(GoogleOAuthUtil.KEY_TOKEN_EXPIRATION_TIME)
        .remove(GoogleOAuthUtil.KEY_LOGIN_TYPE).commit();
    
        // With the keys removed, init sees LOGOUT and installs a fresh NativeLogin; the user info
        // is then nulled and per-account data cleared.
        init(mContext);
        mCurrentUserInfo = null;
        clearSomeUserData();
    }

    public void clearSomeUserData() {
        RatingView.clearRatings();
        BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().clear();
        // The database removal runs on its own thread, so the caller is not blocked and the
        // removal may finish after this method returns.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                GoTubeDatabase.INSTANCE.removeAccountVideos();
            }
        }).start();
    }
    
    public static boolean handleException(Activity activity, Exception e) {
        boolean result = true;
        if(activity != null) {
            try {
                // Rethrows the exception to dispatch on its type. It returns true only when the
                // Play Services dialog is shown or the authorization screen is started; connection
                // errors, other I/O errors, any other exception and a null activity all give
                // false.
                throw e;
            } catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
                showGooglePlayServicesAvailabilityErrorDialog(activity,
                        availabilityException.getConnectionStatusCode());
            } catch (final UserRecoverableAuthIOException userRecoverableException) {
                // The result comes back to onActivityResult as REQUEST_AUTHORIZATION.
                activity.startActivityForResult(
                        userRecoverableException.getIntent(), REQUEST_AUTHORIZATION);
            } catch (TimeoutException | UnknownHostException e1) {
                // Timeouts and unknown hosts get a plain connection toast instead of the detailed
                // I/O report below.
                Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_LONG).show();
                result = false;
            } catch (IOException e1) {
                Utils.logAndShow(activity, "YouTubeAPIHelper", e1);
                result = false;
            } catch (Exception e2) {
                // Any other exception is dropped without logging.
                result = false;
            }
        } else {
            GoTubeLogger.warning("YouTubeAPIHelper", "Activity was null, ignoring exception");
            result = false;
        }
        return result;
    }

    public static class GooglePlayErrorDialog extends GenericDialogFragment {

        /**
         * Must be set through init before the dialog is shown; otherwise it stays 0.
         */
        private int mConnectionStatusCode;
        
        public void init(final int connectionStatusCode) {
            mConnectionStatusCode = connectionStatusCode;
        }

        @Override
        public String getDialogTag() {
            return "google_play_services_error";
        }

        @Override
        public Dialog createDialog() {
            // Uses REQUEST_GOOGLE_PLAY_SERVICES, so the user's response returns to the Play
            // Services branch of onActivityResult.
            return GooglePlayServicesUtil.getErrorDialog(mConnectionStatusCode,
                    getActivity(), REQUEST_GOOGLE_PLAY_SERVICES);
        }

    }
    
    /**
     * Subclasses implement loadInBackground; onPostExecute then receives a TaskResult holding
     * either the data or the IOException.
     */
    public static abstract class YouTubeAPITask<E, T, D> extends AsyncTask<E, T, TaskResult<D>> {
        private Activity mActivity;
        /**
         * One result object belongs to each task instance.
         */
        private TaskResult<D> mResult;
        
        public YouTubeAPITask(Activity activity) {
            mActivity = activity;
            mResult = new TaskResult<D>();
        }
        
        public Activity getActivity() {
            return mActivity;
        }
        
        public YouTube getYouTube() {
            return YouTubeAPIHelper.INSTANCE.getYouTube();
        }
        
        @Override
        protected TaskResult<D> doInBackground(E... args) {
            // Only an IOException is captured; any other exception propagates out of
            // doInBackground.
            try{
                D data = loadInBackground(args);
                mResult.setData(data);
                mResult.setException(null);
            }catch(IOException e) {
                mResult.setData(null);
                mResult.setException(e);
            }
            return mResult;
        }
        
        public abstract D loadInBackground(E... args) throws IOException;
    }
    
    /**
     * Holds either the loaded data or the exception that prevented it; both can be null.
     */
    public static class TaskResult<D> {
        private D mData;
        private Exception mException;
        
        public TaskResult(){}
        
        public D getData() {
            return mData;
        }
        
        public void setData(D data) {
            mData = data;
        }
        
        public Exception getException() {
            return mException;
        }
        
        public void setException(Exception e) {
            mException = e;
        }
    }
}
