/*
 * Supplies an oval mask to BaseImageView: a bitmap of the view's size with an opaque black oval
 * filling it, so the image shows as an ellipse, or as a circle when the view is square.
 */
package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

    public static Bitmap createCircleBitmap(int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only alpha matters to the DST_IN mask; full alpha keeps the image inside the oval.
        int color = 0xff000000;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        paint.setColor(color);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawOval(rectF, paint);
        return output;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public Bitmap getBitmap() {
        return createCircleBitmap(getWidth(), getHeight());
    }

}
