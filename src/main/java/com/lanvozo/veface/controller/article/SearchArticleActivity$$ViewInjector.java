/*
 * Copies the views of the inflated search layout into the matching fields of a
 * SearchArticleActivity, and later clears them again. inject looks up each view by its resource id
 * through the supplied ButterKnife Finder and, except for the back button, casts it to the
 * declared field type. reset sets the same sixteen fields to null so the activity stops holding
 * its views. ButterKnife.inject on the activity drives inject, so the fields set here must stay in
 * step with the @InjectView fields there.
 */
package com.lanvozo.veface.controller.article;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class SearchArticleActivity$$ViewInjector<T extends SearchArticleActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which fails with an error naming the quoted field when the
   * id is absent from the layout, so a missing view stops injection instead of leaving a null
   * field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mBtnBack is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
    target.mBtnBack = view;
    view = finder.findRequiredView(source, R.id.btnAll, "field 'mBtnAll'");
    target.mBtnAll = finder.castView(view, R.id.btnAll, "field 'mBtnAll'");
    view = finder.findRequiredView(source, R.id.btnInspiration, "field 'mBtnInspiration'");
    target.mBtnInspiration = finder.castView(view, R.id.btnInspiration, "field 'mBtnInspiration'");
    view = finder.findRequiredView(source, R.id.btnNews, "field 'mBtnNews'");
    target.mBtnNews = finder.castView(view, R.id.btnNews, "field 'mBtnNews'");
    view = finder.findRequiredView(source, R.id.btnSocial, "field 'mBtnSocial'");
    target.mBtnSocial = finder.castView(view, R.id.btnSocial, "field 'mBtnSocial'");
    view = finder.findRequiredView(source, R.id.btnEntertainment, "field 'mBtnEntertainment'");
    target.mBtnEntertainment = finder.castView(view, R.id.btnEntertainment, "field 'mBtnEntertainment'");
    view = finder.findRequiredView(source, R.id.btnLove, "field 'mBtnLove'");
    target.mBtnLove = finder.castView(view, R.id.btnLove, "field 'mBtnLove'");
    view = finder.findRequiredView(source, R.id.btnHealth, "field 'mBtnHealth'");
    target.mBtnHealth = finder.castView(view, R.id.btnHealth, "field 'mBtnHealth'");
    view = finder.findRequiredView(source, R.id.btnFashion, "field 'mBtnFashion'");
    target.mBtnFashion = finder.castView(view, R.id.btnFashion, "field 'mBtnFashion'");
    view = finder.findRequiredView(source, R.id.btnLife, "field 'mBtnLife'");
    target.mBtnLife = finder.castView(view, R.id.btnLife, "field 'mBtnLife'");
    view = finder.findRequiredView(source, R.id.btnFood, "field 'mBtnFood'");
    target.mBtnFood = finder.castView(view, R.id.btnFood, "field 'mBtnFood'");
    view = finder.findRequiredView(source, R.id.btnFinance, "field 'mBtnFinance'");
    target.mBtnFinance = finder.castView(view, R.id.btnFinance, "field 'mBtnFinance'");
    view = finder.findRequiredView(source, R.id.btnTech, "field 'mBtnTech'");
    target.mBtnTech = finder.castView(view, R.id.btnTech, "field 'mBtnTech'");
    view = finder.findRequiredView(source, R.id.btnJoke, "field 'mBtnJoke'");
    target.mBtnJoke = finder.castView(view, R.id.btnJoke, "field 'mBtnJoke'");
    // The layout id is editKeyWord while the field is mEditKeyword; renaming either side must keep
    // this pairing.
    view = finder.findRequiredView(source, R.id.editKeyWord, "field 'mEditKeyword'");
    target.mEditKeyword = finder.castView(view, R.id.editKeyWord, "field 'mEditKeyword'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'mBtnSearch'");
    target.mBtnSearch = finder.castView(view, R.id.btnSearch, "field 'mBtnSearch'");
  }

  /**
   * Undoes inject by dropping every reference set there, leaving the target's view fields null.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mBtnAll = null;
    target.mBtnInspiration = null;
    target.mBtnNews = null;
    target.mBtnSocial = null;
    target.mBtnEntertainment = null;
    target.mBtnLove = null;
    target.mBtnHealth = null;
    target.mBtnFashion = null;
    target.mBtnLife = null;
    target.mBtnFood = null;
    target.mBtnFinance = null;
    target.mBtnTech = null;
    target.mBtnJoke = null;
    target.mEditKeyword = null;
    target.mBtnSearch = null;
  }
}
