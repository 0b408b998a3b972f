/*
 * Contract for objects that build renderers for a player, report them through a callback, and
 * release their resources in destroy.
 */
package com.eldalia.app.gotube.exoplayer.builders;

import com.eldalia.app.gotube.exoplayer.config.PlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;

public interface RendererBuilder {

    PlayerConfiguration getPlayerConfiguration();

    void buildRenderers(ExoplayerWrapper player,
                        RendererBuilderCallback rendererBuilderCallback);

    void destroy();
}
