/*
 * Binds AlexaLoginFailedActivity's three view fields to the inflated layout. continue_btn and
 * skip_btn each also get a debouncing click listener that forwards to onViewClicked, which chooses
 * the result code by view id. unbind sets the fields back to null.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class AlexaLoginFailedActivity$$ViewBinder<T extends AlexaLoginFailedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // continue_btn is both a field and a click target, so the cast view also receives the
    // listener.
    view = finder.findRequiredView(source, R.id.continue_btn, "field 'continueBtn' and method 'onViewClicked'");
    target.continueBtn = finder.castView(view, R.id.continue_btn, "field 'continueBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.skip_btn, "field 'skipBtn' and method 'onViewClicked'");
    target.skipBtn = finder.castView(view, R.id.skip_btn, "field 'skipBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // main_layout is bound as a field only and gets no click listener.
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
  }

  /**
   * The listeners on the two buttons stay attached; only the fields are cleared.
   */
  @Override
  public void unbind(T target) {
    target.continueBtn = null;
    target.skipBtn = null;
    target.mainLayout = null;
  }
}
