/*
 * Shows a grid of videos from the user's social feeds, loaded by SocialFeedLoader under loader id
 * 205 through the VideoGridFragment base class. Facebook and Twitter login buttons sit as grid
 * headers, and each is hidden once its service is logged in; when neither is logged in,
 * MainActivity is told of the social state change. A login through either button redraws the
 * buttons, starts background sync and reloads the feed. Activity results go to the Facebook
 * session in onActivityResult, and to Twitter through handleOnActivityResult, which the host
 * calls.
 */
package com.eldalia.app.gotube.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.Session;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.adapters.SocialFeedAdapter;
import com.eldalia.app.gotube.loaders.SocialFeedLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.app.gotube.views.FacebookLoginButton;
import com.eldalia.app.gotube.views.LoginCallbacks;
import com.eldalia.app.gotube.views.TwitterLoginButton;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.List;

public class SocialFeedFragment extends VideoGridFragment {

    /**
     * Created in onViewCreated before setAdapter; sync and onActivityResult check whether it is
     * empty to choose between a first-page load and a refresh.
     */
    private SocialFeedAdapter mAdapter;
    private FacebookLoginButton mFacebookButton;
    private TwitterLoginButton mTwitterButton;

    @Override
    public void tutorialDismissed() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLoaderId() {
        // A fixed loader id for this feed; it must not clash with the id of any other loader in
        // the same activity.
        return 205;
    }

    private View initTwitterView(Bundle savedInstanceState) {
        // The button is inflated with no parent, so it gets its layout params set here by hand.
        mTwitterButton = (TwitterLoginButton) getLayoutInflater(savedInstanceState).inflate(R.layout.layout_twitter_btn, null, false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A negative 10dp margin on the left and right lets the Twitter button reach 10dp past
        // each side.
        int px = ScreenUtil.dpToPx(-10);
        lp.setMargins(px, 0, px, 0);
        mTwitterButton.setLayoutParams(lp);
        mTwitterButton.init(this, new LoginCallbacks() {

            @Override
            public void onLoggedOut() {
                setButtonStates();
            }

            @Override
            public void onLoggedIn() {
                // After a login, the buttons are updated first and then sync and reload the feed.
                setButtonStates();
                sync();
            }
        });

        return mTwitterButton;
    }

    private View initFacebookView(Bundle savedInstanceState) {
        mFacebookButton = (FacebookLoginButton) getLayoutInflater(savedInstanceState).inflate(R.layout.layout_facebook_btn, null, false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The Facebook button gets an even 10dp margin on all four sides.
        int px = ScreenUtil.dpToPx(10);
        lp.setMargins(px, px, px, px);
        mFacebookButton.setLayoutParams(lp);
        mFacebookButton.init(this, savedInstanceState, new LoginCallbacks() {

            @Override
            public void onLoggedOut() {
                setButtonStates();
            }

            @Override
            public void onLoggedIn() {
                setButtonStates();
                sync();
            }
        });

        return mFacebookButton;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new SocialFeedAdapter(getActivity());

        // Turning off clipping lets content draw into the grid's padding.
        getGridView().setClipToPadding(false);
        initFacebookView(savedInstanceState);
        initTwitterView(savedInstanceState);

        // Headers appear in the order they are added, so the Twitter button sits above the
        // Facebook button.
        getGridView().addHeaderView(mTwitterButton);
        getGridView().addHeaderView(mFacebookButton);

        // Both buttons must exist before this check, because it changes their visibility.
        setButtonStates();

        setAdapter(mAdapter);
    }

    /**
     * Background sync is started even if the fragment has detached; the feed reload needs an
     * activity, so it is skipped when there is none.
     */
    private void sync() {
        BackgroundSyncManager.INSTANCE.startSync();
        FragmentActivity act = getActivity();
        if (act == null)
            return;
        if (mAdapter.isEmpty())
            mLoader.loadFirstPage(getActivity(), null);
        else
            mLoader.refresh(getActivity(), null);
    }

    /**
     * Returns false when neither service is logged in, in which case the buttons are left
     * unchanged and the activity is told instead; returns true after showing only the buttons for
     * services that are still logged out.
     */
    private boolean setButtonStates() {
        boolean twitterLoggedIn = TwitterUtil.isLoggedIn();
        boolean fbLoggedIn = FacebookFeedManager.isLoggedIn();

        if (!twitterLoggedIn && !fbLoggedIn) {
            ((MainActivity) getActivity()).setSocialStateChange();
            return false;
        } else {
            if (twitterLoggedIn) {
                mTwitterButton.setVisibility(View.GONE);
            } else {
                mTwitterButton.setVisibility(View.VISIBLE);
                mTwitterButton.updateLoginState();
            }

            if (fbLoggedIn) {
                mFacebookButton.setVisibility(View.GONE);
            } else {
                mFacebookButton.setVisibility(View.VISIBLE);
                mFacebookButton.updateLoginState();
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button exists only after onViewCreated, so the null check keeps these lifecycle
        // calls from failing when it has not been created.
        if(mFacebookButton != null) {
        	mFacebookButton.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mFacebookButton != null) {
        	mFacebookButton.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(DrawerSection.SOCIAL_FEED.getTitle());
        // Checks the login state again on every resume, because it may have changed while the
        // fragment was not showing.
        setButtonStates();
    }

    @Override
    public String getCategoryName() {
        return Categories.SOCIAL_FEED.getName();
    }

    /**
     * Not an override; the host activity calls it so that a Twitter login can complete.
     */
    public void handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TwitterAuthClient client = new TwitterAuthClient();

        client.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Session session = Session.getActiveSession();
        session.onActivityResult(getActivity(), requestCode, resultCode, data);

        // Any successful result, whatever its request code, reloads the feed with the same
        // first-page or refresh choice as sync, but does not start background sync.
        if (resultCode == Activity.RESULT_OK) {
            if (mAdapter.isEmpty()) {
                mLoader.loadFirstPage(getActivity(), null);
            } else {
                mLoader.refresh(getActivity(), null);
            }
        }
    }

    @Override
    public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
        return new SocialFeedLoader(getActivity());
    }
}
