/*
 * Fills a name-list row holder's title, item layout and track image from views inside its row view
 * and nulls them in unbind. Each id is required, so both the album and artist row layouts must
 * contain img_track even though artist rows hide it.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class LocalAlbumActivity$LocalNameListAdapter$ViewHolder$$ViewBinder<T extends LocalAlbumActivity.LocalNameListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.layItem = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.lay_item, "field 'layItem'"), R.id.lay_item, "field 'layItem'");
    target.mImg_track = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_track, "field 'mImg_track'"), R.id.img_track, "field 'mImg_track'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.layItem = null;
    target.mImg_track = null;
  }
}
