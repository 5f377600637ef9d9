/*
 * Binds AlexaLanguageActivity's five view fields and four click targets to the inflated layout.
 * Each required view is looked up by id through the Finder and cast into its target field. Every
 * click target gets a DebouncingOnClickListener that forwards to the single onViewClicked method.
 * unbind sets the fields back to null.
 */
package com.quavidex.alicsmart.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class AlexaLanguageActivity$$ViewBinder<T extends AlexaLanguageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_chosed_language, "field 'tvChosedLanguage'");
    target.tvChosedLanguage = finder.castView(view, R.id.tv_chosed_language, "field 'tvChosedLanguage'");
    // lv_language is cast to the RecyclerView type declared on the target field.
    view = finder.findRequiredView(source, R.id.lv_language, "field 'lvLanguage'");
    target.lvLanguage = finder.castView(view, R.id.lv_language, "field 'lvLanguage'");
    view = finder.findRequiredView(source, R.id.lay_language, "field 'layLanguage'");
    target.layLanguage = finder.castView(view, R.id.lay_language, "field 'layLanguage'");
    // The four click targets (lay_left, iv_dropdown, view_transparent and tv_cancel) get listeners
    // only, and no field. onViewClicked tells them apart by view id.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_dropdown, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // view_transparent and tv_cancel are both routed to onViewClicked, which handles them in one
    // shared case that hides the language panel.
    view = finder.findRequiredView(source, R.id.view_transparent, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the five fields are cleared; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.imgLeft = null;
    target.tvTitle = null;
    target.tvChosedLanguage = null;
    target.lvLanguage = null;
    target.layLanguage = null;
  }
}
