/*
 * Binds the lv_music RecyclerView of a LocalFragment to its lvMusic field and clears it in unbind;
 * findRequiredView fails, naming the field, if the layout lacks that id.
 */
package com.quavidex.alicsmart.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class LocalFragment$$ViewBinder<T extends LocalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_music, "field 'lvMusic'");
    target.lvMusic = finder.castView(view, R.id.lv_music, "field 'lvMusic'");
  }

  @Override
  public void unbind(T target) {
    target.lvMusic = null;
  }
}
