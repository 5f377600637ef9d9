/*
 * An image carousel that pages through a list of image URLs without end and advances itself every
 * five seconds. setList copies the URLs and their count, then initPager installs a
 * BannerPagerAdapter, rebuilds the indicator dots and jumps to page count * 500. Every page index
 * is mapped to an image with position % count. A Handler reposts autoScrollRunnable to move one
 * page forward; touches pause it, and window visibility starts or stops it. Each page change
 * lights the matching dot.
 */
package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavidex.alicsmart.common.ImageOptions;
import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播控件
 *
 */
public class BannerView extends RelativeLayout {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout pointsLayout;
    private ImageView[] pointViews;
    private Handler handler = new Handler();
    /**
     * Number of images from the last setList; it is the modulus for pages and dots and decides
     * between one page and endless pages in the adapter.
     */
    private int count;
    private OnBannerItemClickListener itemClickListener;
    final List<String> urls = new ArrayList<String>();
    private DisplayImageOptions displayOptions;

    /**
     * Each run moves one page forward and posts itself again, so once started it keeps going every
     * five seconds until stopAutoScroll removes it.
     */
    private Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(autoScrollRunnable, 5000);
        }
    };

    /**
     * 设置轮播页点击事件监听
     */
    public void setOnBannerItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 轮播图Item点击事件接口
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
        urls.add("a");

    }

    private void initView() {
        View.inflate(context, R.layout.view_bannerview, this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
    }

    /**
     * Exactly one dot, the one at selectedIndex, gets the selected drawable; every other dot gets
     * the unselected one.
     */
    private void updatePoints(int selectedIndex) {
        for (int i = 0; i < pointViews.length; i++) {
            if (i == selectedIndex) {
                pointViews[i].setBackgroundResource(R.drawable.guanggaoxuanzhong);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.guanggaoweixuanzhong);
            }
        }
    }

    /**
     * Builds count dots of 12 by 12 pixels with 6 pixels on each side and marks the first as
     * selected, matching the first image shown.
     */
    private void initPoints(List<String> images, Context context) {
        // 初始化点
        pointsLayout.removeAllViews();
        pointViews = new ImageView[count];
        for (int position = 0; position < pointViews.length; position++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.setMargins(6, 0, 6, 0);
            ImageView imageView = new ImageView(context);
            pointViews[position] = imageView;
            if (position == 0) {
                pointViews[position].setBackgroundResource(R.drawable.guanggaoxuanzhong);
            } else {
                pointViews[position].setBackgroundResource(R.drawable.guanggaoweixuanzhong);
            }
            pointsLayout.addView(imageView, params);
        }

        // A single image needs no indicator, so the row is hidden; a later list with more images
        // shows it again.
        if (count == 1) {
            pointsLayout.setVisibility(View.GONE);
        } else {
            pointsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPager() {
        BannerPagerAdapter adapter = new BannerPagerAdapter(urls, context);
        viewPager.setAdapter(adapter);

        initPoints(urls, context);

        // Starting in the middle lets the user swipe backward as well as forward. With three
        // images the pager opens at page 1500, and 1500 % 3 = 0 shows the first image.
        viewPager.setCurrentItem(count * 500);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the endless page index to a dot: with three images, page 1501 selects dot
                // 1.
                updatePoints(position % count);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void startAutoScroll() {
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Pausing on down keeps the timer from turning the page under the finger; up falls through
        // to cancel, so either one restarts the timer.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }

        // Calling through keeps normal dispatch, so the pager still receives the swipe.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Scrolling only while the window is visible keeps the handler from paging a hidden
        // banner.
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }

    }

    /**
     * 设置数据
     *
     * @param list 图片地址列表
     */
    public void setList(List<String> list) {
        // The adapter holds a reference to this same list, so the list is refilled in place rather
        // than replaced.
        urls.clear();
        urls.addAll(list);
        count = urls.size();
        initPager();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> urls;

        public BannerPagerAdapter(List<String> urls, Context context) {
            this.urls = urls;
            this.context = context;
            // Sets the outer view's displayOptions, which instantiateItem passes to the image
            // loader for every page.
            displayOptions = ImageOptions.createBannerDisplayOptions();
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages give endless scrolling. A single image gets exactly one
            // page, so it cannot be swiped, and an empty list gets none.
            return count > 1 ? Integer.MAX_VALUE : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Each page gets a new ImageView; FIT_XY stretches the image to the page whatever its
            // aspect ratio.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // position % count turns the endless page number into an index into urls.
            imageLoader.displayImage(urls.get(position % count), imageView, displayOptions);

            container.addView(imageView);

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("rao", "rao binner:" + position);
                    // The listener gets the raw pager position, for example 1501 with three
                    // images, not the image index.
                    itemClickListener.onItemClick(position);
                }
            });

            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes the object as a view.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
}
