/*
 * Binds the activity's back button, swipe-refresh layout and ad list from a view source onto the
 * target's fields, and clears them in reset. Each id is looked up as required, so a layout lacking
 * any of the three fails during inject; the refresh layout and list are also cast to their field
 * types.
 */
package com.lanvozo.veface.controller.common;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ImageAdSelectorActivity$$ViewInjector<T extends com.lanvozo.veface.controller.common.ImageAdSelectorActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listSetting, "field 'mListSetting'");
    target.mListSetting = finder.castView(view, R.id.listSetting, "field 'mListSetting'");
  }

  /**
   * Nulls the same three fields inject set, so the target keeps no view references afterwards.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mRefreshLayout = null;
    target.mListSetting = null;
  }
}
