// Stands in for com.lsp.RulerView (a ruler picker widget): a horizontal scale from 87.5 to 108.0 in steps of
// 0.1, dragged by touch, that reports the value under its centre line while scrolling and when it settles.
package com.lsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class RulerView extends View {

    public interface OnChooseResulterListener {
        /** The value the ruler settled on. */
        void onEndResult(String result);

        /** The value under the centre line while it moves. */
        void onScrollResult(String result);
    }

    private static final float MIN_SCALE = 87.5f;
    private static final float MAX_SCALE = 108.0f;
    private static final float STEP = 0.1f;

    /** The value under the centre line. */
    public float currentScale = MIN_SCALE;
    private OnChooseResulterListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float stepWidth;
    private float lastX;
    private float dragOffset;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        stepWidth = 10 * density;
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to the value (kept within the scale) and reports it as settled. */
    public void setFirstScale(float scale) {
        moveTo(scale);
        if (listener != null) {
            listener.onEndResult(text());
        }
    }

    private void moveTo(float scale) {
        long steps = Math.round((Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) - MIN_SCALE) / STEP);
        currentScale = Math.round((MIN_SCALE + steps * STEP) * 10) / 10f;
        invalidate();
        if (listener != null) {
            listener.onScrollResult(text());
        }
    }

    private String text() {
        return String.format(Locale.US, "%.1f", currentScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastX - event.getX();
                lastX = event.getX();
                int steps = (int) (dragOffset / stepWidth);
                if (steps != 0) {
                    dragOffset -= steps * stepWidth;
                    moveTo(currentScale + steps * STEP);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onEndResult(text());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centre = width / 2f;
        paint.setColor(Color.DKGRAY);
        int half = (int) (centre / stepWidth) + 1;
        long current = Math.round((currentScale - MIN_SCALE) / STEP);
        for (long i = current - half; i <= current + half; i++) {
            if (i < 0 || MIN_SCALE + i * STEP > MAX_SCALE + STEP / 2) {
                continue;
            }
            float x = centre + (i - current) * stepWidth;
            long tenths = Math.round(MIN_SCALE * 10) + i;
            float tick = tenths % 10 == 0 ? height / 2f : tenths % 5 == 0 ? height / 3f : height / 5f;
            canvas.drawLine(x, 0, x, tick, paint);
            if (tenths % 10 == 0) {
                canvas.drawText(String.valueOf(tenths / 10), x, height - paint.descent(), paint);
            }
        }
        paint.setColor(Color.RED);
        canvas.drawLine(centre, 0, centre, height * 0.6f, paint);
    }
}
