/*
 * Binds the seven view fields of ImageAdSettingListActivity to views looked up by id in the given
 * source, and clears them again. ButterKnife.inject in the activity's onCreate runs inject.
 */
package com.lanvozo.veface.controller.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class ImageAdSettingListActivity$$ViewInjector<T extends ImageAdSettingListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a missing view shows up at injection rather than as a later null field.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnAdd, "field 'mBtnAdd'");
    target.mBtnAdd = view;
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'mBtnDelete'");
    target.mBtnDelete = view;
    view = finder.findRequiredView(source, R.id.iconDelete, "field 'mIconDelete'");
    // castView converts the plain View to the field's declared type. The three fields above are
    // declared as View and need no cast.
    target.mIconDelete = finder.castView(view, R.id.iconDelete, "field 'mIconDelete'");
    view = finder.findRequiredView(source, R.id.textDeleteDone, "field 'mTextDeleteDone'");
    target.mTextDeleteDone = finder.castView(view, R.id.textDeleteDone, "field 'mTextDeleteDone'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listSetting, "field 'mListSetting'");
    target.mListSetting = finder.castView(view, R.id.listSetting, "field 'mListSetting'");
  }

  /**
   * Nulls every injected field so the target no longer holds its views.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnAdd = null;
    target.mBtnDelete = null;
    target.mIconDelete = null;
    target.mTextDeleteDone = null;
    target.mRefreshLayout = null;
    target.mListSetting = null;
  }
}
