/*
 * Binds HomeFragment's keyword field, search button, banner and its close button, plus the
 * article, share, mall and tutorial items, from the inflated view to the target's fields when
 * ButterKnife.inject runs. Any missing id raises an error naming the field. reset nulls all eight
 * fields.
 */
package com.lanvozo.veface.controller.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class HomeFragment$$ViewInjector<T extends com.lanvozo.veface.controller.home.HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editKeyWord, "field 'mEditKeyword'");
    // castView returns this view as the EditText type of mEditKeyword. The other seven fields stay
    // plain View.
    target.mEditKeyword = finder.castView(view, R.id.editKeyWord, "field 'mEditKeyword'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch'");
    target.mBtnSearch = view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = view;
    view = finder.findRequiredView(source, R.id.btnCloseBanner, "field 'mBtnCloseBanner'");
    target.mBtnCloseBanner = view;
    view = finder.findRequiredView(source, R.id.itemArticle, "field 'mItemArticle'");
    target.mItemArticle = view;
    view = finder.findRequiredView(source, R.id.itemShare, "field 'mItemShare'");
    target.mItemShare = view;
    view = finder.findRequiredView(source, R.id.itemMall, "field 'mItemMall'");
    target.mItemMall = view;
    view = finder.findRequiredView(source, R.id.itemTutorial, "field 'mItemTutorial'");
    target.mItemTutorial = view;
  }

  /**
   * Clearing every field lets the old view tree be released once nothing else holds it.
   */
  @Override public void reset(T target) {
    target.mEditKeyword = null;
    target.mBtnSearch = null;
    target.mBanner = null;
    target.mBtnCloseBanner = null;
    target.mItemArticle = null;
    target.mItemShare = null;
    target.mItemMall = null;
    target.mItemTutorial = null;
  }
}
