/*
 * Binds the eight views of StoreEditorActivity's layout to its fields when ButterKnife.inject
 * runs, and clears them again in reset. inject looks up each id in the source: the two buttons are
 * stored as plain View, and the other views are cast to the field's declared ImageView or EditText
 * type. reset nulls the same eight fields so the activity no longer holds the views.
 */
package com.lanvozo.veface.controller.mall;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

// Generated code from Butter Knife. Do not modify!
public class StoreEditorActivity$$ViewInjector<T extends com.lanvozo.veface.controller.mall.StoreEditorActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, and the quoted field name labels the failure if the layout lacks
    // that id.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
    view = finder.findRequiredView(source, R.id.imageLogo, "field 'mImageLogo'");
    // castView converts the found View to the field's declared type, here ImageView.
    target.mImageLogo = finder.castView(view, R.id.imageLogo, "field 'mImageLogo'");
    view = finder.findRequiredView(source, R.id.imageBanner, "field 'mImageBanner'");
    target.mImageBanner = finder.castView(view, R.id.imageBanner, "field 'mImageBanner'");
    view = finder.findRequiredView(source, R.id.editName, "field 'mEditName'");
    target.mEditName = finder.castView(view, R.id.editName, "field 'mEditName'");
    view = finder.findRequiredView(source, R.id.editKeyword, "field 'mEditKeyWord'");
    target.mEditKeyWord = finder.castView(view, R.id.editKeyword, "field 'mEditKeyWord'");
    view = finder.findRequiredView(source, R.id.editServiceQQ, "field 'mEditServiceQQ'");
    target.mEditServiceQQ = finder.castView(view, R.id.editServiceQQ, "field 'mEditServiceQQ'");
    view = finder.findRequiredView(source, R.id.editServicePhone, "field 'mEditServicePhone'");
    target.mEditServicePhone = finder.castView(view, R.id.editServicePhone, "field 'mEditServicePhone'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnSubmit = null;
    target.mImageLogo = null;
    target.mImageBanner = null;
    target.mEditName = null;
    target.mEditKeyWord = null;
    target.mEditServiceQQ = null;
    target.mEditServicePhone = null;
  }
}
