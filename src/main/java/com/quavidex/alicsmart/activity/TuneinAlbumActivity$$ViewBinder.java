/*
 * Binds TuneinAlbumActivity's title text and left image to the required tv_title and img_left
 * views. Clicks on lay_left go to onViewClicked through a debouncing listener, so quick repeated
 * taps reach it once. unbind nulls both view fields but leaves the click listener set on lay_left,
 * still holding the target.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class TuneinAlbumActivity$$ViewBinder<T extends TuneinAlbumActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvBaseTitle'");
        target.tvBaseTitle = finder.castView(view, R.id.tv_title, "field 'tvBaseTitle'");
        view = (View) finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
        target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
        view = (View) finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvBaseTitle = null;
        target.imgLeft = null;
    }
}
