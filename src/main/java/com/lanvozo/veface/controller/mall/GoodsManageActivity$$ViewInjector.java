/*
 * Binds GoodsManageActivity's view fields to the inflated layout. inject looks up each id in
 * source and fails with the quoted field description if the id is absent. reset sets the same five
 * fields back to null.
 */
package com.lanvozo.veface.controller.mall;

import android.view.View;

import com.lanvozo.veface.R;

public class GoodsManageActivity$$ViewInjector<T extends com.lanvozo.veface.controller.mall.GoodsManageActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnAdd, "field 'mBtnAdd'");
    target.mBtnAdd = view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    // castView is used only for fields declared narrower than View, here the refresh layout and
    // the list, and it checks that the found view has that type.
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.tipRefresh, "field 'mTipRefresh'");
    target.mTipRefresh = view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnAdd = null;
    target.mRefresh = null;
    target.mTipRefresh = null;
    // After reset, the activity's view fields no longer point into the old layout until inject
    // runs again.
    target.mList = null;
  }
}
