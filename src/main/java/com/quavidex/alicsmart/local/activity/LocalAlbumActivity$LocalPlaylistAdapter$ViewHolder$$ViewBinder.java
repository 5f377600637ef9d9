/*
 * Fills a track row holder's title, artist, add icon and item layout from views inside its row
 * view and nulls all four in unbind. Each id is required, so the row layout must provide them;
 * tv_title here resolves within the row, not against the activity's header title.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class LocalAlbumActivity$LocalPlaylistAdapter$ViewHolder$$ViewBinder<T extends LocalAlbumActivity.LocalPlaylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvArtist = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'"), R.id.tv_artist, "field 'tvArtist'");
    target.ivAdd = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'"), R.id.iv_add, "field 'ivAdd'");
    target.layItem = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lay_item, "field 'layItem'"), R.id.lay_item, "field 'layItem'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvArtist = null;
    target.ivAdd = null;
    target.layItem = null;
  }
}
