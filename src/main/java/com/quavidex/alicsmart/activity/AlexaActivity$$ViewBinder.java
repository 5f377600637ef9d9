/*
 * Binds AlexaActivity's view fields and click handling to its inflated layout. bind looks up each
 * required view by id in source through the Finder and casts it into the matching target field. It
 * also attaches debouncing click listeners, all of which forward to the single onViewClicked
 * method. unbind sets the same fields back to null.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class AlexaActivity$$ViewBinder<T extends AlexaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lay_login, "field 'layou_login'");
    target.layou_login = finder.castView(view, R.id.lay_login, "field 'layou_login'");
    view = finder.findRequiredView(source, R.id.lay_sigout, "field 'lay_sigout'");
    target.lay_sigout = finder.castView(view, R.id.lay_sigout, "field 'lay_sigout'");
    // tv_right is both a bound field and a click target, so the view that was just cast also gets
    // a listener.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // lay_left and v_login get only listeners and no field, so onViewClicked must tell the three
    // sources apart by view id.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_login, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the five fields are cleared here, and the listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.imgLeft = null;
    target.tvTitle = null;
    target.layou_login = null;
    target.lay_sigout = null;
    target.tvRight = null;
  }
}
