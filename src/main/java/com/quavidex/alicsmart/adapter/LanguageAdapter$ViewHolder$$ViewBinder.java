/*
 * Binds a LanguageAdapter row holder to its layout for ButterKnife. bind looks up each required
 * view by id in the row and casts it into the matching holder field, and unbind sets those fields
 * back to null.
 */
package com.quavidex.alicsmart.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class LanguageAdapter$ViewHolder$$ViewBinder<T extends LanguageAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView stops with an error naming the field given in the string when the row lacks
     * that id.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_languages, "field 'tvLanguages'");
        target.tvLanguages = finder.castView(view, R.id.tv_languages, "field 'tvLanguages'");
        view = finder.findRequiredView(source, R.id.iv_chosed, "field 'ivChosed'");
        target.ivChosed = finder.castView(view, R.id.iv_chosed, "field 'ivChosed'");
        view = finder.findRequiredView(source, R.id.lay_language, "field 'layLanguage'");
        target.layLanguage = finder.castView(view, R.id.lay_language, "field 'layLanguage'");
    }

    @Override
    public void unbind(T target) {
        target.tvLanguages = null;
        target.ivChosed = null;
        target.layLanguage = null;
    }
}
