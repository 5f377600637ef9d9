/*
 * Binds the view with id tv_title to the tvBaseTitle field of a LocalNewFragment and clears it in
 * unbind; findRequiredView fails, naming the field, if that id is missing.
 */
package com.quavidex.alicsmart.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class LocalNewFragment$$ViewBinder<T extends LocalNewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvBaseTitle'");
    target.tvBaseTitle = finder.castView(view, R.id.tv_title, "field 'tvBaseTitle'");
  }

  @Override
  public void unbind(T target) {
    target.tvBaseTitle = null;
  }
}
