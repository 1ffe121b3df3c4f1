/*
 * Binds the four views that ArticleListFragment marks with InjectView from an inflated layout by
 * id, casting each to its field type. reset sets the same fields back to null. findRequiredView
 * fails when an id is missing from the layout.
 */
package com.lanvozo.veface.controller.article;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;

public class ArticleListFragment$$ViewInjector<T extends ArticleListFragment> implements ButterKnife.Injector<T> {

  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listArticle, "field 'mList'");
    target.mList = finder.castView(view, R.id.listArticle, "field 'mList'");
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    // mLogo is a plain View field, so no cast is needed.
    target.mLogo = view;
    view = finder.findRequiredView(source, R.id.textRefreshTip, "field 'mTextRefreshTip'");
    target.mTextRefreshTip = finder.castView(view, R.id.textRefreshTip, "field 'mTextRefreshTip'");
  }

  /**
   * Drops the view references so the fragment no longer points at a torn-down layout.
   */
  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.mList = null;
    target.mLogo = null;
    target.mTextRefreshTip = null;
  }
}
