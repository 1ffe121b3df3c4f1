/*
 * Fills StatisticsActivity's back button and four count text views from the inflated layout, and
 * later clears them. inject finds each view by id with findRequiredView, which reports the quoted
 * field name if the id is absent. The four text views go through castView, while the back button
 * stays a plain View. reset nulls all five fields, so the target must be injected again before
 * those fields are used.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class StatisticsActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.StatisticsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.textArticleCount, "field 'textArticleCount'");
    target.textArticleCount = finder.castView(view, R.id.textArticleCount, "field 'textArticleCount'");
    view = finder.findRequiredView(source, R.id.textShareCount, "field 'textShareCount'");
    target.textShareCount = finder.castView(view, R.id.textShareCount, "field 'textShareCount'");
    view = finder.findRequiredView(source, R.id.textAdReadCount, "field 'textAdReadCount'");
    target.textAdReadCount = finder.castView(view, R.id.textAdReadCount, "field 'textAdReadCount'");
    view = finder.findRequiredView(source, R.id.textArticleReadCount, "field 'textArticleReadCount'");
    target.textArticleReadCount = finder.castView(view, R.id.textArticleReadCount, "field 'textArticleReadCount'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.textArticleCount = null;
    target.textShareCount = null;
    target.textAdReadCount = null;
    target.textArticleReadCount = null;
  }
}
