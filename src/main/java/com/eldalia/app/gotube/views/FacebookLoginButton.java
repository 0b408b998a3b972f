/*
 * Button that logs the user in to or out of Facebook and keeps its label and the social sync
 * source list in step with the session. init must be called first: it installs the click toggle
 * and, when no session is active, restores or creates one and opens it if a cached token was
 * loaded. State changes sent to mFacebookStatusCallback trigger a fetch of the user's name, and a
 * returned user sets the logged-in label, adds the Facebook source and calls onLoggedIn. Logout
 * asks for confirmation, then clears the session's tokens, removes the source and calls
 * onLoggedOut.
 */
package com.eldalia.app.gotube.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.eldalia.app.gotube.fragments.dialog.GenericDialogFragment;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.turbotube.app.R;

import java.util.Arrays;

public class FacebookLoginButton extends CustomFontButton {

    /**
     * The "me" request asks only for the name field.
     */
    private static final String REQUEST_FIELDS = TextUtils.join(",", new String[] {"name"});

    private LoginCallbacks mCallbacks;
    private Fragment mFragment;

    public FacebookLoginButton(Context context) {
        super(context);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateLoginState() {
        if (FacebookFeedManager.isLoggedIn()) {
            setLoggedIn();
        } else {
            setLoggedOut();
        }
    }

    /**
     * Sets up the click handling and restores or opens the active Facebook session.
     * */
    public void init(Fragment fragment, Bundle savedInstanceState, LoginCallbacks callbacks) {
        mFragment = fragment;
        mCallbacks = callbacks;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FacebookFeedManager.isLoggedIn()) {
                    logout();
                } else {
                    login();
                }
            }
        });

        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        Session session = Session.getActiveSession();
        // An existing active session is left as it is. Otherwise a session is restored from
        // savedInstanceState when present, or newly created, and made active so that login,
        // onStart and onStop can use getActiveSession.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(getContext(), null, mFacebookStatusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(getContext());
            }
            Session.setActiveSession(session);
            // This state means a cached token was loaded, so the session is opened here with
            // read_stream permission without waiting for a click. The status callback then fetches
            // the user.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(fragment).setCallback(mFacebookStatusCallback).setPermissions(Arrays.asList("read_stream")));
            }
        }

        // The label is set at once from FacebookFeedManager, and the asynchronous user fetch may
        // change it later.
        updateLoginState();
    }

    /**
     * onStart and onStop must follow the host's lifecycle and run after init, since they act on
     * the active session that init sets up.
     */
    public void onStart() {
        Session.getActiveSession().addCallback(mFacebookStatusCallback);
    }

    public void onStop() {
        Session.getActiveSession().removeCallback(mFacebookStatusCallback);
    }

    public void login() {
        Session session = Session.getActiveSession();
        // A session that is neither opened nor closed can be opened in place. An opened or closed
        // one is replaced through openActiveSession, with the login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(mFragment).setCallback(mFacebookStatusCallback).setPermissions(Arrays.asList("read_stream")));
        } else {
            Session.openActiveSession(getContext(), mFragment, true, mFacebookStatusCallback);
        }
    }


    public void logout() {
        LogoutDialog logoutDialog = new LogoutDialog();
        logoutDialog.init(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                doLogout();
            }
        });
        // The dialog is shown on the fragment's activity, so init must have received a fragment
        // that is attached to one.
        logoutDialog.showStateless(mFragment.getActivity());
    }

    private void doLogout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Clearing the token information means a later session cannot open from a cached
            // token.
            session.closeAndClearTokenInformation();
        }

        // Remove the Facebook source
        BackgroundSyncManager.VideoSourceEditor edit = BackgroundSyncManager.INSTANCE.getSocialSourceEditor();
        VideoSource videoSource = new VideoSource(BasicSource.FACEBOOK);
        // The contains check makes removal harmless when the source was never added, and the
        // commit runs either way.
        if (edit.getSources().contains(videoSource)) {
            edit.getSources().remove(videoSource);
        }

        edit.commit();

        // Call the callback
        if (mCallbacks != null) {
            mCallbacks.onLoggedOut();
        }
    }

    private void setLoggedIn() {
        setText(R.string.str_logged_in);
    }

    private void setLoggedOut() {
        setText(R.string.view_facebook_login);
    }

    /**
     * Grab the user info (name) from Facebook
     */
    private void fetchFacebookUserInfo() {
        final Session session = Session.getActiveSession();
        // Without an open session the fetch is skipped and the label shows logged out; this is how
        // closed or failed sessions reach the button.
        if (session != null && session.getState().isOpened()) {
            Request request = Request.newMeRequest(session,
                    new Request.GraphUserCallback() {

                        @Override
                        public void onCompleted(GraphUser user, Response response) {

                            // Results that belong to a session which is no longer active are
                            // ignored, so a stale request cannot mark a newer session as logged
                            // in.
                            if (session == Session.getActiveSession()) {
                                if (user != null) {
                                    setLoggedIn();

                                    // Add the Facebook source
                                    BackgroundSyncManager.VideoSourceEditor edit = BackgroundSyncManager.INSTANCE.getSocialSourceEditor();
                                    VideoSource videoSource = new VideoSource(BasicSource.FACEBOOK);
                                    // The contains check stops repeated state callbacks from
                                    // adding the Facebook source twice.
                                    if (!edit.getSources().contains(videoSource)) {
                                        edit.getSources().add(videoSource);
                                    }

                                    edit.commit();

                                    // Call the callback
                                    if (mCallbacks != null) {
                                        mCallbacks.onLoggedIn();
                                    }
                                }
                            }
                            // Any error response sets the logged-out label, independently of the
                            // user branch above.
                            if (response.getError() != null) {
                                setLoggedOut();
                            }
                        }
                    }
            );
            Bundle parameters = new Bundle();
            parameters.putString("fields", REQUEST_FIELDS);
            request.setParameters(parameters);
            // The request runs asynchronously, so the label and the source list change only once
            // onCompleted runs.
            Request.executeBatchAsync(request);
        } else {
            setLoggedOut();
        }
    }

    public static class LogoutDialog extends GenericDialogFragment {
        /**
         * Set through init before the dialog is shown, and run by the positive button.
         */
        private DialogInterface.OnClickListener mListener;

        public void init(DialogInterface.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public Dialog createDialog() {
            return new AlertDialog.Builder(getActivity())
                    .setIcon(0)
                    .setMessage(R.string.str_facebook_logout_message)
                    .setTitle(R.string.str_logout_of_facebook)
                    .setPositiveButton(R.string.str_ok, mListener)
                    .setNegativeButton(R.string.str_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .create();
        }

        @Override
        public String getDialogTag() {
            return "facebook_logout";
        }
    }

    /* Private */
    private Session.StatusCallback mFacebookStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Each state change without an exception triggers a user fetch, which also shows
            // logged out for a closed session. An exception is only printed and leaves the label
            // unchanged.
            if (exception == null) {
                fetchFacebookUserInfo();
            } else {
                exception.printStackTrace();
            }
        }
    };
}
