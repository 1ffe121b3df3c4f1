/*
 * Binds MeFragment's view fields to views found by id in a source object, and clears them again.
 * ButterKnife calls inject with a Finder that looks up each id in source, and reset to drop the
 * bindings. The same fifteen fields are set in inject and nulled in reset, so adding a binding
 * means changing both methods.
 */
package com.lanvozo.veface.controller.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment$$ViewInjector<T extends MeFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so an id absent from the inflated layout makes inject
   * fail; the quoted field name in each call is the text that describes that failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageHead, "field 'mImageHead'");
    // castView converts the found View to the field's declared type, here CircleImageView; the
    // item rows are typed as plain View and are assigned below with no cast.
    target.mImageHead = finder.castView(view, R.id.imageHead, "field 'mImageHead'");
    view = finder.findRequiredView(source, R.id.textUserName, "field 'mTextUsername'");
    target.mTextUsername = finder.castView(view, R.id.textUserName, "field 'mTextUsername'");
    view = finder.findRequiredView(source, R.id.textVipName, "field 'mTextVipName'");
    target.mTextVipName = finder.castView(view, R.id.textVipName, "field 'mTextVipName'");
    view = finder.findRequiredView(source, R.id.itemInfo, "field 'mItemInfo'");
    target.mItemInfo = view;
    view = finder.findRequiredView(source, R.id.itemPassword, "field 'mItemPassword'");
    target.mItemPassword = view;
    view = finder.findRequiredView(source, R.id.itemMyArticle, "field 'mItemMyArticle'");
    target.mItemMyArticle = view;
    view = finder.findRequiredView(source, R.id.itemMyShare, "field 'mItemMyShare'");
    target.mItemMyShare = view;
    view = finder.findRequiredView(source, R.id.itemMyCollection, "field 'mItemMyCollection'");
    target.mItemMyCollection = view;
    view = finder.findRequiredView(source, R.id.itemCheckUpdate, "field 'mItemCheckUpdate'");
    target.mItemCheckUpdate = view;
    view = finder.findRequiredView(source, R.id.textVersionName, "field 'mTextVersionName'");
    // Same cast step as above, here to TextView for the version label.
    target.mTextVersionName = finder.castView(view, R.id.textVersionName, "field 'mTextVersionName'");
    view = finder.findRequiredView(source, R.id.itemFeedBack, "field 'mItemFeedBack'");
    target.mItemFeedBack = view;
    view = finder.findRequiredView(source, R.id.itemDeposit, "field 'mItemDeposit'");
    target.mItemDeposit = view;
    view = finder.findRequiredView(source, R.id.itemDepositHistory, "field 'mItemDepositHistory'");
    target.mItemDepositHistory = view;
    view = finder.findRequiredView(source, R.id.itemStatistics, "field 'mItemStatistics'");
    target.mItemStatistics = view;
    view = finder.findRequiredView(source, R.id.itemLogout, "field 'mItemLogout'");
    target.mItemLogout = view;
  }

  /**
   * Nulls each of the fields bound in inject, so the target no longer holds references to those
   * views; they must not be used again until the next inject.
   */
  @Override public void reset(T target) {
    target.mImageHead = null;
    target.mTextUsername = null;
    target.mTextVipName = null;
    target.mItemInfo = null;
    target.mItemPassword = null;
    target.mItemMyArticle = null;
    target.mItemMyShare = null;
    target.mItemMyCollection = null;
    target.mItemCheckUpdate = null;
    target.mTextVersionName = null;
    target.mItemFeedBack = null;
    target.mItemDeposit = null;
    target.mItemDepositHistory = null;
    target.mItemStatistics = null;
    target.mItemLogout = null;
  }
}
