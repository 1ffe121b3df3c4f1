/*
 * Binds the fragment's refresh layout, article list, logo and refresh-tip views from an inflated
 * layout into its fields, and clears them again on reset.
 */
package com.lanvozo.veface.controller.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;

public class ArticleListWithImageCycleFragment$$ViewInjector<T extends ArticleListWithImageCycleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails instead of returning null when the id is absent, so the layout
    // must contain all four ids.
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listArticle, "field 'mList'");
    target.mList = finder.castView(view, R.id.listArticle, "field 'mList'");
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    // mLogo is declared as a plain View, so the found view is assigned without a cast.
    target.mLogo = view;
    view = finder.findRequiredView(source, R.id.textRefreshTip, "field 'mTextRefreshTip'");
    target.mTextRefreshTip = finder.castView(view, R.id.textRefreshTip, "field 'mTextRefreshTip'");
  }

  /**
   * Nulls every bound field so the fragment keeps no references to a discarded view hierarchy.
   */
  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.mList = null;
    target.mLogo = null;
    target.mTextRefreshTip = null;
  }
}
