/*
 * Binds OrderManageActivity's view fields from the inflated layout. These are the back button, the
 * five status tabs, the five count labels under them, the refresh layout, the empty tip and the
 * list. inject looks up each id in source and fails with the quoted field description if the id is
 * absent. It casts the labels, the refresh layout and the list to their declared types; the tabs,
 * tip and back button stay plain View. reset sets every one of these fields back to null.
 */
package com.lanvozo.veface.controller.mall;

import android.view.View;

import com.lanvozo.veface.R;

public class OrderManageActivity$$ViewInjector<T extends com.lanvozo.veface.controller.mall.OrderManageActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.tabWaitingForPay, "field 'mTabWaitingForPay'");
    target.mTabWaitingForPay = view;
    view = finder.findRequiredView(source, R.id.tabWaitingForShip, "field 'mTabWaitingForShip'");
    target.mTabWaitingForShip = view;
    view = finder.findRequiredView(source, R.id.tabShipped, "field 'mTabShipped'");
    target.mTabShipped = view;
    view = finder.findRequiredView(source, R.id.tabCompleted, "field 'mTabCompleted'");
    target.mTabCompleted = view;
    view = finder.findRequiredView(source, R.id.tabCanceled, "field 'mTabCanceled'");
    target.mTabCanceled = view;
    view = finder.findRequiredView(source, R.id.textWaitingForPay, "field 'mTextWaitingForPay'");
    // The count labels are TextViews, so castView checks their type. requestPage later writes the
    // per-status order counts into them.
    target.mTextWaitingForPay = finder.castView(view, R.id.textWaitingForPay, "field 'mTextWaitingForPay'");
    view = finder.findRequiredView(source, R.id.textWaitingForShip, "field 'mTextWaitingForShip'");
    target.mTextWaitingForShip = finder.castView(view, R.id.textWaitingForShip, "field 'mTextWaitingForShip'");
    view = finder.findRequiredView(source, R.id.textShipped, "field 'mTextShipped'");
    target.mTextShipped = finder.castView(view, R.id.textShipped, "field 'mTextShipped'");
    view = finder.findRequiredView(source, R.id.textCompleted, "field 'mTextCompleted'");
    target.mTextCompleted = finder.castView(view, R.id.textCompleted, "field 'mTextCompleted'");
    view = finder.findRequiredView(source, R.id.textCanceled, "field 'mTextCanceled'");
    target.mTextCanceled = finder.castView(view, R.id.textCanceled, "field 'mTextCanceled'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    // The refresh layout is cast to the declared ExtendedRefreshLayout field type, whose loading
    // state and load callback the activity uses.
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.tipRefresh, "field 'mTipRefresh'");
    target.mTipRefresh = view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  /**
   * Sets every injected field back to null, in the same order they were bound.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mTabWaitingForPay = null;
    target.mTabWaitingForShip = null;
    target.mTabShipped = null;
    target.mTabCompleted = null;
    target.mTabCanceled = null;
    target.mTextWaitingForPay = null;
    target.mTextWaitingForShip = null;
    target.mTextShipped = null;
    target.mTextCompleted = null;
    target.mTextCanceled = null;
    target.mRefresh = null;
    target.mTipRefresh = null;
    target.mList = null;
  }
}
