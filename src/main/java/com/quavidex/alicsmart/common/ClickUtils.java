/*
 * Wraps View clicks so the subclass callback runs only when more than MIN_CLICK_DELAY_TIME (1500
 * ms) has passed since the last accepted click; lastClickTime starts at 0, so the first click
 * passes.
 */
package com.quavidex.alicsmart.common;

import android.view.View;

import java.util.Calendar;

public class ClickUtils {
    /**
     * 防抖动点击事件(防连点)
     */
    public static abstract class DebouncedClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View view);
    }
}
