/*
 * Connects SplashActivity's tvMsg field to the required tv_msg view when bind runs, failing with
 * the field name if that view is absent, and sets the field back to null in unbind.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.csmart.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
        target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    }

    @Override
    public void unbind(T target) {
        target.tvMsg = null;
    }
}
