/*
 * Copies the title, artist, add icon and row layout of a PlaylistTrackAdapter holder into its
 * fields. Each view is looked up by id in the source and cast to the field's type, and the finder
 * fails on a missing view.
 */
package com.quavidex.alicsmart.local.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class PlaylistTrackAdapter$ViewHolder$$ViewBinder<T extends PlaylistTrackAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the finder's failure message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
    target.tvArtist = (TextView) finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = (ImageView) finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.layItem = (LinearLayout) finder.castView(view, R.id.lay_item, "field 'layItem'");
  }

  /**
   * Clears all four fields so the holder stops referencing the row views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvArtist = null;
    target.ivAdd = null;
    target.layItem = null;
  }
}
