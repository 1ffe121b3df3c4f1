/*
 * Binds the register screen's views from a layout source onto a RegisterActivity's fields, and
 * clears those fields again. inject looks up each view id through the ButterKnife finder and
 * assigns it to the matching field. reset nulls the same nine fields. inject needs the layout to
 * exist already, which RegisterActivity.onCreate ensures by calling it after setContentView.
 */
package com.lanvozo.veface.controller.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so a layout lacking any of these ids stops injection there.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnGetVerifyCode, "field 'mBtnGetVerifyCode'");
    // castView is used for the fields declared as Button, ExtendedEditText or CheckBox. Fields
    // typed as plain View take the found view directly.
    target.mBtnGetVerifyCode = finder.castView(view, R.id.btnGetVerifyCode, "field 'mBtnGetVerifyCode'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'mBtnRegister'");
    target.mBtnRegister = view;
    view = finder.findRequiredView(source, R.id.editPhone, "field 'mEditPhone'");
    target.mEditPhone = finder.castView(view, R.id.editPhone, "field 'mEditPhone'");
    view = finder.findRequiredView(source, R.id.editVerifyCode, "field 'mEditVerifyCode'");
    target.mEditVerifyCode = finder.castView(view, R.id.editVerifyCode, "field 'mEditVerifyCode'");
    view = finder.findRequiredView(source, R.id.editPassword, "field 'mEditPassword'");
    target.mEditPassword = finder.castView(view, R.id.editPassword, "field 'mEditPassword'");
    view = finder.findRequiredView(source, R.id.editPasswordConfirm, "field 'mEditPasswordConfirm'");
    target.mEditPasswordConfirm = finder.castView(view, R.id.editPasswordConfirm, "field 'mEditPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.checkProtocol, "field 'mCheckProtocol'");
    target.mCheckProtocol = finder.castView(view, R.id.checkProtocol, "field 'mCheckProtocol'");
    view = finder.findRequiredView(source, R.id.linkProtocol, "field 'mLinkProtocol'");
    target.mLinkProtocol = view;
  }

  /**
   * Drops every reference that inject set, so the target no longer holds the views.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnGetVerifyCode = null;
    target.mBtnRegister = null;
    target.mEditPhone = null;
    target.mEditVerifyCode = null;
    target.mEditPassword = null;
    target.mEditPasswordConfirm = null;
    target.mCheckProtocol = null;
    target.mLinkProtocol = null;
  }
}
