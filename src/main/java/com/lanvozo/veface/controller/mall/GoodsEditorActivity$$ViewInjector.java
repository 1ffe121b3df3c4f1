/*
 * Connects GoodsEditorActivity's nineteen view fields to the views found by id under source, as
 * the ButterKnife injector for that activity type. inject looks up each id in turn and assigns it,
 * and reset nulls the same nineteen fields.
 */
package com.lanvozo.veface.controller.mall;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class GoodsEditorActivity$$ViewInjector<T extends GoodsEditorActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if its id is absent, quoting the field name in the message. A
   * layout that lacks any of these ids therefore fails here, at inject time, rather than later
   * through a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    // Fields declared as plain View take the found view as it is; only fields with a narrower type
    // go through castView.
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'mScroll'");
    // castView casts to the field's declared type, ScrollView for mScroll. If the layout's view
    // under that id is of another class, it fails with the id and field name.
    target.mScroll = finder.castView(view, R.id.scroll, "field 'mScroll'");
    view = finder.findRequiredView(source, R.id.inScroll, "field 'mInScroll'");
    target.mInScroll = finder.castView(view, R.id.inScroll, "field 'mInScroll'");
    view = finder.findRequiredView(source, R.id.dropdownCategory1, "field 'mDropdownCategory1'");
    target.mDropdownCategory1 = finder.castView(view, R.id.dropdownCategory1, "field 'mDropdownCategory1'");
    view = finder.findRequiredView(source, R.id.dropdownCategory2, "field 'mDropdownCategory2'");
    target.mDropdownCategory2 = finder.castView(view, R.id.dropdownCategory2, "field 'mDropdownCategory2'");
    view = finder.findRequiredView(source, R.id.dropdownCategory3, "field 'mDropdownCategory3'");
    target.mDropdownCategory3 = finder.castView(view, R.id.dropdownCategory3, "field 'mDropdownCategory3'");
    view = finder.findRequiredView(source, R.id.dropdownProvince, "field 'mDropdownProvince'");
    target.mDropdownProvince = finder.castView(view, R.id.dropdownProvince, "field 'mDropdownProvince'");
    view = finder.findRequiredView(source, R.id.dropdownCity, "field 'mDropdownCity'");
    target.mDropdownCity = finder.castView(view, R.id.dropdownCity, "field 'mDropdownCity'");
    view = finder.findRequiredView(source, R.id.editName, "field 'mEditName'");
    target.mEditName = finder.castView(view, R.id.editName, "field 'mEditName'");
    view = finder.findRequiredView(source, R.id.editPrice, "field 'mEditPrice'");
    target.mEditPrice = finder.castView(view, R.id.editPrice, "field 'mEditPrice'");
    view = finder.findRequiredView(source, R.id.editMarketPrice, "field 'mEditMarketPrice'");
    target.mEditMarketPrice = finder.castView(view, R.id.editMarketPrice, "field 'mEditMarketPrice'");
    view = finder.findRequiredView(source, R.id.editStock, "field 'mEditStock'");
    target.mEditStock = finder.castView(view, R.id.editStock, "field 'mEditStock'");
    view = finder.findRequiredView(source, R.id.editFreight, "field 'mEditFreight'");
    target.mEditFreight = finder.castView(view, R.id.editFreight, "field 'mEditFreight'");
    view = finder.findRequiredView(source, R.id.itemMarketPrice, "field 'mItemMarketPrice'");
    // Like mBtnBack, the two item rows are kept as plain Views; the activity only toggles their
    // visibility.
    target.mItemMarketPrice = view;
    view = finder.findRequiredView(source, R.id.itemStock, "field 'mItemStock'");
    target.mItemStock = view;
    view = finder.findRequiredView(source, R.id.layoutSpec, "field 'mLayoutSpec'");
    target.mLayoutSpec = finder.castView(view, R.id.layoutSpec, "field 'mLayoutSpec'");
    view = finder.findRequiredView(source, R.id.btnAddSpec, "field 'mBtnAddSpec'");
    target.mBtnAddSpec = view;
    view = finder.findRequiredView(source, R.id.imageAdder, "field 'mImageAdder'");
    // mImageAdder is cast to the ImageAdderView type from its library, the last of the nineteen
    // bindings.
    target.mImageAdder = finder.castView(view, R.id.imageAdder, "field 'mImageAdder'");
  }

  /**
   * Nulls exactly the fields inject assigned, in the same order; it changes nothing else on the
   * target.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnSubmit = null;
    target.mScroll = null;
    target.mInScroll = null;
    target.mDropdownCategory1 = null;
    target.mDropdownCategory2 = null;
    target.mDropdownCategory3 = null;
    target.mDropdownProvince = null;
    target.mDropdownCity = null;
    target.mEditName = null;
    target.mEditPrice = null;
    target.mEditMarketPrice = null;
    target.mEditStock = null;
    target.mEditFreight = null;
    target.mItemMarketPrice = null;
    target.mItemStock = null;
    target.mLayoutSpec = null;
    target.mBtnAddSpec = null;
    target.mImageAdder = null;
  }
}
