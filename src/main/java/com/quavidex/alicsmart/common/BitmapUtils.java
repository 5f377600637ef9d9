/*
 * Shrinks a bitmap for display by re-encoding it as JPEG until the data is at most 1024 KB,
 * reading the encoded size, and decoding it again with a sample size chosen from the target width
 * or height.
 */
package com.quavidex.alicsmart.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 压缩Bitmap
     *
     * @param width  压缩后的宽度
     * @param height 压缩后的高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);    //quality为100代表不压缩

        // 计算输出图片大小在1024kb以内
        while ((baos.toByteArray().length / 1024) > 1024) {
            baos.reset();    //重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//每次降低20的质量
            quality -= 20;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // 优先以ARGB_8888模式解析
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opts);

        // 再次设置回去 ，因为还要完整的加载图片到内存。
        opts.inJustDecodeBounds = false;

        //计算图片解码的压缩比例，如果宽和高中有一个值比预定值高 。按大的比例缩小。
        int w = opts.outWidth;
        int h = opts.outHeight;

        int be = 1;
        // Only the longer side sets the factor, truncated to an int: a 2000x1000 image with width
        // 600 gives 2000/600 = 3; square images, or images already within bounds, keep 1.
        if (w > h && w > width) {//如果图片为横版。
            be = (int) (opts.outWidth / (width));
        } else if (w < h && h > height) {//图片为竖版 。
            be = (int) (opts.outHeight / (height));
        } else {//否则不进行压缩
            be = 1;
        }
        if (be <= 0) be = 1;
        opts.inSampleSize = be;//设置缩放比例
        Bitmap out = null;
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//解析为输入流
        // 将其加到内存中
        try {
            out = BitmapFactory.decodeStream(isBm, null, opts);
        } catch (OutOfMemoryError e) {
            Log.e("ImageUtils", e.toString());
        }
        return out;
    }
}
