/*
 * Binds PayActivity's back button and its itemWXPay and itemAliPay views to the target's fields
 * during ButterKnife.inject, and fails with the quoted field name when an id is missing. reset
 * sets all three fields to null.
 */
package com.lanvozo.veface.controller.deposit;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class PayActivity$$ViewInjector<T extends com.lanvozo.veface.controller.deposit.PayActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.itemWXPay, "field 'mItemWXPay'");
    target.mItemWXPay = view;
    view = finder.findRequiredView(source, R.id.itemAliPay, "field 'mItemAliPay'");
    target.mItemAliPay = view;
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mItemWXPay = null;
    target.mItemAliPay = null;
  }
}
