/*
 * Binds the image ad screen's eight views to the activity's fields on inject, and clears every one
 * of them on reset. The back, pick-image and submit views are stored as plain View because only
 * click handling and layout size are used on them. The preview text, the preview image and the
 * three ad type option images are cast to the fields' own widget types. Each lookup uses
 * findRequiredView, so a layout missing any of these ids fails at inject time instead of leaving a
 * null field.
 */
package com.lanvozo.veface.controller.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class ImageAdSettingActivty$$ViewInjector<T extends com.lanvozo.veface.controller.setting.ImageAdSettingActivty> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    // A plain View field needs no castView, so the found view is assigned directly.
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.textPreview, "field 'mTextPreview'");
    target.mTextPreview = finder.castView(view, R.id.textPreview, "field 'mTextPreview'");
    view = finder.findRequiredView(source, R.id.imgPreview, "field 'mImagePreview'");
    target.mImagePreview = finder.castView(view, R.id.imgPreview, "field 'mImagePreview'");
    view = finder.findRequiredView(source, R.id.btnCoverPick, "field 'mBtnPickImage'");
    target.mBtnPickImage = view;
    view = finder.findRequiredView(source, R.id.optAdTop, "field 'mOptAdTop'");
    target.mOptAdTop = finder.castView(view, R.id.optAdTop, "field 'mOptAdTop'");
    view = finder.findRequiredView(source, R.id.optAdBottom, "field 'mOptAdBottom'");
    target.mOptAdBottom = finder.castView(view, R.id.optAdBottom, "field 'mOptAdBottom'");
    view = finder.findRequiredView(source, R.id.optAdSuspend, "field 'mOptAdSuspend'");
    target.mOptAdSuspend = finder.castView(view, R.id.optAdSuspend, "field 'mOptAdSuspend'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit'");
    target.mBtnSubmit = view;
  }

  /**
   * Nulling every field drops the references to the view tree.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mTextPreview = null;
    target.mImagePreview = null;
    target.mBtnPickImage = null;
    target.mOptAdTop = null;
    target.mOptAdBottom = null;
    target.mOptAdSuspend = null;
    target.mBtnSubmit = null;
  }
}
