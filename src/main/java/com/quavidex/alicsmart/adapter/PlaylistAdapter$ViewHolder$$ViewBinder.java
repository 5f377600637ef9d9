/*
 * Binds a PlaylistAdapter row holder for ButterKnife. bind finds each required view by id in the
 * row and casts it into the title, artist, line and playing-icon fields. unbind sets all four back
 * to null.
 */
package com.quavidex.alicsmart.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class PlaylistAdapter$ViewHolder$$ViewBinder<T extends PlaylistAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * When the row lacks an id, findRequiredView stops with an error naming the field described in
     * the string.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
        target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
        view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        target.tvLine = finder.castView(view, R.id.tv_line, "field 'tvLine'");
        view = finder.findRequiredView(source, R.id.iv_playing, "field 'ivPlaying'");
        target.ivPlaying = finder.castView(view, R.id.iv_playing, "field 'ivPlaying'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvArtist = null;
        target.tvLine = null;
        target.ivPlaying = null;
    }
}
