/*
 * Layers build a FrameLayout, then get told it was added.
 */
package com.eldalia.app.gotube.exoplayer.layers;

import android.widget.FrameLayout;

public interface Layer {

    FrameLayout createView(final LayerManager manager);

    void onLayerDisplayed(final LayerManager manager);
}
