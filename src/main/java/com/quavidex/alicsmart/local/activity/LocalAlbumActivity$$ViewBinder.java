/*
 * Connects LocalAlbumActivity's header and list fields to views found by id in the source and
 * routes lay_left clicks to onViewClicked through a DebouncingOnClickListener. Every lookup is
 * required, so bind throws if the layout lacks any of these ids; unbind nulls the five fields
 * again.
 */
package com.quavidex.alicsmart.local.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class LocalAlbumActivity$$ViewBinder<T extends LocalAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.lvPlaylist = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.lv_playlist, "field 'lvPlaylist'"), R.id.lv_playlist, "field 'lvPlaylist'");
    target.lvNamelist = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.lv_namelist, "field 'lvNamelist'"), R.id.lv_namelist, "field 'lvNamelist'");
    target.tvBaseTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvBaseTitle'"), R.id.tv_title, "field 'tvBaseTitle'");
    target.mTv_empty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'"), R.id.tv_empty, "field 'mTv_empty'");
    target.imgLeft = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'"), R.id.img_left, "field 'imgLeft'");
    ((View) finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvPlaylist = null;
    target.lvNamelist = null;
    target.tvBaseTitle = null;
    target.mTv_empty = null;
    target.imgLeft = null;
  }
}
