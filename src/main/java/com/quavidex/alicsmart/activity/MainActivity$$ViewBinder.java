/*
 * Connects MainActivity to its layout for ButterKnife: bind looks up each required view by id in
 * the source, casts it into the target's matching field and attaches debounced click listeners
 * that forward to onViewClicked, while unbind clears the same fields again.
 */
package com.quavidex.alicsmart.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs each find-then-cast pair in turn; findRequiredView throws as soon as an id is absent, so
   * a failure leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.lay_content, "field 'layContent'");
    target.layContent = finder.castView(view, R.id.lay_content, "field 'layContent'");
    // img_right serves both as a field and as a click source, so one lookup feeds both the cast
    // and the listener.
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = finder.castView(view, R.id.img_right, "field 'imgRight'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not launch two
    // activities from onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.img_right_connect, "field 'imgRightConnect'");
    target.imgRightConnect = finder.castView(view, R.id.img_right_connect, "field 'imgRightConnect'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'ivBanner'");
    target.ivBanner = finder.castView(view, R.id.iv_banner, "field 'ivBanner'");
    // lay_left has no field; it is looked up only to receive clicks, and onViewClicked tells the
    // two sources apart by view id.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.imgLeft = null;
    target.layContent = null;
    target.imgRight = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.imgRightConnect = null;
    target.ivBanner = null;
  }
}
