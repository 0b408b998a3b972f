/*
 * Screen helpers: a check for extra-large screens, a dp-to-pixel conversion, and font selection.
 * Fonts come from FontFactory and depend on an app setting and the current language.
 */
package com.eldalia.app.gotube.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.eldalia.app.gotube.AppResources;
import com.turbotube.app.R;

import java.util.Locale;

public class ScreenUtil {

    public static boolean isXLargeDisplay(Context context) {
        // Screen size values are ordered from small to xlarge, so masking out the size bits and
        // comparing with >= also accepts any larger size.
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Converts DP units into pixels
     */
    public static int dpToPx(float dp) {
        // Uses the system's display metrics rather than a context, so no context is needed.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so on a 480 dpi screen 10 dp becomes 10 * 3 = 30 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * which selects a weight. With the setting on, 0 and 1 give the light face and any other value
     * gives the medium or regular one. With it off, 0 gives regular, 1 light and 2 bold, and
     * anything else regular.
     */
    public static Typeface getTypeface(Context c, int which) {
        boolean mobily = AppResources.getBool(R.bool.setting_use_mobily_views);
        Typeface tf;

        if (mobily) {
            Locale currentLocale = c.getResources().getConfiguration().locale;

            switch(which){
                case 0:
                case 1:
                    // Only the language code is compared, so every Arabic region variant gets the
                    // Dinar faces.
                    if (currentLocale.getLanguage().equals("ar")) {
                        tf = FontFactory.getDinarLight(c);
                    } else {
                        tf = FontFactory.getNeoTechLight(c);
                    }

                    break;
                    
                default:
                    if (currentLocale.getLanguage().equals("ar")) {
                        tf = FontFactory.getDinarMedium(c);
                    } else {
                        tf = FontFactory.getNeoTechRegular(c);
                    }
            }
            
        } else {
            switch (which) {
                case 0:
                    tf = FontFactory.getRobotoRegular(c);
                    break;
                    
                case 1:
                    tf = FontFactory.getRobotoLight(c);
                    break;
                    
                case 2:
                    tf = FontFactory.getRobotoBold(c);
                    break;
                    
                default:
                    tf = FontFactory.getRobotoRegular(c);
            }
        }

        return tf;
    }

}
