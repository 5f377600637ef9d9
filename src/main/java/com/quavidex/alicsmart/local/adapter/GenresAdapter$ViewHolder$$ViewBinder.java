/*
 * Copies the title text view and the row layout of a GenresAdapter holder into its fields, letting
 * the finder fail when either id is missing from the source.
 */
package com.quavidex.alicsmart.local.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class GenresAdapter$ViewHolder$$ViewBinder<T extends GenresAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.layItem = (RelativeLayout) finder.castView(view, R.id.lay_item, "field 'layItem'");
  }

  /**
   * Clears both fields, releasing the row views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.layItem = null;
  }
}
