/*
 * Wires UserInfoEditorActivity's back and submit buttons and its three edit fields to the layout's
 * views. inject resolves each id in the source with findRequiredView, which fails with the quoted
 * field name when an id is missing, and converts the edit fields with castView while the two
 * buttons stay plain Views. reset nulls all five fields.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class UserInfoEditorActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.UserInfoEditorActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
    view = finder.findRequiredView(source, R.id.editNickname, "field 'mEditNickName'");
    target.mEditNickName = finder.castView(view, R.id.editNickname, "field 'mEditNickName'");
    view = finder.findRequiredView(source, R.id.editQQ, "field 'mEditQQ'");
    target.mEditQQ = finder.castView(view, R.id.editQQ, "field 'mEditQQ'");
    view = finder.findRequiredView(source, R.id.editWechat, "field 'mEditWechat'");
    target.mEditWechat = finder.castView(view, R.id.editWechat, "field 'mEditWechat'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnSubmit = null;
    target.mEditNickName = null;
    target.mEditQQ = null;
    target.mEditWechat = null;
  }
}
