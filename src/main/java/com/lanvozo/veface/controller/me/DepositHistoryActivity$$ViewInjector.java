/*
 * Binds DepositHistoryActivity's four view fields for ButterKnife, and each id must be present in
 * source. The back button is kept as a plain View, while the refresh layout, list and empty-state
 * text are cast to their field types. reset sets all four fields back to null, so the activity no
 * longer holds its views.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class DepositHistoryActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.DepositHistoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.listHistory, "field 'mListHistory'");
    target.mListHistory = finder.castView(view, R.id.listHistory, "field 'mListHistory'");
    view = finder.findRequiredView(source, R.id.textNullTip, "field 'mTextNullTip'");
    target.mTextNullTip = finder.castView(view, R.id.textNullTip, "field 'mTextNullTip'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mRefresh = null;
    target.mListHistory = null;
    target.mTextNullTip = null;
  }
}
