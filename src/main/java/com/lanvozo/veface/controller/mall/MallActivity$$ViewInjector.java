/*
 * Binds MallActivity's back button and six menu buttons from the inflated layout. inject looks up
 * each id in source and fails with the quoted field description if the id is absent. All seven
 * stay plain View fields, so no cast is needed. reset clears them again. MallActivity sizes and
 * wires these buttons right after injection.
 */
package com.lanvozo.veface.controller.mall;

import android.view.View;

import com.lanvozo.veface.R;

public class MallActivity$$ViewInjector<T extends com.lanvozo.veface.controller.mall.MallActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnStore, "field 'mBtnStore'");
    target.mBtnStore = view;
    view = finder.findRequiredView(source, R.id.btnGoods, "field 'mBtnGoods'");
    target.mBtnGoods = view;
    view = finder.findRequiredView(source, R.id.btnOrder, "field 'mBtnOrder'");
    target.mBtnOrder = view;
    view = finder.findRequiredView(source, R.id.btnStatistic, "field 'mBtnStatistic'");
    target.mBtnStatistic = view;
    view = finder.findRequiredView(source, R.id.btnAd, "field 'mBtnAd'");
    target.mBtnAd = view;
    view = finder.findRequiredView(source, R.id.btnClient, "field 'mBtnClient'");
    target.mBtnClient = view;
  }

  /**
   * Sets all seven fields back to null so the activity no longer holds the views of a released
   * layout.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnStore = null;
    target.mBtnGoods = null;
    target.mBtnOrder = null;
    target.mBtnStatistic = null;
    target.mBtnAd = null;
    target.mBtnClient = null;
  }
}
