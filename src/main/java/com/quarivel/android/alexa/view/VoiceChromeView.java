package com.quarivel.android.alexa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quarivel.android.alexa.Resources;

/**
 * Voice chrome strip: hidden when idle, a bar that follows the input level while listening, a
 * pulsing bar while thinking, a full bar while speaking and the error colour on error.
 */
public class VoiceChromeView extends View {
    private static final int IDLE = 0, LISTENING = 1, THINKING = 2, SPEAKING = 3, ERROR = 4;
    private static final long INTRO_MS = 300, PULSE_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = IDLE;
    private float level = 0;
    private long stateStart = 0;

    public VoiceChromeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to idle: nothing is drawn. */
    public void showIdle() {
        setState(IDLE, 0);
    }

    /** Listening, growing in from the centre. */
    public void showListening() {
        setState(LISTENING, SystemClock.uptimeMillis());
    }

    /** Listening at once, without the intro. */
    public void showListeningAtOnce() {
        setState(LISTENING, 0);
    }

    /** Thinking. */
    public void showThinking() {
        setState(THINKING, SystemClock.uptimeMillis());
    }

    /** Speaking. */
    public void showSpeaking() {
        setState(SPEAKING, 0);
    }

    /** Error. */
    public void showError() {
        setState(ERROR, 0);
    }

    /** Input level in dB while listening. */
    public void setInputLevel(float rmsdb) {
        // Maps 20 dB and below to 0 and 80 dB and above to 1. For example, 50 dB gives (50 - 20) /
        // 60 = 0.5.
        level = Math.max(0f, Math.min(1f, (rmsdb - 20f) / 60f));
        if (state == LISTENING) {
            invalidate();
        }
    }

    /**
     * A start of 0 means there is no listening intro. Thinking uses the start to time its pulse.
     * The level is reset so that a new listening state begins at the 20% bar.
     */
    private void setState(int state, long start) {
        this.state = state;
        this.stateStart = start;
        this.level = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == IDLE) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setAlpha(255);
        // The background strip fills the whole view in every state except idle, and the bar is
        // drawn over it.
        paint.setColor(getResources().getColor(Resources.Colors.speech_view_def_bg));
        canvas.drawRect(0, 0, width, height, paint);

        float fraction = 1f;
        long elapsed = SystemClock.uptimeMillis() - stateStart;
        paint.setColor(getResources().getColor(state == ERROR ? Resources.Colors.speech_view_error : Resources.Colors.speech_view_activing));
        if (state == LISTENING) {
            // While listening, the bar never drops below 20% of the width. Level 0.5 gives 0.2 +
            // 0.4 = 60%.
            fraction = 0.2f + 0.8f * level;
            // During the first 300 ms of an intro, the width grows from zero (150 ms gives half of
            // it). Frames keep being requested until the intro ends.
            if (stateStart > 0 && elapsed < INTRO_MS) {
                fraction *= (float) elapsed / INTRO_MS;
                postInvalidateOnAnimation();
            }
        } else if (state == THINKING) {
            // Phase runs from 0 to 1 over 800 ms. Alpha is 255 at phase 0, drops to 102 (40%) at
            // phase 0.5, then climbs back. Frames are requested for as long as thinking lasts.
            float phase = (elapsed % PULSE_MS) / (float) PULSE_MS;
            paint.setAlpha((int) (255 * (0.4f + 0.6f * Math.abs(1f - 2f * phase))));
            postInvalidateOnAnimation();
        }
        // The bar is centred. Fraction 0.6 on a 1000 px view spans 200 to 800.
        float half = width * fraction / 2f;
        canvas.drawRect(width / 2f - half, 0, width / 2f + half, height, paint);
    }
}
