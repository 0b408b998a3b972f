/*
 * Receives the outcome of renderer building: either the built renderer array or an exception that
 * wraps the cause of failure.
 */
package com.eldalia.app.gotube.exoplayer.builders;

import com.google.android.exoplayer.TrackRenderer;

import java.io.IOException;

public interface RendererBuilderCallback {
    void onRenderersBuilt(TrackRenderer[] renderers);
    void onRenderersError(RendererBuilderException e);

    // Error initializing renderers
    final class RendererBuilderException extends IOException {

        public RendererBuilderException(Throwable cause) {
            super(cause);
        }

    }

}
