/*
 * Binds the six views of a WebActivity from its layout into the activity's fields, and clears them
 * again. inject looks up each id through the Finder, which requires the view to exist, and casts
 * the view when the field is narrower than View. reset nulls the same six fields.
 */
package com.lanvozo.veface.controller.common;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

// Generated code from Butter Knife. Do not modify!
public class WebActivity$$ViewInjector<T extends com.lanvozo.veface.controller.common.WebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.textTitle, "field 'mTextTitle'");
    // Only fields typed narrower than View go through castView. The plain View fields just above
    // and below take the found view directly, and the description string names the field in any
    // lookup error.
    target.mTextTitle = finder.castView(view, R.id.textTitle, "field 'mTextTitle'");
    view = finder.findRequiredView(source, R.id.btnAddFavorite, "field 'mBtnAddCollection'");
    target.mBtnAddCollection = view;
    view = finder.findRequiredView(source, R.id.btnShare, "field 'mBtnShare'");
    target.mBtnShare = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
  }

  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mTextTitle = null;
    target.mBtnAddCollection = null;
    target.mBtnShare = null;
    target.mProgressBar = null;
    target.mWebView = null;
  }
}
