/*
 * Binds DebugActivity's back button, API text field and OK button from the layout by id, and sets
 * them to null again on reset.
 */
package com.lanvozo.veface.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class DebugActivity$$ViewInjector<T extends com.lanvozo.veface.controller.DebugActivity>implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, so the layout must contain all
    // three views.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.editApi, "field 'mEditApi'");
    target.mEditApi = finder.castView(view, R.id.editApi, "field 'mEditApi'");
    view = finder.findRequiredView(source, R.id.btnOK, "field 'mBtnOK'");
    target.mBtnOK = view;
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mEditApi = null;
    target.mBtnOK = null;
  }
}
