/*
 * Moves only once it is registered as the pager's page change listener and given the page width
 * through setPagerWidth.
 */
package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.csmart.R;

/**
 * Tab indicator under a ViewPager: a bar one page width wide that follows the page scroll.
 */
public class ViewPagerTabs extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint();
    /**
     * Zero until setPagerWidth is called, which draws a bar of no width.
     */
    private int pagerWidth;
    private float position;

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.color_pink));
    }

    public void setPagerWidth(int pagerWidth) {
        this.pagerWidth = pagerWidth;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The fractional position keeps the bar under the scroll: page 1 half way to page 2 gives
        // 1.5, so the bar starts 1.5 page widths in.
        this.position = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps to the whole page once one is selected.
        this.position = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = position * pagerWidth;
        canvas.drawRect(left, 0, left + pagerWidth, getHeight(), paint);
    }
}
