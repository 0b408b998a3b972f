/*
 * Shows one video's details: title, description, view count, publish date, cache icon, rating, and
 * share and add-to-playlist buttons. The host calls init once the view exists. init stores the id,
 * paints the cache icon and starts two loaders, one for the video metadata and one for the user's
 * rating, whose callbacks fill in the views. Between onResume and onPause a local broadcast
 * receiver repaints the cache icon for events about this video, and every resume reloads the
 * rating. A global-layout listener shows the legacy-video tutorials while mIsLegacy is still true.
 */
package com.eldalia.app.gotube.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.dialog.AddToPlaylistDialogFragment;
import com.eldalia.app.gotube.fragments.dialog.GoogleLoginDialogFragment;
import com.eldalia.app.gotube.loaders.GetVideoRatingLoader;
import com.eldalia.app.gotube.loaders.VideoInfoLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.CacheState;
import com.eldalia.app.gotube.util.Rating;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.app.gotube.views.CustomFontButton;
import com.eldalia.app.gotube.views.CustomFontTextView;
import com.eldalia.app.gotube.views.RatingView;
import com.turbotube.app.R;

public class VideoInfoFragment extends Fragment {

    /**
     * Set only by init and read by the loaders, the share text, the playlist dialog and the
     * receiver, so all of these need init to have run first.
     */
    private String mVideoId;
    private String mSource;
    /**
     * Stays empty until the info loader succeeds, so a share made before then formats an empty
     * title into its subject and message.
     */
    private String mVideoTitle = "";
    private RatingView mRatingView;

    /**
     * Optional; when null, a loaded video only updates the views.
     */
    private OnVideoInfoLoadedCallback mCallback;

    private JobFinishedReceiver mReceiver;

    public interface OnVideoInfoLoadedCallback {

        public void onVideoInfoLoaded(Video video);
    }

    /**
     * Starts true and is cleared by init when the cache icon reports any state other than
     * CacheState.NONE; the layout listener reads it to decide on tutorials.
     */
    private boolean mIsLegacy = true;

    // Refreshes the cache icon when a broadcast arrives for the video shown here.
    private class JobFinishedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");

            // Skips broadcasts for other ids, broadcasts before init has set an id, and broadcasts
            // arriving when the fragment has no view.
            if (mVideoId != null && id != null && mVideoId.equals(id) && getView() != null) {
                ImageView cacheIcon = (ImageView) getView().findViewById(R.id.fragment_video_info_cache_icon);
                Utils.setPrecacheLevelIcon(cacheIcon, mVideoId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One instance is kept for the fragment's life because onPause must unregister the same
        // object that onResume registered.
        mReceiver = new JobFinishedReceiver();
    }

    public void setOnVideoInfoLoadedCallback(OnVideoInfoLoadedCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_info_default, container, false);

        CustomFontButton share = (CustomFontButton) view.findViewById(R.id.fragment_video_info_share_button);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The subject string gets the title and the app name; the message gets the title
                // and the watch URI built from mVideoId.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.str_format_share_subject), mVideoTitle, getString(R.string.app_name)));
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.str_format_share_msg), mVideoTitle, YouTubeUtils.getWatchUri(mVideoId)));
                sendIntent.setType("text/plain");
                // Lets the chooser start a task even when the share is launched from a context
                // that is not an activity.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share_video_via_ellipsize)));
            }
        });

        final CustomFontButton playlist = (CustomFontButton) view.findViewById(R.id.fragment_video_info_playlist_button);
        playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When signed in, the button is disabled until the dialog is dismissed, so
                // repeated taps cannot stack several dialogs; otherwise a login dialog opens
                // instead.
                if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {
                    playlist.setEnabled(false);

                    AddToPlaylistDialogFragment newFragment = new AddToPlaylistDialogFragment() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The anonymous subclass re-enables the captured button on any
                            // dismissal, whether the user confirmed or cancelled.
                            playlist.setEnabled(true);
                            super.onDismiss(dialog);
                        }
                    };

                    newFragment.setVideoId(mVideoId);
                    newFragment.showStateless(getActivity());
                } else {
                    GoogleLoginDialogFragment frag = new GoogleLoginDialogFragment();
                    frag.showStateless(getActivity());
                }
            }
        });

        final CustomFontTextView tv = (CustomFontTextView) view.findViewById(R.id.fragment_video_info_description_label);
        final View text = view.findViewById(R.id.fragment_video_info_description_text);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the description between GONE and VISIBLE and swaps the arrow drawable to
                // match; the 4dp padding is reapplied on each swap.
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_open, 0, 0, 0);
                    tv.setCompoundDrawablePadding(ScreenUtil.dpToPx(4.0f));
                } else {
                    text.setVisibility(View.GONE);
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_closed, 0, 0, 0);
                    tv.setCompoundDrawablePadding(ScreenUtil.dpToPx(4.0f));
                }
            }
        });

        mRatingView = (RatingView) view.findViewById(R.id.fragment_video_info_rating_view);
        // Needs the fragment attached, because getActivity supplies the fragment manager the
        // rating view uses.
        mRatingView.setFragmentManager(getActivity().getSupportFragmentManager());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is never removed, so this check runs on every layout pass of the view tree,
        // not just the first.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                TutorialManager manager = TutorialManager.getManagerNoException(getActivity());

                if (manager != null && mIsLegacy && getUserVisibleHint()) {
                    // Looks the icon up through the activity rather than this fragment's view, and
                    // shows tutorials only while the icon is actually on screen.
                    View v = getActivity().findViewById(R.id.fragment_video_info_cache_icon);

                    if (v.isShown()) {
                        manager.showTutorial(v, TutorialManager.Tutorial.LEGACY_VIDEO);
                        manager.showTutorial(v, TutorialManager.Tutorial.DELAYED_LEGACY_VIDEO);
                    }
                }
            }
        });
    }

    /**
     * Field initializers run in declaration order, so this callback and mGetRatingCallback must
     * stay above the LoaderHelper fields that receive them; moving them below would hand null to
     * the helpers.
     */
    private LoaderHelper.LoaderCallbacks<Video> mInfoCallback = new LoaderHelper.LoaderCallbacks<Video>() {

        @Override
        public Loader<BaseLoader.LoaderResult<Video>> createLoader() {
            return new VideoInfoLoader(getActivity(), mVideoId);
        }

        @Override
        public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<Video>> loader, BaseLoader.LoaderResult<Video> data) {
            TextView videoTitle = (TextView) getView().findViewById(R.id.fragment_video_info_title);
            // Cleared before checking the result, so a reload that returns no video does not leave
            // a stale title for sharing.
            mVideoTitle = "";

            Video video = data.getData();

            if (video != null) {
                // The host is told before the views are filled, using the same Video object.
                if (mCallback != null) {
                    mCallback.onVideoInfoLoaded(video);
                }

                videoTitle.setText(video.getSnippet().getTitle());
                mVideoTitle = video.getSnippet().getTitle();
                ImageView cacheIcon = (ImageView) getView().findViewById(R.id.fragment_video_info_cache_icon);
                Utils.setPrecacheLevelIcon(cacheIcon, mVideoId);

                TextView description = (TextView) getView().findViewById(R.id.fragment_video_info_description_text);
                // A missing description falls back to a placeholder string rather than an empty
                // text view.
                description.setText(video.getSnippet().getDescription() == null ? getString(R.string.str_no_description) : video.getSnippet().getDescription());

                TextView views = (TextView) getView().findViewById(R.id.fragment_video_info_view_count);
                views.setText(getString(R.string.str_format_views, YouTubeUtils.getFormattedCount(video.getStatistics().getViewCount())));

                TextView date = (TextView) getView().findViewById(R.id.fragment_video_info_publish_date);
                date.setText(YouTubeUtils.getFormattedPublishedDate(getActivity(), video.getSnippet().getPublishedAt().getValue()));

                // The divider is checked for null because this layout may not contain it; the
                // three containers below are assumed present.
                View v = getView().findViewById(R.id.fragment_video_info_divider_1);
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }

                getView().findViewById(R.id.fragment_video_info_meta_container).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.fragment_video_info_button_container).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.fragment_video_info_description_label).setVisibility(View.VISIBLE);
            } else {
                // An earlier successful title is kept; the error text only fills an empty title.
                if (videoTitle.getText().length() == 0) {
                    videoTitle.setText(R.string.error_video_info);
                }
            }
        }

        @Override
        public void onLoaderError(Loader<BaseLoader.LoaderResult<Video>> loader, Exception error) {
            // Unlike the success path, this checks for a view, so an error arriving after the view
            // is gone is ignored.
            if (getView() != null) {
                TextView videoTitle = (TextView) getView().findViewById(R.id.fragment_video_info_title);
                if (videoTitle.getText().length() == 0) {
                    videoTitle.setText(R.string.error_video_info);
                }
            }
        }
    };

    private LoaderHelper.LoaderCallbacks<Rating> mGetRatingCallback = new LoaderHelper.LoaderCallbacks<Rating>() {

        @Override
        public Loader<BaseLoader.LoaderResult<Rating>> createLoader() {
            return new GetVideoRatingLoader(getActivity(), mVideoId);
        }

        @Override
        public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<Rating>> loader, BaseLoader.LoaderResult<Rating> data) {
            // A result with no data counts as no rating, the same outcome as a load error.
            Rating rating = data.getData() == null ? Rating.NONE : data.getData();
            mRatingView.setRating(rating);
        }

        @Override
        public void onLoaderError(Loader<BaseLoader.LoaderResult<Rating>> loader, Exception error) {
            mRatingView.setRating(Rating.NONE);
        }
    };

    /**
     * Each helper gets its own loader id, 99 for info and 102 for rating, so the two loads are
     * tracked separately.
     */
    private LoaderHelper mInfoLoader = new LoaderHelper(99, mInfoCallback);
    private LoaderHelper mRatingLoader = new LoaderHelper(102, mGetRatingCallback);

    /**
     * Must be called after onCreateView, since it uses mRatingView and getView; calling it earlier
     * would throw.
     */
    public void init(String id, String source) {
        mVideoId = id;
        mSource = source;
        mRatingView.setVideoId(mVideoId);
        ImageView cacheIcon = (ImageView) getView().findViewById(R.id.fragment_video_info_cache_icon);
        CacheState state = Utils.setPrecacheLevelIcon(cacheIcon, mVideoId);

        // A video with no cache state bumps the tutorial's legacy count; any cached state turns
        // the legacy tutorials off for this fragment.
        if (state == CacheState.NONE) {
            TutorialManager.incrementLegacyVideoCount();
        } else {
            mIsLegacy = false;
        }

        Utils.initCacheIcon(getActivity(), state, cacheIcon, mVideoId, mSource);
        // Both loads start here; the rating is loaded again on every resume, so a rating changed
        // elsewhere shows up on return.
        mInfoLoader.loadFirstPage(getActivity(), null);
        mRatingLoader.loadFirstPage(getActivity(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, GoTubeApplication.INTENT_FILTER_ICON);
        mRatingLoader.loadFirstPage(getActivity(), null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so icon updates only arrive while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

}
