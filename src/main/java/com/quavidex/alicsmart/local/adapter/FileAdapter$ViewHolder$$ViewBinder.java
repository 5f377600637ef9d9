/*
 * Copies the three row views of a FileAdapter holder into its fields. bind finds each view by
 * resource id in the source, lets the finder fail when one is absent, and casts it to the field's
 * type; unbind clears the same three fields.
 */
package com.quavidex.alicsmart.local.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class FileAdapter$ViewHolder$$ViewBinder<T extends FileAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_track, "field 'iv_track'");
    target.iv_track = (ImageView) finder.castView(view, R.id.img_track, "field 'iv_track'");
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.layItem = (RelativeLayout) finder.castView(view, R.id.lay_item, "field 'layItem'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.iv_track = null;
    target.layItem = null;
  }
}
