/*
 * Lets the user log in to Facebook and Twitter and choose whether each one is a video source for
 * background sync. Both sources are kept in the list of the social source editor from
 * BackgroundSyncManager. Login, logout and the check boxes all go through setSyncState, which adds
 * or removes a source and commits the editor. After each change the update methods redraw the
 * check boxes, which show only while that service is logged in, along with the Twitter user name
 * and avatar.
 */
package com.eldalia.app.gotube.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.util.ImageUtils;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.app.gotube.views.FacebookLoginButton;
import com.eldalia.app.gotube.views.LoginCallbacks;
import com.eldalia.app.gotube.views.ResizableImageView;
import com.eldalia.app.gotube.views.TwitterLoginButton;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class SocialSourceChooserFragment extends Fragment{

	private FacebookLoginButton mFbButton;

	private CheckedTextView mFacebookCheck, mTwitterCheck;
	private View mTwitterUserInfo;
	private TextView mTwitterUserName;
	private ImageView mTwitterAvatar;

	/**
	 * These two instances are tested against the editor's list with contains, so whether they are
	 * found there decides whether each check box is ticked.
	 */
	private VideoSource mFacebookSource = new VideoSource(BasicSource.FACEBOOK);
	private VideoSource mTwitterSource = new VideoSource(BasicSource.TWITTER);
	private BackgroundSyncManager.VideoSourceEditor mEditor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.view_social_source_chooser, container, false);
		
		// Fetched before the update methods below, which read the editor's sources.
		mEditor = BackgroundSyncManager.INSTANCE.getSocialSourceEditor();
		
		mFbButton = (FacebookLoginButton)view.findViewById(R.id.view_social_source_chooser_fb_button);
		TwitterLoginButton twitterButton = (TwitterLoginButton)view.findViewById(R.id.view_social_source_chooser_twitter_button);
		
		mFacebookCheck = (CheckedTextView)view.findViewById(R.id.view_social_source_chooser_fb_check);
		mTwitterCheck = (CheckedTextView)view.findViewById(R.id.view_social_source_chooser_twitter_check);
		
		mTwitterUserInfo = view.findViewById(R.id.view_social_source_chooser_twitter_user_info);
		mTwitterUserName = (TextView)view.findViewById(R.id.view_social_source_chooser_twitter_username);
		mTwitterAvatar = (ResizableImageView)view.findViewById(R.id.view_social_source_chooser_twitter_avatar);
				
		// Sets the first visibility and ticks from the current login state, before any callback
		// can change them.
		updateFacebookSourceCheck();
		updateTwitterSourceCheck();
		updateTwitterUserInformation();
		
		mFbButton.init(this, savedInstanceState, new LoginCallbacks() {
			
			@Override
			public void onLoggedOut() {
				setSyncState(mFacebookSource, false);
				updateFacebookSourceCheck();
			}
			
			@Override
			public void onLoggedIn() {
				// Logging in turns the source on at once and logging out removes it, so the list
				// drops a service when its user logs out here.
				setSyncState(mFacebookSource, true);
				updateFacebookSourceCheck();
				
			}
		});
		
		twitterButton.init(this, new LoginCallbacks() {
			
			@Override
			public void onLoggedOut() {
				setSyncState(mTwitterSource, false);
				updateTwitterSourceCheck();
				updateTwitterUserInformation();
			}
			
			@Override
			public void onLoggedIn() {
				setSyncState(mTwitterSource, true);
				updateTwitterSourceCheck();
				updateTwitterUserInformation();
				
			}
		});
		
		mFacebookCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v instanceof Checkable){
					Checkable c = (Checkable)v;
					// The view is toggled first and its new state is then written to the editor,
					// so the tick and the stored source list stay in step.
					c.toggle();
					
					setSyncState(mFacebookSource, c.isChecked());
				}				
			}
		});
		
		mTwitterCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v instanceof Checkable){
					Checkable c = (Checkable)v;
					c.toggle();
					
					setSyncState(mTwitterSource, c.isChecked());
				}				
			}
		});
		
		
		return view;
		
	}
	
	private void updateFacebookSourceCheck(){
		// When logged out the check box is taken out of the layout with GONE, and its tick is left
		// as it was.
		if (FacebookFeedManager.isLoggedIn()){
			mFacebookCheck.setVisibility(View.VISIBLE);
			boolean fbInSources = mEditor.getSources().contains(mFacebookSource);
			mFacebookCheck.setChecked(fbInSources);
			
		} else {
			mFacebookCheck.setVisibility(View.GONE);
		}
	}
	
	private void updateTwitterSourceCheck(){
		if (TwitterUtil.isLoggedIn()){
			mTwitterCheck.setVisibility(View.VISIBLE);
			boolean twitterInSources = mEditor.getSources().contains(mTwitterSource);
			mTwitterCheck.setChecked(twitterInSources);
		} else {
			mTwitterCheck.setVisibility(View.GONE);
		}
	}
	
	private void updateTwitterUserInformation(){
		if (TwitterUtil.isLoggedIn()){
			mTwitterUserInfo.setVisibility(View.VISIBLE);
			// Name and avatar come from TwitterUtil using the activity, and the avatar is loaded
			// by Universal Image Loader with the small image options.
			String userName = TwitterUtil.getUserName(getActivity());
			mTwitterUserName.setText(userName);
			
			String avatarUrl = TwitterUtil.getAvatarUrl(getActivity());
			ImageLoader.getInstance().displayImage(avatarUrl, mTwitterAvatar, ImageUtils.createImageOptions(getActivity(), ImageUtils.ImageSize.SMALL));
		} else {
			mTwitterUserInfo.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        mFbButton.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFbButton.onStop();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);            		
		Session session = Session.getActiveSession();
	    session.onActivityResult(getActivity(), requestCode, resultCode, data);
    }
    
    /**
     * Example: enabling a source already in the list changes nothing, and so does disabling one
     * that is absent. commit() runs in every case, even when the list was left as it was.
     */
    private void setSyncState(VideoSource source, boolean enabled){
    	boolean contains = mEditor.getSources().contains(source);    	
    	if (enabled && !contains){
    		mEditor.getSources().add(source);
    	} else if (!enabled && contains){
    		mEditor.getSources().remove(source);
    	}
    	mEditor.commit();
    }

	/**
	 * Twitter results arrive here rather than in onActivityResult, which only hands them to the
	 * Facebook session.
	 */
	public void handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		TwitterAuthClient client = new TwitterAuthClient();
		client.onActivityResult(requestCode, resultCode, data);
	}

}
