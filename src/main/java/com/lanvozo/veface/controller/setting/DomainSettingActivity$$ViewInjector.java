/*
 * Binds the domain settings screen's back button, submit text view and domain edit box to the
 * activity's fields when ButterKnife.inject runs, and nulls those same fields on reset.
 */
package com.lanvozo.veface.controller.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class DomainSettingActivity$$ViewInjector<T extends com.lanvozo.veface.controller.setting.DomainSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    // findRequiredView fails when the id is missing from the layout, and castView turns the found
    // view into the field's declared type.
    target.mBtnSubmit = finder.castView(view, R.id.btnSubmit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.editDomain, "field 'mEditDomain'");
    target.mEditDomain = finder.castView(view, R.id.editDomain, "field 'mEditDomain'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnSubmit = null;
    target.mEditDomain = null;
  }
}
