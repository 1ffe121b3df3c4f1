/*
 * Binds the views of ShareListActivity's layout to its annotated fields and clears them again.
 * inject looks up each view by resource id in the source with findRequiredView, which fails with
 * the quoted field name when an id is absent, and uses castView for fields typed narrower than
 * View; reset sets the same five fields back to null.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class ShareListActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.ShareListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listArticle, "field 'mList'");
    target.mList = finder.castView(view, R.id.listArticle, "field 'mList'");
    view = finder.findRequiredView(source, R.id.textRefreshTip, "field 'mTextRefreshTip'");
    target.mTextRefreshTip = finder.castView(view, R.id.textRefreshTip, "field 'mTextRefreshTip'");
  }

  @Override public void reset(T target) {
    target.mHead = null;
    target.mBtnBack = null;
    target.mRefreshLayout = null;
    target.mList = null;
    target.mTextRefreshTip = null;
  }
}
