/*
 * Binds DevicesActivity's views after its layout exists. bind looks up each required view in the
 * source, casts it into the matching target field and attaches debounced click listeners that
 * forward to onViewClicked. unbind clears the view fields again.
 */
package com.quavidex.alicsmart.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class DevicesActivity$$ViewBinder<T extends DevicesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    // The title view is both a bound field and a click source, so the same view object gets the
    // listener below.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView
        );
      }
    });
    view = finder.findRequiredView(source, R.id.img_left, "field 'ImgLeft'");
    target.ImgLeft = finder.castView(view, R.id.img_left, "field 'ImgLeft'");
    // lay_left is only a click target, so it is looked up but never stored in a field.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView
        );
      }
    });
  }

  /**
   * Only the three view fields are cleared; listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.tvTitle = null;
    target.ImgLeft = null;
  }
}
