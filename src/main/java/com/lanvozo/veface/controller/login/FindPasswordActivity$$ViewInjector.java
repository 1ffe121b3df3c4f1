/*
 * Binds the seven annotated view fields of a FindPasswordActivity to views found by id in a
 * source, and clears them again. inject looks up each id as a required view. For fields typed more
 * narrowly than View, it casts the view to the field's type. reset sets every field back to null
 * so the target stops holding the views.
 */
package com.lanvozo.veface.controller.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class FindPasswordActivity$$ViewInjector<T extends FindPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field so that a missing or wrongly typed view is
    // reported against it. mBtnBack and mBtnSubmit are declared as plain View, so they are
    // assigned without castView.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnGetVerifyCode, "field 'mBtnGetVerifyCode'");
    target.mBtnGetVerifyCode = finder.castView(view, R.id.btnGetVerifyCode, "field 'mBtnGetVerifyCode'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
    view = finder.findRequiredView(source, R.id.editPhone, "field 'mEditPhone'");
    target.mEditPhone = finder.castView(view, R.id.editPhone, "field 'mEditPhone'");
    view = finder.findRequiredView(source, R.id.editVerifyCode, "field 'mEditVerifyCode'");
    target.mEditVerifyCode = finder.castView(view, R.id.editVerifyCode, "field 'mEditVerifyCode'");
    view = finder.findRequiredView(source, R.id.editPassword, "field 'mEditPassword'");
    target.mEditPassword = finder.castView(view, R.id.editPassword, "field 'mEditPassword'");
    view = finder.findRequiredView(source, R.id.editPasswordConfirm, "field 'mEditPasswordConfirm'");
    target.mEditPasswordConfirm = finder.castView(view, R.id.editPasswordConfirm, "field 'mEditPasswordConfirm'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnGetVerifyCode = null;
    target.mBtnSubmit = null;
    target.mEditPhone = null;
    target.mEditVerifyCode = null;
    target.mEditPassword = null;
    target.mEditPasswordConfirm = null;
  }
}
