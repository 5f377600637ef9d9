/*
 * Binds AddPlaylistActivity's view fields from its layout and routes clicks on the create text and
 * the left header area to the activity's onViewClicked. bind must run before the activity touches
 * those fields, and unbind clears them afterwards.
 */
package com.quavidex.alicsmart.local.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class AddPlaylistActivity$$ViewBinder<T extends AddPlaylistActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvPlaylist'");
    target.rvPlaylist = finder.castView(view, R.id.rv_list, "field 'rvPlaylist'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // This one lookup serves both the field and the click listener, so the description names both;
    // if tv_create is missing, findRequiredView fails with this text.
    view = finder.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = finder.castView(view, R.id.tv_create, "field 'tvCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // lay_left has no field and only gets a listener; onViewClicked tells it apart from tv_create
    // by view id.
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
