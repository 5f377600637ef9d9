/*
 * Fills PlaylistTrackActivity's four bound fields from its layout and sends lay_left clicks to
 * onViewClicked; unbind nulls those fields.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

/**
 * Binds the views and back click of PlaylistTrackActivity by resource id.
 */
public class PlaylistTrackActivity$$ViewBinder<T extends PlaylistTrackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvTracks'");
    target.rvTracks = finder.castView(view, R.id.rv_list, "field 'rvTracks'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // tv_empty must also exist in the layout, or findRequiredView fails with this description; the
    // activity shows it when the list has no tracks.
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'");
    target.mTv_empty = finder.castView(view, R.id.tv_empty, "field 'mTv_empty'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // lay_left has no field, so unbind leaves it alone; the debouncing listener ignores further
    // clicks until the current one is handled.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on lay_left.
   */
  @Override public void unbind(T target) {
    target.rvTracks = null;
    target.tvTitle = null;
    target.mTv_empty = null;
    target.imgLeft = null;
  }
}
