/*
 * Connects the SettingsActivity layout to the activity's fields and sends clicks to its
 * onViewClicked method, as ButterKnife's ViewBinder. bind finds each view by id and casts it to
 * the field's type. The language button gets both a field and a click listener, while the back
 * area, the update row and the sign-in button get only a listener. Every listener is a debouncing
 * one that passes the clicked view on, and onViewClicked picks the action by the view's id. unbind
 * clears all eight fields but leaves the listeners on the views.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.weidge.SwitchView;
import com.quavidex.csmart.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is absent from the source, and the quoted text names the
    // member in that message. castView fails in the same way if the view is not of the field's
    // type.
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.ble_tip, "field 'bleTip'");
    target.bleTip = finder.castView(view, R.id.ble_tip, "field 'bleTip'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.btn_amazon_language, "field 'mBtnAmazonLanguage' and method 'onViewClicked'");
    target.mBtnAmazonLanguage = finder.castView(view, R.id.btn_amazon_language, "field 'mBtnAmazonLanguage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_sync, "field 'svSync'");
    target.svSync = finder.castView(view, R.id.sv_sync, "field 'svSync'");
    // The back action is bound to the lay_left container, not to the imgLeft icon, which gets no
    // listener.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_update, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sign_in_out, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgLeft = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvVersion = null;
    target.bleTip = null;
    target.tvStatus = null;
    target.mBtnAmazonLanguage = null;
    target.svSync = null;
  }
}
