/*
 * Shows a login screen with Twitter and Facebook buttons, and a successful login with either one
 * tells the hosting MainActivity through setSocialStateChange. The Facebook button gets the saved
 * state at setup and is told of onStart and onStop. Activity results go to the active Facebook
 * Session in onActivityResult and to a Twitter auth client through handleOnActivityResult.
 */
package com.eldalia.app.gotube.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.views.FacebookLoginButton;
import com.eldalia.app.gotube.views.LoginCallbacks;
import com.eldalia.app.gotube.views.TwitterLoginButton;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class SocialLoginFragment extends Fragment{

	/**
	 * Kept as a field, unlike the Twitter button, because onStart and onStop forward to it.
	 */
	private FacebookLoginButton mFacebookButton;
	
	public SocialLoginFragment() {

	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_login_social, container, false);
    
        TextView description = (TextView)v.findViewById(R.id.fragment_login_social_text);
        description.setTextColor(AppResources.getColor(R.color.default_text_color));
        
        TwitterLoginButton twitterButton = (TwitterLoginButton)v.findViewById(R.id.fragment_login_social_twitter_button);
        twitterButton.init(this, new LoginCallbacks() {
			
			@Override
			public void onLoggedOut() {
				
			}
			
			@Override
			public void onLoggedIn() {
				// getActivity() returns null once the fragment is detached, so the callback does
				// nothing if login finishes after that; the cast expects the host to be
				// MainActivity.
				Activity act = getActivity();
				if (act != null){
					((MainActivity)act).setSocialStateChange();
				} 
			}
		});
        
        mFacebookButton = (FacebookLoginButton)v.findViewById(R.id.fragment_login_social_facebook_button);
        mFacebookButton.init(this, savedInstanceState, new LoginCallbacks() {
			
			@Override
			public void onLoggedOut() {
				
			}
			
			@Override
			public void onLoggedIn() {
				Activity act = getActivity();
				if (act != null){
					((MainActivity)act).setSocialStateChange();
				}
				
			}
		});
        
        return v;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		// Forwards the start to the Facebook button, paired with the onStop forwarding below.
		mFacebookButton.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mFacebookButton.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);            		
		// The result goes to the currently active Facebook session, which completes a login begun
		// by the Facebook button.
		Session session = Session.getActiveSession();
	    session.onActivityResult(getActivity(), requestCode, resultCode, data);
	}

    public void handleOnActivityResult(Activity activity,
			int requestCode, int resultCode, Intent data) {
		// A new TwitterAuthClient is created for each call and given the request code, result code
		// and data.
		TwitterAuthClient client = new TwitterAuthClient();
		client.onActivityResult(requestCode, resultCode, data);
	}
}
