/*
 * Button that logs the user in and out of Twitter and keeps a Twitter entry in the background sync
 * social sources to match. init stores the host fragment and optional LoginCallbacks, sets the
 * label from the stored session, and routes each click to login or logout depending on the current
 * session. Login runs the Twitter SDK flow, then adds the source and notifies callbacks, then
 * fetches the screen name and avatar to save. Logout asks for confirmation, then ends the session,
 * removes the source and notifies callbacks.
 */
package com.eldalia.app.gotube.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.eldalia.app.gotube.fragments.dialog.GenericDialogFragment;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.common.Device;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterLoginButton  extends CustomFontButton {

    /**
     * Supplies the activity for the login flow and for dialogs. It is set by init and read by
     * login and logout.
     */
    private Fragment mFragment;
    private LoginCallbacks mCallbacks;

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterLoginButton(Context context) {
        super(context);
    }

    /**
     * The label follows only the session state reported by TwitterUtil.
     */
    public void updateLoginState() {
        if (TwitterUtil.isLoggedIn()) {
            setLoggedIn();
        } else {
            setLoggedOut();
        }
    }

    public void login() {
        // When offline no login is attempted. The connection error dialog is shown only if a
        // fragment is set.
        if (Device.hasActiveConnection()) {

            // Disables the button, so a second click cannot start another login while the flow is
            // open.
            setLoggingIn();

            TwitterCore.getInstance().logIn(mFragment.getActivity(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {
                    // The login is recorded before the profile fetch, so the source, label and
                    // callbacks update even if verifyCredentials fails.
                    doLogin();

                    TwitterCore.getInstance().getApiClient(twitterSessionResult.data).getAccountService().verifyCredentials(false, true, new Callback<User>() {
                        @Override
                        public void success(Result<User> userResult) {
                            // The fragment may have no activity by the time this returns, and then
                            // the profile is not saved.
                            Context activity = mFragment.getActivity();
                            if (activity != null) {
                                TwitterUtil.saveUserInfo(activity, userResult.data.screenName, userResult.data.profileImageUrl);
                            }
                        }

                        // A failed profile fetch is ignored, and the user stays logged in.
                        @Override
                        public void failure(TwitterException e) {

                        }
                    });
                }

                @Override
                public void failure(TwitterException e) {
                    // Any login failure restores the logged-out label. Only a failure whose
                    // message reports the OAuth web view error also shows the connection dialog.
                    setLoggedOut();

                    if (e.getMessage().contains("OAuth web view completed with an error")) {
                        new ErrorDialog().showStateless(mFragment.getActivity());
                    }
                }
            });
        } else if (mFragment != null) {
            new ErrorDialog().showStateless(mFragment.getActivity());
        }
    }

    public void logout() {
        LogoutDialog d = new LogoutDialog();
        d.init(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the OK button logs out. Cancel just closes the dialog.
                doLogout();
            }
        });

        d.showStateless(mFragment.getActivity());
    }

    /**
     * Must be called before any click, because login and logout use mFragment to reach the
     * activity.
     */
    public void init(Fragment f, LoginCallbacks callbacks) {
        mFragment = f;
        mCallbacks = callbacks;
        updateLoginState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live session at click time rather than trusting the current label.
                if (TwitterUtil.isLoggedIn()) {
                    logout();
                } else {
                    login();
                }
            }
        });
    }

    private void doLogin() {
        BackgroundSyncManager.VideoSourceEditor edit = BackgroundSyncManager.INSTANCE.getSocialSourceEditor();
        VideoSource s = new VideoSource(BasicSource.TWITTER);
        // The contains check keeps Twitter from being added twice, and commit saves the edited
        // list.
        if (!edit.getSources().contains(s)) {
            edit.getSources().add(s);
        }
        edit.commit();

        setLoggedIn();

        if (mCallbacks != null) {
            mCallbacks.onLoggedIn();
        }
    }

    private void doLogout() {
        // Ends the SDK session first, then removes the Twitter source if present and saves the
        // list.
        TwitterCore.getInstance().logOut();

        BackgroundSyncManager.VideoSourceEditor edit = BackgroundSyncManager.INSTANCE.getSocialSourceEditor();
        VideoSource s = new VideoSource(BasicSource.TWITTER);
        if (edit.getSources().contains(s)) {
            edit.getSources().remove(s);
        }
        edit.commit();

        setLoggedOut();

        if (mCallbacks != null) {
            mCallbacks.onLoggedOut();
        }
    }

    /**
     * Each state sets the label, and only the logging-in state disables the button.
     */
    private void setLoggedIn() {
        setText(R.string.str_logged_in);
        setEnabled(true);
    }

    private void setLoggedOut() {
        setText(R.string.view_twitter_login);
        setEnabled(true);
    }

    private void setLoggingIn() {
        setText(R.string.str_logging_in);
        setEnabled(false);
    }


    /**
     * Asks the user to confirm a Twitter logout. Only the OK button runs the listener passed to
     * init.
     */
    public static class LogoutDialog extends GenericDialogFragment {

        private DialogInterface.OnClickListener mListener;

        public void init(DialogInterface.OnClickListener clickListener) {
            mListener = clickListener;
        }

        @Override
        public String getDialogTag() {
            return "twitter_logout";
        }

        @Override
        public Dialog createDialog() {

            return new AlertDialog.Builder(getActivity())
                    .setIcon(0)
                    .setMessage(R.string.str_twitter_logout_message)
                    .setTitle(R.string.str_logout_of_twitter)
                    .setPositiveButton(R.string.str_ok, mListener)
                    .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();

        }
    }

    /**
     * Simple error dialog with a single OK button that closes it.
     */
    public static class ErrorDialog extends GenericDialogFragment {

        @Override
        public String getDialogTag() {
            return "twitter_error";
        }

        @Override
        public Dialog createDialog() {

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle(R.string.str_error);
            // Used both when offline and for the OAuth web view failure, so the message is the
            // connection error.
            b.setMessage(R.string.error_connection);
            b.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return b.create();
        }
    }

}
