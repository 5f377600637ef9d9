/*
 * A circular seek bar that draws a grey background arc and a white progress arc and turns drags
 * into a progress value from 0 to maxValue. Angles are kept in two forms: currentAngle in whole
 * degrees clockwise from the top, and angle in canvas radians, linked by angleToRadians and
 * radiansToDegrees. Touch handling converts the finger position to degrees, pins the value at
 * either end with atMaxEnd and atMinEnd, and updates progressText. It then reports the value to
 * the listener. init and setProgress map progress the other way through progressToAngle.
 */
package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.alicsmart.CustomStyleable;
import com.quavidex.csmart.R;

/**
 * 自定义圆形滑动条
 */
public class CircleSeekBar extends View {
    // 常量
    private final int margin = 20; //距离View边缘到Arc的边缘的距离

    // 变量
    private int strokeWidth = 5; //弧形的宽度
    private int maxValue = 100;
    private String startColor, secondColor, thirdColor, fourthColor, fifthColor;
    private String progressText;
    private int progress; //当前进度
    private float center;
    private float arcRadius;  // 圆弧的半径
    private int currentAngle = 270; //当前角度，最大为360度，也即是progress=max时
    private boolean showText;
    private int startAngle = 135;
    private int maxAngle;

    // Paint
    private Paint backgroundPaint;
    private Paint haloPaint;
    private Paint thumbPaint;
    private Paint arcProgressPaint;  //圆弧进度条标记画笔

    private Paint touchPaint;

    // other
    private RectF arcBounds = new RectF();
    private RectF innerBounds = new RectF();
    private float[] thumbPosition;
    private OnVolumeChangeListener seekBarListener;
    private Handler handler = new Handler();
    private float lastX;
    private boolean touching = false;
    /**
     * Raw finger angle in degrees from the previous move, starting at maxAngle; the end checks
     * compare against it to tell the drag direction.
     */
    private int lastAngle;
    /**
     * While either flag is set, moves pin the value to that end until the finger comes back into
     * range.
     */
    private boolean atMaxEnd = false;
    private boolean atMinEnd = false;
    private SweepGradient sweepGradient;
    /**
     * Thumb angle in radians, where 0 points right and values grow clockwise on the y-down canvas;
     * it is the only value saved with the instance state.
     */
    private float angle;
    private int value = 0;


    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public CircleSeekBar(Context context) {
        super(context);
        init(null, 0);
    }


    /**
     * 计算进度条 对应的角度  (progress-360)
     */
    private double progressToAngle(int progress) {
        // 根据当前进度 progress/max = angle/360 来计算

        if (progress == 0 || progress > maxValue) {
            // Zero and values above maxValue both return 90, which callers turn into 0 degrees.
            return 90;
        }

        // Adds progress's share of 360 to 90: with maxValue 100 and progress 25, 360 / 4 = 90, so
        // 180 is returned.
        return 90 + 360 / ((double) maxValue / progress);
    }

    /**
     * Computes maxValue * (angle - startAngle) / (maxAngle - startAngle), truncated. With the
     * defaults, 90 degrees gives c = 4 and 100 / 4 = 25; at startAngle the float division gives
     * infinity and the result is 0.
     */
    private int angleToProgress(float angle) {
        angle = angle - startAngle;
        float c = (maxAngle - startAngle) / angle;
        return (int) (maxValue / c);
    }

    /**
     * The defaults are max 100, startAngle 0, maxAngle 360 and showText true.
     */
    private void readAttributes(TypedArray a) {
        maxValue = a.getInteger(R.styleable.HoloCircleSeekBar_max, 100);
        startColor = a.getString(R.styleable.HoloCircleSeekBar_wheel_color);
        secondColor = a.getString(R.styleable.HoloCircleSeekBar_wheel_active_color);
        thirdColor = a.getString(R.styleable.HoloCircleSeekBar_wheel_unactive_color);
        fourthColor = a.getString(R.styleable.HoloCircleSeekBar_pointer_color);
        fifthColor = a.getString(R.styleable.HoloCircleSeekBar_pointer_halo_color);
        a.getString(R.styleable.HoloCircleSeekBar_text_color);
        a.getInteger(R.styleable.HoloCircleSeekBar_text_size, 95);
        progress = a.getInteger(R.styleable.HoloCircleSeekBar_init_position, 0);
        startAngle = a.getInteger(R.styleable.HoloCircleSeekBar_start_angle, 0);
        maxAngle = a.getInteger(R.styleable.HoloCircleSeekBar_end_angle, 360);
        showText = a.getBoolean(R.styleable.HoloCircleSeekBar_show_text, true);
        lastAngle = maxAngle;

        // A progress below startAngle becomes maxValue * startAngle / (maxAngle - startAngle):
        // start 135, end 360 and max 100 give 60.
        if (progress < startAngle) {
            progress = radiansToProgress(startAngle);
        }

        if (startColor != null) {
            try {
                Color.parseColor(startColor);
            } catch (IllegalArgumentException e) {
            }
        }

        if (secondColor != null) {
            try {
                Color.parseColor(secondColor);
            } catch (IllegalArgumentException e) {
            }

        }

        if (thirdColor != null) {
            try {
                Color.parseColor(thirdColor);
            } catch (IllegalArgumentException e) {
            }
        }

        if (fourthColor != null) {
            try {
                Color.parseColor(fourthColor);
            } catch (IllegalArgumentException e) {
            }
        }

        if (fifthColor != null) {
            try {
                Color.parseColor(fifthColor);
            } catch (IllegalArgumentException e) {
            }
        }
    }


    private void init(AttributeSet attrs, int defStyle) {

        // The TypedArray is recycled as soon as readAttributes is done, so the platform can reuse
        // it.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, CustomStyleable.CircleSeekBarStyleable.HoloCircleSeekBar, defStyle, 0);

        readAttributes(a);
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        // The stroke width scales with screen density: density 3 gives 7 pixels, replacing the
        // field's default of 5.
        strokeWidth = (int) (density * 2 + 1.0f);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setShader(sweepGradient);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);


        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.CYAN);
        thumbPaint.setAlpha(0xCC);


        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(Color.WHITE);
        haloPaint.setStrokeWidth(30);


        touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchPaint.setStrokeWidth(20);
        touchPaint.setColor(Color.BLUE);


        arcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcProgressPaint.setColor(Color.WHITE);
        arcProgressPaint.setStyle(Paint.Style.STROKE);
        arcProgressPaint.setStrokeWidth(strokeWidth);


        // progressToAngle counts from 90, so 90 is taken off: with maxValue 100, progress 50 gives
        // 270 - 90 = 180 degrees, the bottom of the circle.
        currentAngle = (int) progressToAngle(progress) - 90; // 角度又要重新调整一下，因为0度开始时在90度的地方。

        if (currentAngle > maxAngle) {
            currentAngle = maxAngle;
        }

        // angleToRadians(180) is (180 + 270) * 2π / 360 = 2.5π, whose cosine is 0 and sine 1,
        // which puts the thumb straight below the center; with the defaults the next line reads 50
        // back.
        angle = angleToRadians(currentAngle > maxAngle ? maxAngle : currentAngle);
        progressText = String.valueOf(angleToProgress(currentAngle));

        invalidate();
    }

    /**
     * Canvas angles start at the right, so 270 is added: 0 degrees from the top becomes 270, which
     * points up on a y-down canvas.
     */
    private float angleToRadians(int angle) {
        return (float) ((((float) angle + 270) * 2 * Math.PI) / 360);
    }

    private int radiansToProgress(float angle) {
        float c = (maxAngle - startAngle) / angle;
        return (int) (maxValue / c);
    }

    /**
     * Inverse of angleToRadians for atan2 results in -π..π. Straight up is -π/2: a = -0.25 becomes
     * 0.75, and 0.75 * 360 - 270 = 0. Straight right is 0: -270 wraps to 90.
     */
    private int radiansToDegrees(float angle) {
        float a = (float) (angle / (2 * Math.PI));
        if (a < 0) {
            a = a + 1;
        }
        int deg = (int) ((a * 360) - 270);
        if (deg < 0) {
            deg = deg + 360;
        }
        return deg;
    }

    private float[] calculateThumbPosition(float angle) {
        float[] position = new float[2];

        position[0] = (float) (arcRadius * Math.cos(angle));
        position[1] = (float) (arcRadius * Math.sin(angle));

        return position;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 又把(0,0)点转换到中心点
        canvas.translate(center, center);

        // +270 moves the arc's start to the top; the background sweeps the whole range from
        // startAngle to maxAngle.
        canvas.drawArc(arcBounds, startAngle + 270, maxAngle - startAngle, false, backgroundPaint);

        canvas.drawArc(arcBounds, startAngle + 270, currentAngle > maxAngle ? maxAngle - startAngle : currentAngle - startAngle, false, arcProgressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // The view is forced square on its smaller side: 300 by 400 gives 300, center 150 and
        // radius 150 - 20 = 130.
        int min = Math.min(width, height);

        setMeasuredDimension(min, min);

        center = min * 0.5f;
        arcRadius = center - margin;
        // The bounds are centered on the origin because onDraw translates the canvas to the center
        // first.
        arcBounds.set(-arcRadius, -arcRadius, arcRadius, arcRadius);
        innerBounds.set(-arcRadius / 2, -arcRadius / 2, arcRadius / 2, arcRadius / 2);

        thumbPosition = calculateThumbPosition(angle);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("parent", superState);
        state.putFloat("angle", angle);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast needs the Bundle built by onSaveInstanceState; currentAngle, text and thumb are
        // all recomputed from the saved angle.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("parent");
        super.onRestoreInstanceState(superState);

        angle = bundle.getFloat("angle");

        currentAngle = radiansToDegrees(angle);
        progressText = String.valueOf(angleToProgress(currentAngle));

        thumbPosition = calculateThumbPosition(angle);
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xt = event.getX();
        float yt = event.getY();

        float x = xt - center;
        float y = yt - center;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A press past maxAngle is clamped and marks the max end, and in that case the
                // text and thumb keep their old values.
                angle = (float) Math.atan2(y, x);

                atMaxEnd = false;
                atMinEnd = false;

                touching = true;

                currentAngle = radiansToDegrees(angle);

                if (currentAngle > maxAngle) {
                    currentAngle = maxAngle;
                    atMaxEnd = true;
                }

                if (atMaxEnd || atMinEnd) {

                } else {
                    progressText = String.valueOf(angleToProgress(currentAngle));
                    thumbPosition = calculateThumbPosition(angle);
                    invalidate();
                }


                break;


            case MotionEvent.ACTION_MOVE:


                if (touching) {
                    angle = (float) Math.atan2(y, x);
                    int currentAngleT = radiansToDegrees(angle);

                    // Crossing the top clockwise, for example from 359 to 2, the angle drops from
                    // above 60 to below 60 while x grows; this pins the max end unless an end is
                    // already set.
                    if (lastAngle > currentAngleT && currentAngleT < 0x3c && x > lastX && lastAngle > 0x3c) {

                        if (!atMaxEnd && !atMinEnd) {
                            atMaxEnd = true;
                        }

                    } else if (lastAngle >= startAngle && lastAngle <= 0x5A && currentAngleT <= 0x167 && currentAngleT >= 270 && x < lastX) {
                        // Reached when the angle jumps from between startAngle and 90 to between
                        // 270 and 359 while x shrinks, which is crossing the top
                        // counter-clockwise; with no end set, this pins the min end.
                        if (!atMinEnd && !atMaxEnd) {
                            atMinEnd = true;
                        } else if (atMaxEnd && maxAngle >= 360) {
                            // A full circle also ends at the top, so crossing back there leaves
                            // the end.
                            atMaxEnd = false;
                        }

                    } else if (currentAngleT >= maxAngle && !atMinEnd && lastAngle < currentAngleT) {
                        // Passing maxAngle while still increasing pins the max end; the branches
                        // below release an end or pin the min end in the same way.
                        atMaxEnd = true;
                    } else if (currentAngleT < maxAngle && atMaxEnd && lastAngle > maxAngle) {
                        atMaxEnd = false;
                    } else if (currentAngleT < startAngle && lastAngle > currentAngleT && !atMaxEnd) {
                        atMinEnd = true;
                    } else if (atMinEnd && lastAngle < currentAngleT && currentAngleT > startAngle && currentAngleT < maxAngle) {
                        atMinEnd = false;
                    }


                    if (atMaxEnd) {
                        // At the max end the arc stops one degree short of maxAngle, while the
                        // text shows maxValue exactly.
                        currentAngle = maxAngle - 1;
                        progressText = String.valueOf(maxValue);
                        angle = angleToRadians(currentAngle);
                        thumbPosition = calculateThumbPosition(angle);
                    } else if (atMinEnd) {
                        currentAngle = startAngle;
                        angle = angleToRadians(currentAngle);
                        progressText = String.valueOf(0);
                        thumbPosition = calculateThumbPosition(angle);
                    } else {
                        currentAngle = radiansToDegrees(angle);
                        progressText = String.valueOf(angleToProgress(currentAngle));
                        thumbPosition = calculateThumbPosition(angle);
                    }
                    invalidate();


                    if (seekBarListener != null) {
                        // The listener gets the value parsed back from progressText, so it always
                        // matches the text.
                        seekBarListener.onProgressChanged(this, Integer.parseInt(progressText), true);
                    }

                    // The raw finger angle is stored, not the pinned one, so the next move still
                    // sees which way the finger went.
                    lastAngle = currentAngleT;
                }

                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 2000);

                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(this, Integer.parseInt(progressText));
                }
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag once the finger moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        lastX = x;
        // Returning true for every event keeps the move and up events arriving after a down.
        return true;
    }

    public void setOnSeekBarChangeListener(OnVolumeChangeListener seekBarChangeListener) {
        this.seekBarListener = seekBarChangeListener;
    }

    /**
     * 进度改变监听器
     */
    public interface OnVolumeChangeListener {
        void onProgressChanged(CircleSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircleSeekBar seekBar, int progress);


    }


    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Same mapping as init: progress 0, or any value above maxValue, lands at 0 degrees.
        currentAngle = (int) progressToAngle(this.progress) - 90;

        if (currentAngle > maxAngle) {
            currentAngle = maxAngle;
        }

        angle = angleToRadians(currentAngle > maxAngle ? maxAngle : currentAngle);
        progressText = String.valueOf(angleToProgress(currentAngle));

        invalidate();
    }
}
