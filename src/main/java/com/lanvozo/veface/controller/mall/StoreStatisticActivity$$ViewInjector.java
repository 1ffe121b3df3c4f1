/*
 * Binds the back button and the nine statistic TextViews of StoreStatisticActivity when
 * ButterKnife.inject runs, and nulls them in reset. The nine text fields form a three-by-three
 * grid of order, visitor and PV counts, each with total, today and yesterday. inject looks each id
 * up in the source and casts it to TextView, while the back button is kept as a plain View. reset
 * clears exactly the fields that inject filled.
 */
package com.lanvozo.veface.controller.mall;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

// Generated code from Butter Knife. Do not modify!
public class StoreStatisticActivity$$ViewInjector<T extends com.lanvozo.veface.controller.mall.StoreStatisticActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // mBtnBack is declared as View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    // This is a required lookup, and the quoted field name labels the failure when the id is
    // absent from the layout; castView then fits the view to the TextView field.
    view = finder.findRequiredView(source, R.id.textOrderTotal, "field 'mTextOrderTotal'");
    target.mTextOrderTotal = finder.castView(view, R.id.textOrderTotal, "field 'mTextOrderTotal'");
    view = finder.findRequiredView(source, R.id.textOrderToday, "field 'mTextOrderToday'");
    target.mTextOrderToday = finder.castView(view, R.id.textOrderToday, "field 'mTextOrderToday'");
    view = finder.findRequiredView(source, R.id.textOrderYesterday, "field 'mTextOrderYesterday'");
    target.mTextOrderYesterday = finder.castView(view, R.id.textOrderYesterday, "field 'mTextOrderYesterday'");
    view = finder.findRequiredView(source, R.id.textVisitorTotal, "field 'mTextVisitorTotal'");
    target.mTextVisitorTotal = finder.castView(view, R.id.textVisitorTotal, "field 'mTextVisitorTotal'");
    view = finder.findRequiredView(source, R.id.textVisitorToday, "field 'mTextVisitorToday'");
    target.mTextVisitorToday = finder.castView(view, R.id.textVisitorToday, "field 'mTextVisitorToday'");
    view = finder.findRequiredView(source, R.id.textVisitorYesterday, "field 'mTextVisitorYesterday'");
    target.mTextVisitorYesterday = finder.castView(view, R.id.textVisitorYesterday, "field 'mTextVisitorYesterday'");
    view = finder.findRequiredView(source, R.id.textPVTotal, "field 'mTextPVTotal'");
    target.mTextPVTotal = finder.castView(view, R.id.textPVTotal, "field 'mTextPVTotal'");
    view = finder.findRequiredView(source, R.id.textPVToday, "field 'mTextPVToday'");
    target.mTextPVToday = finder.castView(view, R.id.textPVToday, "field 'mTextPVToday'");
    view = finder.findRequiredView(source, R.id.textPVYesterday, "field 'mTextPVYesterday'");
    target.mTextPVYesterday = finder.castView(view, R.id.textPVYesterday, "field 'mTextPVYesterday'");
  }

  @Override public void reset(T target) {
    // Nulling every bound field lets a reset activity drop its references to the view tree.
    target.mBtnBack = null;
    target.mTextOrderTotal = null;
    target.mTextOrderToday = null;
    target.mTextOrderYesterday = null;
    target.mTextVisitorTotal = null;
    target.mTextVisitorToday = null;
    target.mTextVisitorYesterday = null;
    target.mTextPVTotal = null;
    target.mTextPVToday = null;
    target.mTextPVYesterday = null;
  }
}
