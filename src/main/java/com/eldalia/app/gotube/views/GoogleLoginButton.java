/*
 * Google login button that starts with the logged-out text. login hands the activity to the shared
 * YouTube API helper's account chooser, and callers switch the label themselves with setLoggedIn
 * and setLoggedOut.
 */
package com.eldalia.app.gotube.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.turbotube.app.R;

public class GoogleLoginButton extends CustomFontButton {


    public GoogleLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GoogleLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoogleLoginButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLoggedOut();
    }

    /**
     * Lets the user choose a Google account.
     * @param activity
     */
    public void login(Activity activity) {
        // Account selection results are handled outside this button, which does not update its own
        // label afterwards.
        YouTubeAPIHelper.INSTANCE.chooseAccount(activity);
    }

    public void setLoggedOut(){
        setText(AppResources.getString(R.string.view_google_login));
    }

    public void setLoggedIn(){
        setText(R.string.str_logged_in);
    }

}
