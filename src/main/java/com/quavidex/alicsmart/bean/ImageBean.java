/*
 * Pairs a Bitmap with a play URL; constructor takes bitmap first.
 */
package com.quavidex.alicsmart.bean;

import android.graphics.Bitmap;

public class ImageBean {
    public String playUrl;
    public Bitmap bitmap;

    public ImageBean(Bitmap bitmap, String playUrl) {
        this.bitmap = bitmap;
        this.playUrl = playUrl;
    }
}
