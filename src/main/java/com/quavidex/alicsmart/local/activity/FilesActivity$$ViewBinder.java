/*
 * Binds FilesActivity's list, title, back icon and empty-message views, and sends clicks on the
 * left header area to onViewClicked, which steps back through the folder history. Fields are
 * filled in bind and set to null in unbind.
 */
package com.quavidex.alicsmart.local.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class FilesActivity$$ViewBinder<T extends FilesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvFiles'");
    target.rvFiles = finder.castView(view, R.id.rv_list, "field 'rvFiles'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // tv_empty is required here, so a layout without it fails at bind time rather than later when
    // onCreate sets its text.
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'");
    target.mTv_empty = finder.castView(view, R.id.tv_empty, "field 'mTv_empty'");
    // lay_left is looked up only for its listener; no field holds it.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvFiles = null;
    target.tvTitle = null;
    target.imgLeft = null;
    target.mTv_empty = null;
  }
}
