/*
 * Binds the views of MyArticleListActivity's layout to that activity's fields when
 * ButterKnife.inject runs on it. inject looks up each id with findRequiredView, so every one of
 * the six views must exist in the layout. The quoted field name is passed along with each lookup
 * as the label for that field. The refresh layout, the list and the tip text are cast to their
 * declared field types, while the other three stay plain Views. reset sets every bound field back
 * to null.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class MyArticleListActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.MyArticleListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listArticle, "field 'mList'");
    target.mList = finder.castView(view, R.id.listArticle, "field 'mList'");
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = view;
    view = finder.findRequiredView(source, R.id.textRefreshTip, "field 'mTextRefreshTip'");
    target.mTextRefreshTip = finder.castView(view, R.id.textRefreshTip, "field 'mTextRefreshTip'");
  }

  @Override public void reset(T target) {
    target.mHead = null;
    target.mBtnBack = null;
    target.mRefreshLayout = null;
    target.mList = null;
    target.mLogo = null;
    target.mTextRefreshTip = null;
  }
}
