/*
 * Builds the home screen: a keyword search box, a dismissible guide banner and four entry items.
 * onCreateView inflates the layout, injects the views and calls initView, which attaches the click
 * handlers. The four items share one listener that reads an integer tag on each view and opens the
 * article editor, the URL share screen, the mall or the guide web page. Search opens a debug
 * screen for one special keyword and otherwise hands the text to ShareUrlActivity.
 */
package com.lanvozo.veface.controller.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.Link;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.DebugActivity;
import com.lanvozo.veface.controller.article.ArticleEditorActivity;
import com.lanvozo.veface.controller.article.ShareUrlActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.mall.MallActivity;

public class HomeFragment
        extends Fragment {
    @InjectView(R.id.editKeyWord)   EditText mEditKeyword = null;
    @InjectView(R.id.btnSearch)     View mBtnSearch = null;

    @InjectView(R.id.banner)        View    mBanner = null;
    @InjectView(R.id.btnCloseBanner)View    mBtnCloseBanner = null;

    @InjectView(R.id.itemArticle)   View    mItemArticle = null;
    @InjectView(R.id.itemShare)     View    mItemShare = null;
    @InjectView(R.id.itemMall)      View    mItemMall = null;
    @InjectView(R.id.itemTutorial)  View    mItemTutorial = null;

    /**
     * Tag values for the entry items. Only the article, share, mall and tutorial values are set on
     * views and handled in the listener.
     */
    final private int ITEM_ARTICLE_ID = 0;      //发表文章的按钮ID
    final private int ITEM_SHARE_ID = 1;        //外源内容转码按钮ID
    final private int ITEM_SOURCE_ID = 2;       //源的按钮ID
    final private int ITEM_CARD_ID = 3;         //套餐充值按钮ID
    final private int ITEM_MALL_ID = 4;         //商城按钮ID
    final private int ITEM_SEO_ID = 5;          //seo排名按钮ID
    final private int ITEM_WEB_ID = 6;          //搭建网站按钮ID
    final private int ITEM_TUTORIAL_ID = 7;     //教程入口按钮ID

    //是否显示新手指南及按钮
    private boolean mShowBanner = true;

    public static Fragment newInstance() {
        Fragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection against the just-inflated view must happen before initView, which dereferences
        // every bound field.
        ButterKnife.inject(this, view);

        initView();

        return view;
    }

    private void initView() {
        //新手指南
        if (mShowBanner) {
            mBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(getActivity(), Link.ABOUT);
                }
            });
            mBtnCloseBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowBanner = false;
                    mBanner.setVisibility(View.GONE);
                }
            });
        } else {
            mBanner.setVisibility(View.GONE);
        }

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchButtonClick();
            }
        });

        // Tags are boxed to Integer, which OnItemClickListener casts back. mItemClickListener is
        // already set here because field initializers run at construction, before onCreateView.
        mItemArticle.setTag(ITEM_ARTICLE_ID);
        mItemArticle.setOnClickListener(mItemClickListener);
        mItemShare.setTag(ITEM_SHARE_ID);
        mItemShare.setOnClickListener(mItemClickListener);
        mItemMall.setTag(ITEM_MALL_ID);
        mItemMall.setOnClickListener(mItemClickListener);
        mItemTutorial.setTag(ITEM_TUTORIAL_ID);
        mItemTutorial.setOnClickListener(mItemClickListener);
    }

    private void onSearchButtonClick() {
        String keyword = mEditKeyword.getText().toString();
        // An exact, case-sensitive match on "debug-api" opens DebugActivity. Any other text,
        // including an empty box, goes to ShareUrlActivity with two zero arguments.
        if ("debug-api".equals(keyword)) {
            DebugActivity.start(getActivity());
        } else {
            ShareUrlActivity.start(getActivity(), 0, 0, keyword);
        }
    }

    /**
     * 按钮的点击监听器
     * 根据控件的tag判断
     */
    private class OnItemClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only views given an Integer tag in initView carry this listener, so the cast holds.
            // Values with no case here, such as ITEM_SOURCE_ID, fall to the default and do
            // nothing.
            int id = (Integer)v.getTag();
            switch (id) {
                case ITEM_ARTICLE_ID:   //文章编辑
                    ArticleEditorActivity.start(getActivity());
                    break;
                case ITEM_SHARE_ID:     //外源内容转码
                    ShareUrlActivity.start(getActivity());
                    break;
                case ITEM_MALL_ID:      //商城
                    MallActivity.start(getActivity());
                    break;
                case ITEM_TUTORIAL_ID:  //打开教程
                    WebActivity.start(getActivity(),Link.GUIDE);
                    break;
                default:
                    break;
            }
        }
    }

    private OnItemClickListener mItemClickListener = new OnItemClickListener();
}
