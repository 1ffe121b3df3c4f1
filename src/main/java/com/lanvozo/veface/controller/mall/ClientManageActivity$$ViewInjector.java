package com.lanvozo.veface.controller.mall;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

/**
 * Fills mBtnBack, mRefresh, mDropdownSort and mList. A missing id in the layout fails at inject time.
 */
public class ClientManageActivity$$ViewInjector<T extends ClientManageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.dropdownSort, "field 'mDropdownSort'");
    target.mDropdownSort = finder.castView(view, R.id.dropdownSort, "field 'mDropdownSort'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  /**
   * Clears every binding. The fields are null afterwards.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mRefresh = null;
    target.mDropdownSort = null;
    target.mList = null;
  }
}
