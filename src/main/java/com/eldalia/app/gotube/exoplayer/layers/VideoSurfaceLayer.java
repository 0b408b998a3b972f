/*
 * Creates a full-size SurfaceView and keeps the manager's current player attached to its surface.
 * surfaceCreated hands the new surface to whatever player exists, attachSurface covers a player
 * created after the surface, and surfaceDestroyed detaches it.
 */
package com.eldalia.app.gotube.exoplayer.layers;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.eldalia.app.gotube.exoplayer.players.Player;

/**
 * Shows the video: hands the surface of its SurfaceView to the manager's player while the surface
 * exists.
 */
public class VideoSurfaceLayer implements Layer, SurfaceHolder.Callback {

    private LayerManager mLayerManager;
    private SurfaceView mSurfaceView;

    @Override
    public FrameLayout createView(LayerManager manager) {
        // Stored for the surface callbacks, which ask the manager for its player when the surface
        // changes rather than holding one themselves.
        mLayerManager = manager;
        FrameLayout view = new FrameLayout(manager.getActivity());
        mSurfaceView = new SurfaceView(manager.getActivity());
        mSurfaceView.getHolder().addCallback(this);
        view.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onLayerDisplayed(LayerManager manager) {
    }

    /**
     * For a player created after the surface.
     */
    public void attachSurface(Player player) {
        Surface surface = mSurfaceView.getHolder().getSurface();
        // Before surfaceCreated the surface may be missing or invalid; then nothing is set here,
        // and surfaceCreated attaches it later.
        if (surface != null && surface.isValid()) {
            player.setSurface(surface);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mLayerManager.getPlayer() != null) {
            mLayerManager.getPlayer().setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mLayerManager.getPlayer() != null) {
            // Cleared inside the callback, because a surface must not be used after
            // surfaceDestroyed returns.
            mLayerManager.getPlayer().blockingClearSurface();
        }
    }
}
