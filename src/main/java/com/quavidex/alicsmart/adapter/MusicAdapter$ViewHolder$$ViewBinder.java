/*
 * Binds a MusicAdapter row holder for ButterKnife. bind finds each required view by id in the row
 * and casts it into the holder's title, artist, add-button and item-layout fields. unbind sets all
 * four to null, so the holder no longer keeps the views.
 */
package com.quavidex.alicsmart.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class MusicAdapter$ViewHolder$$ViewBinder<T extends MusicAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id stops binding with an error naming the field given in the string.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
        target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
        view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
        target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
        view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
        target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvArtist = null;
        target.ivAdd = null;
        target.layItem = null;
    }
}
