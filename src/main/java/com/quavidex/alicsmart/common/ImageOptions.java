/*
 * Builds Universal Image Loader display options for album covers and banners. The two builders
 * differ only in the placeholder drawable, which is shown while loading, for an empty URI and on
 * failure. Both cache in memory and on disk, stretch the image exactly to the target size, and
 * decode as RGB_565, using half the memory of ARGB_8888. Both also clear the view before loading
 * and fade the image in over 100 ms. Each call returns a new options object.
 */
package com.quavidex.alicsmart.common;

import android.graphics.Bitmap;

import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptions {
    public static DisplayImageOptions createAlbumDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.album_default)
                .showImageForEmptyUri(R.drawable.album_default)
                .showImageOnFail(R.drawable.album_default)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .build();
    }

    public static DisplayImageOptions createBannerDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.banner_default)
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .build();
    }
}
