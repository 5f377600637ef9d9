/*
 * Fills PlaylistActivity's bound fields from the inflated layout and sends its two click targets
 * to onViewClicked; unbind clears the same four fields.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

/**
 * Binds the views and click handlers of PlaylistActivity by resource id.
 */
public class PlaylistActivity$$ViewBinder<T extends PlaylistActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each of these
    // ids must exist in the layout the activity inflates.
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvPlaylist'");
    target.rvPlaylist = finder.castView(view, R.id.rv_list, "field 'rvPlaylist'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // tv_create is both a field and a click target, so this one lookup serves both.
    view = finder.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = finder.castView(view, R.id.tv_create, "field 'tvCreate'");
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // one quick double tap opens one create dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // lay_left has no field, only the back click, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvPlaylist = null;
    target.tvTitle = null;
    target.tvCreate = null;
    target.imgLeft = null;
  }
}
