package com.eldalia.standin;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * Robolectric setting (robolectric.properties): appcompat 23's TintResources is built with the public
 * Resources constructor, whose class loader is the system one. On a device that loader holds the
 * framework; under Robolectric it holds the uninstrumented android-all jar, so framework drawables that
 * are inflated by class name (the progress spinners' AnimationScaleListDrawable) fail to cast. Drawables
 * are inflated with the sandbox's loader instead, as the device would.
 */
@Implements(Resources.class)
public class ShadowSandboxResources extends ShadowResources {

    @RealObject
    private Resources mRealResources;

    @Implementation
    protected DrawableInflater getDrawableInflater() {
        return new DrawableInflater(mRealResources, Resources.class.getClassLoader());
    }
}
