/*
 * Binds FeedbackActivity's views for ButterKnife. The back and submit buttons are stored as plain
 * Views, and the two input fields are cast to EditText. Every id is required, so a layout lacking
 * one fails during inject. reset nulls all four fields.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class FeedbackActivity$$ViewInjector<T extends com.lanvozo.veface.controller.me.FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
    view = finder.findRequiredView(source, R.id.editContent, "field 'mEditContent'");
    target.mEditContent = finder.castView(view, R.id.editContent, "field 'mEditContent'");
    view = finder.findRequiredView(source, R.id.editContact, "field 'mEditContact'");
    target.mEditContact = finder.castView(view, R.id.editContact, "field 'mEditContact'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnSubmit = null;
    target.mEditContent = null;
    target.mEditContact = null;
  }
}
