/*
 * Shows one channel's videos in a grid. Above the videos sit two non-selectable headers: a banner
 * image and a row holding the cache-feed and subscribe buttons. The channel id, title and
 * subscription flag travel in the arguments set by newInstance. That same bundle is handed to the
 * loader and is read again for the activity title, the buttons and the category name. When the
 * channel videos loader succeeds, the channel it fetched supplies a mobile banner URL, which is
 * drawn into the banner view built in onViewCreated. A layout listener offers the cache-feed
 * tutorial once the adapter holds videos.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.ChannelVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.views.CacheFeedButton;
import com.eldalia.app.gotube.views.ResizableImageView;
import com.eldalia.app.gotube.views.SubscribeButton;
import com.turbotube.app.R;

import java.util.List;

public class ChannelPageFragment extends VideoGridFragment {

    /**
     * Drawn in onCreate and returned by getLoaderId; it stays 0 until onCreate has run.
     */
    private int mLoaderId;

    /**
     * Kept so onLoaderSuccess can load the banner image into it after the load finishes.
     */
    private ImageView mBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is taken once per fragment object and then returned by getLoaderId. It is taken
        // before super.onCreate, which creates the LoaderHelper with getLoaderId().
        mLoaderId = Utils.getUniqueChannelLoaderId();
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the channel id, the title and whether the page was opened from the subscription list.
     * The Bundle size of 2 is only a capacity hint, and the bundle grows to hold the third entry.
     */
    public static ChannelPageFragment newInstance(String channelId, String channelTitle,
                                                  boolean isSubscriptionList) {
        ChannelPageFragment frag = new ChannelPageFragment();
        Bundle args = new Bundle(2);
        args.putString("channelId", channelId);
        args.putString("channelTitle", channelTitle);
        args.putBoolean("subscription", isSubscriptionList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets grid content scroll through the padding area instead of being cut off at it.
        getGridView().setClipToPadding(false);
        final VideoCardAdapter adapter = new VideoCardAdapter(getActivity(), getCategoryName());
        // Headers are added before setAdapter, banner first and button row second. The false flag
        // keeps them from being selectable as items.
        getGridView().addHeaderView(getBannerView(), null, false);
        getGridView().addHeaderView(getButtonView(savedInstanceState), null, false);
        setAdapter(adapter);

        String channelId = getArguments().getString("channelId");
        // An id that starts with "HC" and is exactly 13 characters long triggers a long warning
        // toast. Loading still goes ahead afterwards.
        if (channelId.startsWith("HC") && channelId.length() == 13) {
            Toast.makeText(getActivity(), R.string.error_auto_gen_channel, Toast.LENGTH_LONG).show();
        }
        // The listener is never removed, so it runs on every later global layout of the grid. The
        // tutorial is requested only once the adapter holds at least one video.
        getGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter.getCount() > 0) {
                    // This can return null, and the check skips the tutorial in that case.
                    TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
                    if (manager != null) {
                        manager.showTutorial(R.id.fragment_channel_page_cache_feed_button, TutorialManager.Tutorial.CHANNEL_CACHE_FEED_BUTTON);
                    }
                }
            }
        });
    }

    /**
     * Full width and wrap-content height with adjusted bounds, so the banner's height follows the
     * loaded image's aspect ratio.
     */
    private View getBannerView() {
        mBanner = new ResizableImageView(getActivity(), null);
        mBanner.setAdjustViewBounds(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A margin of -10dp on the left, top and right pulls the banner 10dp outward on those
        // sides; the bottom margin stays 0.
        int px = ScreenUtil.dpToPx(-10.0F);
        lp.setMargins(px, px, px, 0);
        mBanner.setLayoutParams(lp);
        // Reserves 100dp of height while no image has been drawn, including when the channel has
        // no banner.
        mBanner.setMinimumHeight(ScreenUtil.dpToPx(100.0F));
        return mBanner;
    }

    /**
     * Inflates the header row and ties both buttons to the argument channel id. The cache-feed
     * button gets a CHANNEL VideoSource; the subscribe button gets the raw id.
     */
    private View getButtonView(Bundle savedInstanceState) {
        View v = getLayoutInflater(savedInstanceState).inflate(R.layout.view_channel_header, null, false);
        VideoSource vs = new VideoSource(BasicSource.CHANNEL);
        vs.setChannelId(getArguments().getString("channelId"));
        CacheFeedButton cacheFeedButton = (CacheFeedButton) v.findViewById(R.id.fragment_channel_page_cache_feed_button);
        cacheFeedButton.init(vs);
        SubscribeButton subscribeButton = (SubscribeButton) v.findViewById(R.id.fragment_channel_page_subscribe_button);
        subscribeButton.init(getActivity(), getArguments().getString("channelId"));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the channel title comes back when returning to this fragment.
        getActivity().setTitle(getArguments().getString("channelTitle"));
    }

    /**
     * Hands the loader the whole argument bundle, so it sees channelId, channelTitle and
     * subscription.
     */
    @Override
    public Bundle getLoaderArguments() {
        return getArguments();
    }

    @Override
    public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Video>>> loader, BaseLoader.LoaderResult<List<Video>> data) {
        // The superclass handles the video list first. The banner is drawn only when the channel,
        // its branding settings and their image are all non-null; otherwise it stays empty at its
        // minimum height.
        super.onLoaderSuccess(loader, data);
        // The cast relies on createLoader returning a ChannelVideosLoader.
        Channel channel = ((ChannelVideosLoader) loader).getChannel();
        if (channel != null && channel.getBrandingSettings() != null && channel.getBrandingSettings().getImage() != null) {
            ImageLoader.getInstance().displayImage(channel.getBrandingSettings().getImage().getBannerMobileImageUrl(), mBanner);
        }
    }

    @Override
    public String getCategoryName() {
        // A missing subscription flag defaults to false, which gives the channel category.
        if (getArguments().getBoolean("subscription", false)) {
            return Categories.SUBSCRIPTION.getName();
        }
        return Categories.CHANNEL.getName();
    }

    @Override
    public int getLoaderId() {
        return mLoaderId;
    }

    @Override
    public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
        return new ChannelVideosLoader(getActivity(), getArguments().getString("channelId"));
    }
}
