/*
 * Builds the overlay that a LayerManager places over the video. It has a strip at the top with the
 * logo and title, hidden by default, and a MediaController that onLayerDisplayed anchors to the
 * manager's container. A tap on the overlay shows the controller only while setPlayerControl holds
 * a control. Every setter uses views made in createView, so createView must run before any of
 * them.
 */
package com.eldalia.app.gotube.exoplayer.layers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.eldalia.app.gotube.util.ScreenUtil;

/**
 * The top chrome (logo and title, shown only when enabled) and a MediaController over the video,
 * which a tap shows while a player control is set.
 */
public class PlaybackControlLayer implements Layer {

    private LinearLayout mTopChrome;
    private ImageView mLogo;
    private TextView mTitle;
    private MediaController mMediaController;
    private MediaController.MediaPlayerControl mPlayerControl;

    @Override
    public FrameLayout createView(LayerManager manager) {
        Activity activity = manager.getActivity();
        FrameLayout view = new FrameLayout(activity);
        // The same padding goes on all four sides of the top chrome and to the left of the title.
        int padding = ScreenUtil.dpToPx(8f);

        mTopChrome = new LinearLayout(activity);
        mTopChrome.setGravity(Gravity.CENTER_VERTICAL);
        // The colour is ARGB: alpha 0x99 (153 of 255, about 60% opaque) over black, so the video
        // stays partly visible behind the title.
        mTopChrome.setBackgroundColor(0x99000000);
        mTopChrome.setPadding(padding, padding, padding, padding);
        mLogo = new ImageView(activity);
        int logoSize = ScreenUtil.dpToPx(32f);
        mTopChrome.addView(mLogo, new LinearLayout.LayoutParams(logoSize, logoSize));
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        // One line, cut with an ellipsis at the end, so a long title cannot make the strip taller.
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setPadding(padding, 0, 0, 0);
        mTopChrome.addView(mTitle);
        view.addView(mTopChrome, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // GONE rather than INVISIBLE, so the strip takes no space until setTopChromeEnabled(true).
        mTopChrome.setVisibility(View.GONE);

        // The controller has no anchor until onLayerDisplayed sets the manager's container.
        mMediaController = new MediaController(activity);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no control set, a tap does nothing.
                if (mPlayerControl != null) {
                    mMediaController.show();
                }
            }
        });
        return view;
    }

    @Override
    public void onLayerDisplayed(LayerManager manager) {
        mMediaController.setAnchorView(manager.getContainer());
    }

    /**
     * Null while an ad plays, so the controls stay hidden.
     */
    public void setPlayerControl(MediaController.MediaPlayerControl playerControl) {
        // Hidden first, so a controller still on screen is not left showing the previous player.
        hideControls();
        mPlayerControl = playerControl;
        // On null the controller keeps its old player, but the tap guard in createView stops it
        // from being shown.
        if (playerControl != null) {
            mMediaController.setMediaPlayer(playerControl);
        }
    }

    public void hideControls() {
        mMediaController.hide();
    }

    public void setTopChromeEnabled(boolean enabled) {
        mTopChrome.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLogoImage(Drawable logo) {
        mLogo.setImageDrawable(logo);
    }
}
