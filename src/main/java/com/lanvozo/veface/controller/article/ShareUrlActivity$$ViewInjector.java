/*
 * Binds the seven view fields of ShareUrlActivity to views looked up by id in the given source,
 * and clears them again in reset. Each lookup goes through the ButterKnife Finder, which fails
 * with the quoted field name when an id is absent. Fields declared narrower than View also pass
 * through castView.
 */
package com.lanvozo.veface.controller.article;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class ShareUrlActivity$$ViewInjector<T extends com.lanvozo.veface.controller.article.ShareUrlActivity> implements ButterKnife.Injector<T> {
  /**
   * The quoted description strings only name the target field in error messages. They do not
   * change which view is found.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch'");
    target.mBtnSearch = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.editUrl, "field 'mEditUrl'");
    target.mEditUrl = finder.castView(view, R.id.editUrl, "field 'mEditUrl'");
    view = finder.findRequiredView(source, R.id.btnBuildShareUrl, "field 'mBtnBuildShareUrl'");
    target.mBtnBuildShareUrl = finder.castView(view, R.id.btnBuildShareUrl, "field 'mBtnBuildShareUrl'");
  }

  /**
   * Sets every bound field back to null so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.mHead = null;
    target.mBtnBack = null;
    target.mBtnSearch = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mEditUrl = null;
    target.mBtnBuildShareUrl = null;
  }
}
