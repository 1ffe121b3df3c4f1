/*
 * Binds the views of PasswordModifyActivity's layout to that activity's fields when
 * ButterKnife.inject runs on it. inject looks up each id with findRequiredView, so all five views
 * must exist in the layout. The back and submit buttons stay plain Views, while the three password
 * inputs are cast to EditText. reset sets every bound field back to null.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class PasswordModifyActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.PasswordModifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
    view = finder.findRequiredView(source, R.id.editOldPassword, "field 'mEditOldPassword'");
    target.mEditOldPassword = finder.castView(view, R.id.editOldPassword, "field 'mEditOldPassword'");
    view = finder.findRequiredView(source, R.id.editNewPassword, "field 'mEditNewPassword'");
    target.mEditNewPassword = finder.castView(view, R.id.editNewPassword, "field 'mEditNewPassword'");
    view = finder.findRequiredView(source, R.id.editConfirmPassword, "field 'mEditPasswordConfirm'");
    target.mEditPasswordConfirm = finder.castView(view, R.id.editConfirmPassword, "field 'mEditPasswordConfirm'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnSubmit = null;
    target.mEditOldPassword = null;
    target.mEditNewPassword = null;
    target.mEditPasswordConfirm = null;
  }
}
