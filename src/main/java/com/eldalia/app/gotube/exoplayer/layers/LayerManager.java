/*
 * Stacks each layer's view in list order in one black container, and creates and owns a single
 * player per video. The constructor calls createView and onLayerDisplayed for each layer in turn,
 * so later views are drawn above earlier ones. prepare releases any current player, then builds an
 * EldaliaPlayer for MP4 or an ExoplayerWrapper from a renderer builder for any other type, and
 * reports it to the listener. The format evaluator listener must be set before prepare for the
 * renderer builder to receive it.
 */
package com.eldalia.app.gotube.exoplayer.layers;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.eldalia.app.gotube.exoplayer.RendererBuilderFactory;
import com.eldalia.app.gotube.exoplayer.Video;
import com.eldalia.app.gotube.exoplayer.builders.AbstractRendererBuilder;
import com.eldalia.app.gotube.exoplayer.builders.RendererBuilder;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;
import com.eldalia.app.gotube.exoplayer.players.EldaliaPlayer;
import com.eldalia.app.gotube.exoplayer.players.Player;

import java.util.List;

/**
 * Builds a container the given layers are attached to and manages the player shown in it
 */
public class LayerManager {

    private Activity activity;
    private FrameLayout container;
    private Player mPlayer;
    private Player.PlayerListener mListener;
    private AbstractRendererBuilder.FormatEvaluatorListener mFormatEvaluatorListener;

    public LayerManager(Activity activity, FrameLayout fl, List<Layer> layers, Player.PlayerListener listener){
        this.activity = activity;
        this.container = fl;
        mListener = listener;
        this.container.setBackgroundColor(Color.BLACK);
        // Drops any views already in the container so only these layers remain.
        this.container.removeAllViews();
        for(Layer layer : layers){
            FrameLayout f = layer.createView(this);
            this.container.addView(f);
            // Runs right after this layer's addView, so the layer sees its own view attached but
            // not the views of later layers.
            layer.onLayerDisplayed(this);
        }
    }

    private void prepareEldaliaPlayer(Video video){
        EldaliaPlayer player = new EldaliaPlayer(activity);
        mPlayer = player;
        player.prepare(video.getUrl());
        if(mListener != null) mListener.onPlayerCreated(mPlayer);
    }

    private void prepareExoPlayer(Video video){
        RendererBuilder rendererBuilder = RendererBuilderFactory.getFactory()
                .createRendererBuilder(activity, video, mFormatEvaluatorListener);
        // Buffer thresholds come from the renderer builder's own player configuration.
        ExoplayerWrapper player = new ExoplayerWrapper(
                rendererBuilder.getPlayerConfiguration().getMinBufferTimeMs(),
                rendererBuilder.getPlayerConfiguration().getMinRebufferTimeMs()
        );
        mPlayer = player;
        player.prepare(rendererBuilder);
        if(mListener != null) mListener.onPlayerCreated(mPlayer);
    }

    public void prepare(Video video){
        // Frees the previous player first, so at most one player is held at a time.
        releasePlayer();
        if(video.getVideoType() == Video.VideoType.MP4) prepareEldaliaPlayer(video);
        else prepareExoPlayer(video);
    }

    public Activity getActivity(){
        return activity;
    }

    public FrameLayout getContainer(){
        return this.container;
    }

    public Player getPlayer(){
        return mPlayer;
    }

    public void setFormatEvaluatorListener(AbstractRendererBuilder.FormatEvaluatorListener listener){
        mFormatEvaluatorListener = listener;
    }

    public void release(){
        this.container.removeAllViews();
        // Cleared so later prepare calls no longer notify the old listener.
        mListener = null;
        releasePlayer();
    }

    private void releasePlayer(){
        if(mPlayer != null){
            mPlayer.release();
            // Nulled so a second release or prepare does not release the same player again.
            mPlayer = null;
        }
    }
}
