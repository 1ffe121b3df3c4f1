/*
 * Binds DepositActivity's back button, deposit button and package list to the target's fields when
 * ButterKnife.inject runs, and fails with the quoted field name if an id is absent. reset sets all
 * three fields back to null.
 */
package com.lanvozo.veface.controller.deposit;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class DepositActivity$$ViewInjector<T extends com.lanvozo.veface.controller.deposit.DepositActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnDeposit, "field 'mBtnDeposit'");
    target.mBtnDeposit = view;
    view = finder.findRequiredView(source, R.id.listPackage, "field 'mListPackage'");
    // castView returns the found view as the ListView type that mListPackage declares.
    target.mListPackage = finder.castView(view, R.id.listPackage, "field 'mListPackage'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnDeposit = null;
    target.mListPackage = null;
  }
}
