/*
 * Butter Knife's generated binder for CreatePlaylistFragment: bind finds the required edt_name
 * view in the inflated layout, casts it and stores it in edtName, and unbind clears that field
 * again.
 */
package com.quavidex.alicsmart.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

// Generated code from Butter Knife. Do not modify!
public class CreatePlaylistFragment$$ViewBinder<T extends CreatePlaylistFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
  }

  @Override 
  public void unbind(T target) {
    target.edtName = null;
  }
}
