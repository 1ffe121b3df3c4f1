/*
 * Binds each view field of ArticleEditorActivity to the view with the matching layout id, and
 * later clears those bindings. ButterKnife.inject calls inject with a finder and a source, which
 * is the activity itself in onCreate. inject looks up each id in turn and assigns the view to the
 * field. reset sets the same fields back to null. The ids here must match the @InjectView ids on
 * the activity's fields pair by pair, and those fields must not be private, because they are
 * assigned directly.
 */
package com.lanvozo.veface.controller.article;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

/**
 * T may be ArticleEditorActivity or a subclass, but only the fields declared on
 * ArticleEditorActivity are touched.
 */
public class ArticleEditorActivity$$ViewInjector<T extends com.lanvozo.veface.controller.article.ArticleEditorActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout without any one of these ids makes injection
   * fail. The quoted field description names the missing field in that failure. Lookups run in
   * order, so fields bound before the missing id are already set when it stops.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields declared as plain View take the found view as it is. Fields with a narrower type,
    // such as mBtnPublish, go through castView first.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnPreview, "field 'mBtnPreview'");
    target.mBtnPreview = view;
    view = finder.findRequiredView(source, R.id.btnPublish, "field 'mBtnPublish'");
    // castView checks the found view against the field's declared type and reports a mismatch with
    // the same field description.
    target.mBtnPublish = finder.castView(view, R.id.btnPublish, "field 'mBtnPublish'");
    view = finder.findRequiredView(source, R.id.editTitle, "field 'mEditTitle'");
    target.mEditTitle = finder.castView(view, R.id.editTitle, "field 'mEditTitle'");
    view = finder.findRequiredView(source, R.id.editContent, "field 'mEditContent'");
    target.mEditContent = finder.castView(view, R.id.editContent, "field 'mEditContent'");
    view = finder.findRequiredView(source, R.id.btnEmoji, "field 'mBtnEmoji'");
    target.mBtnEmoji = finder.castView(view, R.id.btnEmoji, "field 'mBtnEmoji'");
    view = finder.findRequiredView(source, R.id.btnImagePick, "field 'mBtnImage'");
    target.mBtnImage = finder.castView(view, R.id.btnImagePick, "field 'mBtnImage'");
    view = finder.findRequiredView(source, R.id.btnBold, "field 'mBtnBold'");
    target.mBtnBold = finder.castView(view, R.id.btnBold, "field 'mBtnBold'");
    view = finder.findRequiredView(source, R.id.btnFontColor, "field 'mBtnFontColor'");
    target.mBtnFontColor = finder.castView(view, R.id.btnFontColor, "field 'mBtnFontColor'");
    view = finder.findRequiredView(source, R.id.btnFontSize, "field 'mBtnFontSize'");
    target.mBtnFontSize = finder.castView(view, R.id.btnFontSize, "field 'mBtnFontSize'");
    view = finder.findRequiredView(source, R.id.emojiPanel, "field 'mEmojiPanel'");
    target.mEmojiPanel = finder.castView(view, R.id.emojiPanel, "field 'mEmojiPanel'");
    view = finder.findRequiredView(source, R.id.btnCoverPick, "field 'mBtnCover'");
    target.mBtnCover = view;
    view = finder.findRequiredView(source, R.id.textCover, "field 'mTextCover'");
    target.mTextCover = view;
    view = finder.findRequiredView(source, R.id.imageCover, "field 'mImageCover'");
    target.mImageCover = finder.castView(view, R.id.imageCover, "field 'mImageCover'");
    view = finder.findRequiredView(source, R.id.btnClearCover, "field 'mBtnClearCover'");
    target.mBtnClearCover = view;
    view = finder.findRequiredView(source, R.id.checkRecommend, "field 'mCheckBoxRecommend'");
    target.mCheckBoxRecommend = finder.castView(view, R.id.checkRecommend, "field 'mCheckBoxRecommend'");
    // The color popup and its six swatch buttons are bound as plain views; the activity reads each
    // swatch's color from its background when it is clicked.
    view = finder.findRequiredView(source, R.id.popupTextColorSelector, "field 'mPopupTextColorSelector'");
    target.mPopupTextColorSelector = view;
    view = finder.findRequiredView(source, R.id.btnRed, "field 'mBtnTextColorRed'");
    target.mBtnTextColorRed = view;
    view = finder.findRequiredView(source, R.id.btnBlue, "field 'mBtnTextColorBlue'");
    target.mBtnTextColorBlue = view;
    view = finder.findRequiredView(source, R.id.btnOrange, "field 'mBtnTextColorOrange'");
    target.mBtnTextColorOrange = view;
    view = finder.findRequiredView(source, R.id.btnPurple, "field 'mBtnTextColorPurple'");
    target.mBtnTextColorPurple = view;
    view = finder.findRequiredView(source, R.id.btnGreen, "field 'mBtnTextColorGreen'");
    target.mBtnTextColorGreen = view;
    view = finder.findRequiredView(source, R.id.btnBlack, "field 'mBtnTextColorBlack'");
    target.mBtnTextColorBlack = view;
  }

  /**
   * Nulls all 23 bound fields, so the activity no longer holds its views; any later listener code
   * that reads one of them gets null.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnPreview = null;
    target.mBtnPublish = null;
    target.mEditTitle = null;
    target.mEditContent = null;
    target.mBtnEmoji = null;
    target.mBtnImage = null;
    target.mBtnBold = null;
    target.mBtnFontColor = null;
    target.mBtnFontSize = null;
    target.mEmojiPanel = null;
    target.mBtnCover = null;
    target.mTextCover = null;
    target.mImageCover = null;
    target.mBtnClearCover = null;
    target.mCheckBoxRecommend = null;
    target.mPopupTextColorSelector = null;
    target.mBtnTextColorRed = null;
    target.mBtnTextColorBlue = null;
    target.mBtnTextColorOrange = null;
    target.mBtnTextColorPurple = null;
    target.mBtnTextColorGreen = null;
    target.mBtnTextColorBlack = null;
  }
}
