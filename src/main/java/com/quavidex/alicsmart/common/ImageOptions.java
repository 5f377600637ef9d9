package com.quavidex.alicsmart.common;

import android.graphics.Bitmap;

import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for Universal Image Loader. Both builders set the same options and differ only
 * in the placeholder drawable. Each call returns a new options object.
 */
public class ImageOptions {
    public static DisplayImageOptions createAlbumDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .b(true)
                .c(true)
                .a(R.drawable.album_default)
                .b(R.drawable.album_default)
                .c(R.drawable.album_default)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .c(true)
                .a(true)
                .a(new com.nostra13.universalimageloader.core.b.b(100))
                .a();
    }

    public static DisplayImageOptions createBannerDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .b(true)
                .c(true)
                .a(R.drawable.banner_default)
                .b(R.drawable.banner_default)
                .c(R.drawable.banner_default)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .c(true)
                .a(true)
                .a(new com.nostra13.universalimageloader.core.b.b(100))
                .a();
    }
}
