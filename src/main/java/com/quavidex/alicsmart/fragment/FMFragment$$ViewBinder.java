/*
 * Connects an FMFragment to its inflated layout: bind looks up six image views by id in source,
 * stores each in the matching fragment field, and gives each a debouncing click listener. Every
 * listener calls the fragment's single onViewClicked with the tapped view, which then tells the
 * six apart by id. unbind clears the same six fields but leaves the listeners on the views.
 */
package com.quavidex.alicsmart.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;

/**
 * The type parameter lets the binder serve FMFragment or any subclass, and it writes the
 * package-visible fields directly.
 */
public class FMFragment$$ViewBinder<T extends FMFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_radio, "field 'ivRadio' and method 'onViewClicked'");
    target.ivRadio = finder.castView(view, R.id.iv_radio, "field 'ivRadio'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a fast double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_music, "field 'ivMusic' and method 'onViewClicked'");
    target.ivMusic = finder.castView(view, R.id.iv_music, "field 'ivMusic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_talk, "field 'ivTalk' and method 'onViewClicked'");
    target.ivTalk = finder.castView(view, R.id.iv_talk, "field 'ivTalk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sports, "field 'ivSports' and method 'onViewClicked'");
    target.ivSports = finder.castView(view, R.id.iv_sports, "field 'ivSports'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onViewClicked'");
    target.ivLocation = finder.castView(view, R.id.iv_location, "field 'ivLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_fm, "field 'ivFm' and method 'onViewClicked'");
    target.ivFm = finder.castView(view, R.id.iv_fm, "field 'ivFm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields keeps the fragment from holding views of a destroyed layout; FMFragment
   * reaches this through ButterKnife.unbind in onDestroyView.
   */
  @Override
  public void unbind(T target) {
    target.ivRadio = null;
    target.ivMusic = null;
    target.ivTalk = null;
    target.ivSports = null;
    target.ivLocation = null;
    target.ivFm = null;
  }
}
