/*
 * Connects the SendFMActivity layout to the activity's fields and sends clicks to its
 * onViewClicked method, as ButterKnife's ViewBinder. bind finds each view by id and casts it to
 * the field's type. The back, voice, previous and next controls get a debouncing listener that
 * passes the clicked view to onViewClicked, which then switches on the view's id. unbind clears
 * the seven field references so the activity no longer holds the views; the listeners stay
 * attached to the views.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.csmart.R;
import com.lsp.RulerView;

public class SendFMActivity$$ViewBinder<T extends SendFMActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the source, and the quoted text names the
   * field or method in that error message, so a layout that lacks any of these ids cannot bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'mImgLeft' and method 'onViewClicked'");
    target.mImgLeft = finder.castView(view, R.id.img_left, "field 'mImgLeft'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has run
    // the re-enable it posts, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_show_fm, "field 'mShowFm'");
    target.mShowFm = finder.castView(view, R.id.tv_show_fm, "field 'mShowFm'");
    view = finder.findRequiredView(source, R.id.tv_synchronous_fm, "field 'mSynchronousFm'");
    target.mSynchronousFm = finder.castView(view, R.id.tv_synchronous_fm, "field 'mSynchronousFm'");
    view = finder.findRequiredView(source, R.id.rulerview, "field 'mRulerview'");
    target.mRulerview = finder.castView(view, R.id.rulerview, "field 'mRulerview'");
    view = finder.findRequiredView(source, R.id.img_voicewakeup, "field 'mImg_voicewakeup' and method 'onViewClicked'");
    target.mImg_voicewakeup = finder.castView(view, R.id.img_voicewakeup, "field 'mImg_voicewakeup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_voicewakeup_backgroud, "field 'mImg_voicewakeup_backgroud'");
    target.mImg_voicewakeup_backgroud = finder.castView(view, R.id.img_voicewakeup_backgroud, "field 'mImg_voicewakeup_backgroud'");
    // The previous and next buttons have no field and are looked up only to attach a listener,
    // which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.img_fm_previous, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_fm_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mImgLeft = null;
    target.mShowFm = null;
    target.mSynchronousFm = null;
    target.mRulerview = null;
    target.mImg_voicewakeup = null;
    target.mImg_voicewakeup_backgroud = null;
  }
}
