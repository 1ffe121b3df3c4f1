/*
 * Binds MainActivity's four tab container views by id on inject. Each lookup is required, so a
 * layout that lacks any of these ids fails binding.
 */
package com.lanvozo.veface.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class MainActivity$$ViewInjector<T extends com.lanvozo.veface.controller.MainActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabHome, "field 'mTabHome'");
    target.mTabHome = view;
    view = finder.findRequiredView(source, R.id.tabSetting, "field 'mTabSetting'");
    target.mTabSetting = view;
    view = finder.findRequiredView(source, R.id.tabView, "field 'mTabView'");
    target.mTabView = view;
    view = finder.findRequiredView(source, R.id.tabMe, "field 'mTabMe'");
    target.mTabMe = view;
  }

  /**
   * Dropping the references means the activity no longer holds the old view tree after reset.
   */
  @Override public void reset(T target) {
    target.mTabHome = null;
    target.mTabSetting = null;
    target.mTabView = null;
    target.mTabMe = null;
  }
}
