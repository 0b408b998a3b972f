/*
 * Lazily loads seven typefaces from the app's assets and keeps each in a static field, so every
 * later call returns the same Typeface without reading the asset again. ScreenUtil.getTypeface
 * picks among them by weight and locale.
 */
package com.eldalia.app.gotube.util;

import android.content.Context;
import android.graphics.Typeface;

public final class FontFactory {
    /**
     * Each field stays null until its getter first runs and is never cleared afterwards.
     */
    private static Typeface sRobotoRegular;
    private static Typeface sRobotoLight;
    private static Typeface sRobotoBold;
    private static Typeface sNeoTechLight;
    private static Typeface sNeoTechRegular;
    private static Typeface sDinarLight;
    private static Typeface sDinarMedium;

    public static Typeface getRobotoRegular(Context context) {
        // The context is only used on the first call, to reach the asset manager, and later calls
        // ignore it. There is no locking, so two threads calling at once may each load the font,
        // and the later assignment is kept.
        if (sRobotoRegular == null) {
            sRobotoRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }

        return sRobotoRegular;
    }

    public static Typeface getRobotoLight(Context context) {
        if (sRobotoLight == null) {
            sRobotoLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        }

        return sRobotoLight;
    }

    public static Typeface getRobotoBold(Context context) {
        if (sRobotoBold == null) {
            sRobotoBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }

        return sRobotoBold;
    }

    public static Typeface getNeoTechLight(Context context) {
        if (sNeoTechLight == null) {
            sNeoTechLight = Typeface.createFromAsset(context.getAssets(), "NeoTech-Light.ttf");
        }

        return sNeoTechLight;
    }

    public static Typeface getNeoTechRegular(Context context) {
        if (sNeoTechRegular == null) {
            sNeoTechRegular = Typeface.createFromAsset(context.getAssets(), "NeoTech-Regular.ttf");
        }

        return sNeoTechRegular;
    }

    public static Typeface getDinarLight(Context context) {
        if (sDinarLight == null) {
            sDinarLight = Typeface.createFromAsset(context.getAssets(), "GE-Dinar-One-Light.ttf");
        }

        return sDinarLight;
    }

    public static Typeface getDinarMedium(Context context) {
        if (sDinarMedium == null) {
            sDinarMedium = Typeface.createFromAsset(context.getAssets(), "GE-Dinar-One-Medium.ttf");
        }

        return sDinarMedium;
    }
}
