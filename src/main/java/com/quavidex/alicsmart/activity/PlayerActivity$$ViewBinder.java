/*
 * Wires the player screen's views into a PlayerActivity. bind looks up each required view by
 * resource id and casts it into the matching field. For the clickable controls, it also installs a
 * listener that forwards to the activity's single onViewClicked handler, which tells the controls
 * apart by view id. unbind clears the fields that bind set, so bind must run before those fields
 * are read, and unbind pairs with it when the screen is torn down.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

public class PlayerActivity$$ViewBinder<T extends com.quavidex.alicsmart.activity.PlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the source
    // layout, so every view listed here must exist in the inflated layout. The string only feeds
    // that error message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView converts to the field's declared type, so a layout widget of a different class
    // fails here rather than later in the activity.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
    target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
    view = finder.findRequiredView(source, R.id.tv_cur_time, "field 'tvCurTime'");
    target.tvCurTime = finder.castView(view, R.id.tv_cur_time, "field 'tvCurTime'");
    view = finder.findRequiredView(source, R.id.sb_cur_duration, "field 'sbCurDuration'");
    target.sbCurDuration = finder.castView(view, R.id.sb_cur_duration, "field 'sbCurDuration'");
    view = finder.findRequiredView(source, R.id.tv_whole_time, "field 'tvWholeTime'");
    target.tvWholeTime = finder.castView(view, R.id.tv_whole_time, "field 'tvWholeTime'");
    view = finder.findRequiredView(source, R.id.circle_volume, "field 'circleVolume'");
    target.circleVolume = finder.castView(view, R.id.circle_volume, "field 'circleVolume'");
    view = finder.findRequiredView(source, R.id.lv_playlist, "field 'lvPlaylist'");
    target.lvPlaylist = finder.castView(view, R.id.lv_playlist, "field 'lvPlaylist'");
    view = finder.findRequiredView(source, R.id.lay_playlist, "field 'layPlaylist'");
    target.layPlaylist = finder.castView(view, R.id.lay_playlist, "field 'layPlaylist'");
    view = finder.findRequiredView(source, R.id.img_album, "field 'imgAlbum'");
    target.imgAlbum = finder.castView(view, R.id.img_album, "field 'imgAlbum'");
    // The description names both the field and the method so that a missing view reports both
    // uses. DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view = finder.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = finder.castView(view, R.id.img_play, "field 'imgPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_blur, "field 'layBlur'");
    target.layBlur = finder.castView(view, R.id.lay_blur, "field 'layBlur'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    // This control and the others below all route to the same onViewClicked, which must switch on
    // v.getId() to tell them apart.
    view = finder.findRequiredView(source, R.id.img_playmode, "field 'imgPlaymode' and method 'onViewClicked'");
    target.imgPlaymode = finder.castView(view, R.id.img_playmode, "field 'imgPlaymode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_playlist, "field 'imgPlaylist' and method 'onViewClicked'");
    target.imgPlaylist = finder.castView(view, R.id.img_playlist, "field 'imgPlaylist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_previous, "field 'mIvPrevious' and method 'onViewClicked'");
    target.mIvPrevious = finder.castView(view, R.id.img_previous, "field 'mIvPrevious'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_afterward, "field 'mIvAfterward' and method 'onViewClicked'");
    target.mIvAfterward = finder.castView(view, R.id.img_afterward, "field 'mIvAfterward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // lay_left and tv_close are click targets only: no field holds them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls each of the sixteen fields that bind assigned. Only the fields are cleared; the click
   * listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvArtist = null;
    target.tvCurTime = null;
    target.sbCurDuration = null;
    target.tvWholeTime = null;
    target.circleVolume = null;
    target.lvPlaylist = null;
    target.layPlaylist = null;
    target.imgAlbum = null;
    target.imgPlay = null;
    target.layBlur = null;
    target.tvNum = null;
    target.imgPlaymode = null;
    target.imgPlaylist = null;
    target.mIvPrevious = null;
    target.mIvAfterward = null;
  }
}
