/*
 * Loads, scales and blurs album cover bitmaps for the player screen. loadAlbumArt picks a source
 * for a track: the media store's album art provider through getAlbumArt, a remote URL through
 * Glide, or none. When the application handler exists, each branch posts message 1001 once it is
 * done. getAlbumArt falls back from the provider stream to getAlbumArtFromFile and then to the
 * bundled default cover. blurBackground shrinks a bitmap with BitmapUtils and scaleDown, blurs it
 * with RenderScript, enlarges it with scaleUp, and sets the result as a FrameLayout background on
 * the UI thread.
 */
package com.quavidex.alicsmart.common;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.activity.PlayerActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.csmart.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class MediaUtils {
    private static final String TAG = MediaUtils.class.getSimpleName();
    /**
     * Base URI of the media store's album art table; appending an album id addresses one cover.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Picks a decode sample size that keeps each side at or above reqWidth, which bounds both
     * width and height. It starts from the larger of the two integer ratios and steps back by one
     * when that would push a side that was above the bound below it. Example: 700x1300 with 600
     * gives max(1, 2) = 2, but 700/2 = 350 < 600, so the result is 1; 1200x900 gives 2 and keeps
     * it, since 1200/2 = 600. Images below reqWidth on both sides give 0, which is raised to 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        final int width = options.outWidth;
        final int height = options.outHeight;

        int inSampleSize = Math.max(width / reqWidth, height / reqWidth);

        if (inSampleSize == 0) {
            inSampleSize = 1;
        } else {
            if (inSampleSize > 1) {
                // if the previous size is already smaller than the requested, go back a step.
                if (width > reqWidth && width / inSampleSize < reqWidth) {

                    inSampleSize--;
                }
                if (inSampleSize > 1) {
                    if (height > reqWidth && height / inSampleSize < reqWidth) {

                        inSampleSize--;
                    }
                }
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes the bundled default cover as RGB_565; each call creates a new bitmap.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        bm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.album_default, opts);
        return bm;
    }


    /**
     * 获取专辑封面的Bitmap对象
     */
    public static Bitmap getAlbumArt(Context context, long music_Id, long album_Id) {
        Bitmap bm = null;

        // A negative album id skips the album art provider entirely.
        if (album_Id < 0) {
            if (music_Id < 0) {
                bm = getAlbumArtFromFile(context, music_Id, -1);
                if (bm != null) {
                    return bm;
                }
            }
            // 获取默认专辑封面
            bm = getDefaultAlbumArt(context);
        } else {
            // Decodes in two passes: the first reads only the bounds so calculateInSampleSize can
            // pick a factor for a 600-pixel bound, and the second decodes the scaled ARGB_8888
            // bitmap from a freshly opened stream.
            ContentResolver res = context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, album_Id);
            if (uri != null) {
                InputStream in = null;
                try {
                    in = res.openInputStream(uri);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 设置缩放比例
                    options.inSampleSize = 1;
                    //first decode with inJustDecodeBounds=true to check dimensions
                    options.inJustDecodeBounds = true;
                    // This pass reads only the bounds and consumes the stream, so the stream is
                    // closed and opened again below.
                    BitmapFactory.decodeStream(in, null, options);

                    // 计算scale值
                    options.inSampleSize = calculateInSampleSize(options, 600);

                    // 根据上面计算的scale值，decode inputStream
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    in.close();
                    in = res.openInputStream(uri);
                    // 获取缩放后的Bitmap对象
                    bm = BitmapFactory.decodeStream(in, null, options);
                    // Returning here still runs the finally block, which closes the second stream.
                    return bm;
                } catch (IOException ex) {
                    // if the file doesn't exist, then it will fall to the code
                    // below to try getting the embedded album art.
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // If we didn't get album art from the album art provider, try
                // asking for the embedded album art.
                bm = getAlbumArtFromFile(context, music_Id, album_Id);
                // A bitmap whose getConfig() is null has no public Bitmap.Config, so it is copied
                // to RGB_565. The default cover replaces it if the copy fails, and also when the
                // file lookup found nothing.
                if (bm != null) {
                    if (bm.getConfig() == null) {
                        bm = bm.copy(Bitmap.Config.RGB_565, false);
                        // 若无法得到专辑封面图则使用默认封面
                        if (bm == null) {
                            bm = getDefaultAlbumArt(context);
                        }
                    }
                } else {
                    bm = getDefaultAlbumArt(context);
                }
            }
        }

        return bm;
    }


    /**
     * Doubles both sides with a filtered matrix scale, e.g. 300x200 becomes 600x400; on
     * OutOfMemoryError it logs and returns null, so callers must check the result.
     */
    private static Bitmap scaleUp(Bitmap bitmap) {
        Matrix matrix = new Matrix();

        float ratio = 2f;
        matrix.postScale(ratio, ratio);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            Log.e("MediaUtil", "createBitmap: " + error.toString());
        }
        return resizedBitmap;
    }

    /**
     * Needs a PlayerActivity as context, since the final background change is posted through its
     * runOnUiThread. It also needs a frameLayout whose size bounds the first shrink. The blur
     * radius is scaleSize / 5 = 20 pixels, applied to a bitmap already shrunk by BitmapUtils and
     * halved by scaleDown, so the blur spreads wider once scaleUp doubles it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void blurBackground(Context context, Bitmap bitmap, final FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        float scaleSize = 100.0f;
        bitmap = BitmapUtils.scaleBitmap(bitmap, frameLayout.getWidth(), frameLayout.getHeight());

        if (bitmap == null) {
            return;
        }

        bitmap = MediaUtils.scaleDown(bitmap);
        // Allocation.copyTo writes into this bitmap, so it must be mutable and the same size as
        // the input; copying the input gives both.
        final Bitmap dstbmp = bitmap.copy(bitmap.getConfig(), true);

        // Checks that the RenderScript package and classes can be loaded before using them; if the
        // package is absent, nothing is changed.
        Package renderScriptPackage = Package.getPackage("android.renderscript");
        if (renderScriptPackage != null) {
            // Create the Renderscript instance that will do the work.
            RenderScript rs = RenderScript.create(context);
            try {
                Class.forName("android.renderscript.Allocation");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // Allocate memory for Renderscript to work with
            final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            // Load up an instance of the specific script that we want to use.
            try {
                Class.forName(
                        "android.renderscript.ScriptIntrinsicBlur");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Set the blur radius
            script.setRadius(scaleSize / 5);
            // Start the ScriptIntinsicBlur
            script.setInput(input);
            script.forEach(output);
            // Copy the output to the blurred bitmap
            output.copyTo(dstbmp);
            // scale up
            final Bitmap resizedBmp = MediaUtils.scaleUp(dstbmp);
            if (resizedBmp == null) {
                return;
            }
            ((PlayerActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    frameLayout.setBackground(new BitmapDrawable(resizedBmp));
                }
            });
            // Destroy
            rs.destroy();
            Log.d("PlayerFragment", "blur take away:" + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * 加载专辑图片
     */
    public static void loadAlbumArt(final Context context, final MusicInfo musicInfo,
                                    final ImageView imageView, final FrameLayout frameLayout) {
        // Set only in the local branch and recycled at the end of the method, which is why a copy
        // is what gets stored on musicInfo.
        Bitmap bm = null;
        // Without the application handler nothing is loaded or posted; with it, message 1001 is
        // posted even when musicInfo is null.
        final Handler handler = CSmartApplication.getInstance().getmHandler();
        if (null != musicInfo && null != handler) {
            String albumUrl = musicInfo.getAlbumUrl();
            final String url = musicInfo.getUrl();
            // Local tracks with no album URL and non-negative ids read the cover synchronously
            // from the media store.
            if (TextUtils.isEmpty(albumUrl) && musicInfo.getId() >= 0 && musicInfo.getAlbumId() >= 0) {
                bm = getAlbumArt(context, musicInfo.getId(), musicInfo.getAlbumId());
                // The copy is stored only if the track's URL still equals the one read at the
                // start; the message is posted whether or not a cover was found.
                if (bm != null && url.equals(musicInfo.getUrl())) {
                    musicInfo.setBitmap(bm.copy(Bitmap.Config.RGB_565, true));
                }
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(albumUrl)) {
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        musicInfo.setBitmap(resource);
                        Message msg2 = new Message();
                        msg2.what = 1001;
                        handler.sendMessage(msg2);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Log.e(TAG, "onLoadFailed");
                        musicInfo.setBitmap(getDefaultAlbumArt(context));
                        Message msg2 = new Message();
                        msg2.what = 1001;
                        handler.sendMessage(msg2);
                    }
                };
                // Remote covers load asynchronously through Glide, center-cropped to 800x800 and
                // cached on disk in transformed form. Message 1001 is posted from the success or
                // the failure callback, and a failure stores the default cover.
                Glide.with(context).load(albumUrl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).override(800, 800).into(target);
            } else {
                // With no usable source the track keeps whatever bitmap it had, and the message is
                // still posted.
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        } else if (null != handler) {
            Message msg = new Message();
            msg.what = 1001;
            handler.sendMessage(msg);
        }


        if (bm != null) {
            bm.recycle();
        }

    }

    /**
     * 从文件当中获取专辑封面
     */
    private static Bitmap getAlbumArtFromFile(Context context, long song_id,
                                              long album_id) {
        // Needs at least one non-negative id. A negative album id selects the per-song albumart
        // URI; otherwise the album provider URI is used.
        if (album_id < 0 && song_id < 0) {
            throw new IllegalArgumentException(
                    "Must specify an album or a song id");
        }

        Bitmap bm = null;
        FileDescriptor fileDescriptor = null;
        ParcelFileDescriptor pfd = null;
        BitmapFactory.Options options;

        try {
            options = new BitmapFactory.Options();
            if (album_id < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/"
                        + song_id + "/albumart");
                pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fileDescriptor = pfd.getFileDescriptor();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, album_id);
                pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fileDescriptor = pfd.getFileDescriptor();
                }
            }
            // 只进行大小判断
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            // The measured bounds are not used: a fixed sample size of 100 replaces them, so the
            // decoded result is a heavily reduced image whatever the source size.
            options.inSampleSize = 100;

            // 调整压缩图像
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
                    options);
            if (pfd != null) {
                pfd.close();
            }

        } catch (IOException ex) {
            // An IOException, such as a missing art file, is logged and the method returns null,
            // leaving the fallback to the caller.
            ex.printStackTrace();
        }

        return bm;
    }

    /**
     * Halves both sides with a filtered matrix scale, e.g. 600x400 becomes 300x200, which makes
     * the blur cheaper; returns null on OutOfMemoryError.
     */
    private static Bitmap scaleDown(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float ratio = 0.5f;
        matrix.postScale(ratio, ratio);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            Log.e("MediaUtil", "createBitmap: " + error.toString());
        }
        return resizedBitmap;
    }
}
