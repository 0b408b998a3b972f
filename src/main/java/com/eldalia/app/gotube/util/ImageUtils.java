/*
 * Chooses placeholder thumbnails and image-loader options from a requested size. On extra-large
 * screens each request moves one size up.
 */
package com.eldalia.app.gotube.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.turbotube.app.R;

public class ImageUtils {
    /**
     * Example on an extra-large screen: SMALL resolves to MEDIUM and so gets the medium
     * placeholder.
     */
    public static int getDefaultThumbnailResource(Context context, ImageSize imageSize) {
        ImageSize resolvedImageSize = resolveForDeviceSize(context, imageSize);
        int thumbnailResource;

        switch (resolvedImageSize) {
            case LARGE:
                thumbnailResource = R.drawable.default_thumbnail_high;
                break;

            case MEDIUM:
                thumbnailResource = R.drawable.default_thumbnail_medium;
                break;

            case SMALL:
            default:
                thumbnailResource = R.drawable.default_thumbnail_small;
                break;
        }

        return thumbnailResource;
    }

    /**
     * The placeholder size is resolved once, inside getDefaultThumbnailResource, from the
     * requested size.
     */
    public static DisplayImageOptions createImageOptions(Context context, ImageUtils.ImageSize requestedImageSize) {
        ImageSize imageSize = resolveForDeviceSize(context, requestedImageSize);
        // The raw requested size is passed on because getDefaultThumbnailResource resolves it
        // itself; passing the resolved size would step up twice. Only the failure placeholder is
        // set. Images are cached in memory and on disk, and the view is cleared before each load.
        return new DisplayImageOptions.Builder()
                .showImageOnFail(getDefaultThumbnailResource(context, requestedImageSize))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    public static ImageSize resolveForDeviceSize(Context context, ImageSize imageSize) {
        if (ScreenUtil.isXLargeDisplay(context)) {
            // Relies on the declaration order SMALL, MEDIUM, LARGE, so the next ordinal is one
            // size larger. LARGE gives ordinal 3, which equals the count and is clamped back to 2,
            // so LARGE stays LARGE.
            int parsedOrdinal = imageSize.ordinal() + 1;

            if (parsedOrdinal == ImageSize.values().length) {
                parsedOrdinal = ImageSize.values().length - 1;
            }

            return ImageSize.values()[parsedOrdinal];
        }

        return imageSize;
    }

    /**
     * Reordering these constants changes what resolveForDeviceSize steps up to.
     */
    public enum ImageSize {
        SMALL,
        MEDIUM,
        LARGE
    }
}
