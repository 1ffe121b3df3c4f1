/*
 * Binds ViewFragment's four view fields to the views with matching ids in the given source, and
 * clears them again. inject looks up each view through the finder and casts the channel bar and
 * article pager to their declared field types. reset sets all four fields back to null.
 */
package com.lanvozo.veface.controller.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.ExtendedViewPager;

public class ViewFragment$$ViewInjector<T extends ViewFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch'");
    target.mBtnSearch = view;
    view = finder.findRequiredView(source, R.id.btnManage, "field 'mBtnManage'");
    target.mBtnManage = view;
    view = finder.findRequiredView(source, R.id.channelBar, "field 'mChannelBar'");
    // castView converts the found view to the field's declared type, here RecyclerView; the two
    // plain View fields need no cast.
    target.mChannelBar = finder.castView(view, R.id.channelBar, "field 'mChannelBar'");
    view = finder.findRequiredView(source, R.id.articlePager, "field 'mArticlePager'");
    target.mArticlePager = finder.castView(view, R.id.articlePager, "field 'mArticlePager'");
  }

  @Override public void reset(T target) {
    target.mBtnSearch = null;
    target.mBtnManage = null;
    target.mChannelBar = null;
    target.mArticlePager = null;
  }
}
