/*
 * Shows a search screen where the user either types a keyword or taps one of thirteen channel
 * buttons, and hands the choice to ShareUrlActivity. onCreate inflates the layout, injects the
 * views and then wires them in initView, which tags each channel button with its channel id and
 * shares one listener among them. Both listeners end in toArticleActivity: a search sends the
 * typed keyword with channel 0, and a channel tap sends a null keyword with the tag's id. layout
 * sizes a button from the screen width and is rerun on configuration changes.
 */
package com.lanvozo.veface.controller.article;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.uikit.UIUtils;

public class SearchArticleActivity extends BaseActivity {

    /**
     * Bound by SearchArticleActivity$$ViewInjector when onCreate calls ButterKnife.inject; the
     * fields are package-visible so that class can assign them.
     */
    @InjectView(R.id.editKeyWord)
    EditText mEditKeyword;

    @InjectView(R.id.btnBack)
    View mBtnBack;
    @InjectView(R.id.btnSearch)
    ImageButton mBtnSearch;
    @InjectView(R.id.btnAll)
    LinearLayout mBtnAll;
    @InjectView(R.id.btnInspiration)
    LinearLayout mBtnInspiration;
    @InjectView(R.id.btnNews)
    LinearLayout mBtnNews;
    @InjectView(R.id.btnSocial)
    LinearLayout mBtnSocial;
    @InjectView(R.id.btnEntertainment)
    LinearLayout mBtnEntertainment;
    @InjectView(R.id.btnLove)
    LinearLayout mBtnLove;
    @InjectView(R.id.btnHealth)
    LinearLayout mBtnHealth;
    @InjectView(R.id.btnFashion)
    LinearLayout mBtnFashion;
    @InjectView(R.id.btnLife)
    LinearLayout mBtnLife;
    @InjectView(R.id.btnFood)
    LinearLayout mBtnFood;
    @InjectView(R.id.btnFinance)
    LinearLayout mBtnFinance;
    @InjectView(R.id.btnTech)
    LinearLayout mBtnTech;
    @InjectView(R.id.btnJoke)
    LinearLayout mBtnJoke;

    /**
     * Launches this screen with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchArticleActivity.class);
        context.startActivity(intent);
    }

    /**
     * setContentView must come before ButterKnife.inject, which finds the views in the inflated
     * layout, and inject must come before initView, which dereferences the injected fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_search_article);
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        layout();

        OnChannelButtonClickListener channelButtonClickListener = new OnChannelButtonClickListener();

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each channel button carries its channel id as the view tag
        mBtnAll.setTag(Constants.ArticleChannel.DEFAULT);
        mBtnAll.setOnClickListener(channelButtonClickListener);
        mBtnInspiration.setTag(Constants.ArticleChannel.INSPIRATION);
        mBtnInspiration.setOnClickListener(channelButtonClickListener);
        mBtnNews.setTag(Constants.ArticleChannel.NEWS);
        mBtnNews.setOnClickListener(channelButtonClickListener);
        mBtnSocial.setTag(Constants.ArticleChannel.SOCIAL);
        mBtnSocial.setOnClickListener(channelButtonClickListener);
        mBtnEntertainment.setTag(Constants.ArticleChannel.ENTERTAINMENT);
        mBtnEntertainment.setOnClickListener(channelButtonClickListener);
        mBtnLove.setTag(Constants.ArticleChannel.LOVE);
        mBtnLove.setOnClickListener(channelButtonClickListener);
        mBtnHealth.setTag(Constants.ArticleChannel.HEALTH);
        mBtnHealth.setOnClickListener(channelButtonClickListener);
        mBtnFashion.setTag(Constants.ArticleChannel.FASHION);
        mBtnFashion.setOnClickListener(channelButtonClickListener);
        mBtnLife.setTag(Constants.ArticleChannel.LIFE);
        mBtnLife.setOnClickListener(channelButtonClickListener);
        mBtnFood.setTag(Constants.ArticleChannel.FOOD);
        mBtnFood.setOnClickListener(channelButtonClickListener);
        mBtnFinance.setTag(Constants.ArticleChannel.FINANCE);
        mBtnFinance.setOnClickListener(channelButtonClickListener);
        mBtnTech.setTag(Constants.ArticleChannel.TECH);
        mBtnTech.setOnClickListener(channelButtonClickListener);
        mBtnJoke.setTag(Constants.ArticleChannel.JOKE);
        mBtnJoke.setOnClickListener(channelButtonClickListener);

        View.OnClickListener searchButtonListener = new OnSearchButtonClickListener();
        mBtnSearch.setOnClickListener(searchButtonListener);
    }

    private void layout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int margin = UIUtils.dip2px(this, 12.0F);
        // Four buttons per row with five margins between and around them
        int unitSize = (width - margin * 5) / 4;

        // Example: on a 1080 px wide screen where 12 dp is 36 px, this gives (1080 - 36 * 5) / 4 =
        // 225 px per button. The result is applied only to mBtnJoke, with that margin on its left.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unitSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, 0, 0, 0);
        mBtnJoke.setLayoutParams(layoutParams);
    }

    /**
     * Recomputes the button width when this callback runs, since a rotation changes widthPixels.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layout();
    }

    private class OnSearchButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The text is read as typed, so an empty field still launches a search with an empty
            // keyword.
            String keyword = mEditKeyword.getText().toString();
            toArticleActivity(keyword, 0);
        }
    }

    private class OnChannelButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads back the tag set in initView; only the buttons tagged there are given this
            // listener.
            int channelId = (Integer) view.getTag();
            toArticleActivity(null, channelId);
        }
    }

    /**
     * Forwards to ShareUrlActivity.start, passing 0 as its second argument and the channel id and
     * keyword as given.
     */
    public void toArticleActivity(String keyword, int channelId) {
        ShareUrlActivity.start(this, 0, channelId, keyword);
    }
}
