/*
 * Base for image views that draw their drawable cut to a shape supplied by a subclass. onDraw
 * renders the drawable into a bitmap the size of the view and applies the subclass's mask from
 * getBitmap with DST_IN, so only pixels under the mask's opaque areas remain. It then draws the
 * result. The masked bitmap is held weakly and rebuilt when it is collected or recycled.
 * invalidate drops it and recycles the mask, so both are rebuilt on the next draw.
 */
package com.quavidex.alicsmart.weidge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

    protected Context context;
    private Paint paint;
    /**
     * Weak, so the masked image can be reclaimed between draws; onDraw rebuilds it when get
     * returns null.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private Bitmap cachedMask;

    private static final String tag = BaseImageView.class.getSimpleName();

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public abstract Bitmap getBitmap();

    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @Override
    public void invalidate() {
        cachedBitmap = null;
        if (cachedMask != null) {
            // The mask is recycled but not set to null; onDraw sees isRecycled and asks getBitmap
            // for a new one.
            cachedMask.recycle();
        }
        super.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        if (!isInEditMode()) {
            // The layer is restored in the finally block, so the canvas stays balanced even when
            // drawing fails.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

            try {
                Bitmap usableBitmap = null;
                if (cachedBitmap != null) {
                    usableBitmap = cachedBitmap.get();
                }

                if (usableBitmap == null || usableBitmap.isRecycled()) {
                    Drawable drawable = getDrawable();

                    if (drawable != null) {

                        // createBitmap throws when width or height is zero, for example before
                        // layout; the catch below logs that and nothing is drawn.
                        usableBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas bitmapCanvas = new Canvas(usableBitmap);
                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(bitmapCanvas);

                        if (cachedMask == null || cachedMask.isRecycled()) {
                            cachedMask = getBitmap();
                        }
                        paint.reset();
                        paint.setFilterBitmap(false);
                        paint.setXfermode(maskXfermode);
                        bitmapCanvas.drawBitmap(cachedMask, 0, 0, paint);

                        cachedBitmap = new WeakReference<Bitmap>(usableBitmap);

                    }
                }

                if (usableBitmap != null) {

                    // Clears the DST_IN mode so the finished bitmap is drawn normally instead of
                    // masking the view's canvas.
                    paint.setXfermode(null);
                    canvas.drawBitmap(usableBitmap, 0, 0, paint);
                }
            } catch (Exception e) {
                System.gc();
                Log.e(tag, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
            } finally {
                canvas.restoreToCount(layer);
            }

        } else {
            // In the layout editor the plain ImageView drawing is used.
            super.onDraw(canvas);

        }
    }
}
