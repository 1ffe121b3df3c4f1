/*
 * Shows a two-page article browser above a link box and turns a typed link into a shareable link.
 * onCreate reads the start page, channel and keyword from the launch extras, then initView wires
 * the buttons, the pager with its tab indicator, and the text watcher. The search popup feeds
 * setKeyWord and setChannel, which push those filters into the fragments that ArticlePagerAdapter
 * holds. The build button runs a VIP check through VipAuth, then queues a BuildShareableUrlTask.
 * Its listener callbacks close the progress dialog and open the result, show an error, or send the
 * user to domain settings.
 */
package com.lanvozo.veface.controller.article;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydavo.viewpagerindicator.TabPagerIndicator;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.setting.DomainSettingActivity;
import com.lanvozo.veface.task.BuildShareableUrlTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.ExtendedViewPager;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.UIUtils;
import com.lanvozo.veface.uikit.popup.DepositPopupWindow;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.user.VipAuth;

import java.util.ArrayList;
import java.util.List;

public class ShareUrlActivity extends BaseActivity implements BuildShareableUrlTask.ShareableUrlListener{

    @InjectView(R.id.head)View mHead;
    @InjectView(R.id.btnBack)View mBtnBack;
    @InjectView(R.id.btnSearch)View mBtnSearch;
    @InjectView(R.id.indicator)TabPagerIndicator mIndicator;
    @InjectView(R.id.pager) ExtendedViewPager mViewPager;
    @InjectView(R.id.editUrl)EditText mEditUrl;
    @InjectView(R.id.btnBuildShareUrl)Button mBtnBuildShareUrl;

    /**
     * Created in onCreate and handed to the BuildShareableUrlTask that buildShareUrl queues.
     * onDestroy cancels the pool's tasks using this same object as the tag.
     */
    Handler mUIHandler;
    private ArticlePagerAdapter mAdapter;
    /**
     * This is the page the indicator selects at start. start() documents its range as 0 or 1,
     * which matches getCount.
     */
    private int mCurrentPage = 0;
    /**
     * The adapter hands these filters to newly built fragments. When the activity is recreated
     * they keep these defaults, because onCreate reads the extras only when savedInstanceState is
     * null.
     */
    private String mKeyWord = "";
    private int mChannelId = 0;
    /**
     * Built on the first search tap and reused afterwards. It stays null until then, which
     * onConfigurationChanged checks before dismissing.
     */
    private PopupWindow mSearchPopupWindow;


    /**
     * These three keys must match the ones onCreate reads back from the intent extras.
     */
    private static Bundle makeBundle(int startPage, int channelId, String keyWord){
        Bundle bundle = new Bundle();
        bundle.putInt("StartPage", startPage);
        bundle.putInt("ChannelId", channelId);
        bundle.putString("Keyword", keyWord);
        return bundle;
    }

    /**
     * Opens on page 0 with channel 0 and an empty keyword.
     */
    public static void start(Context context){
        start(context, 0, 0, "");
    }

    /**
     * 启动该Activity
     * @param context
     * @param startPage 默认跳转到第几页，取值范围{0,1}
     * @param channelId
     * @param keyWord 关键字
     */
    public static void start(Context context, int startPage, int channelId, String keyWord){
        Bundle bundle = makeBundle(startPage, channelId, keyWord);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, ShareUrlActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_url);
        // Injection must follow setContentView, because the views are looked up in that layout. It
        // must also precede initView, which uses them.
        ButterKnife.inject(this);

        mUIHandler = new Handler();

        // Only a fresh launch reads the extras. A recreated activity keeps the field defaults:
        // page 0, channel 0 and an empty keyword.
        if(savedInstanceState == null){
            Bundle bundle = getIntent().getExtras();
            if(bundle == null) return;
            int pageIndex = bundle.getInt("StartPage");
            int channelId = bundle.getInt("ChannelId");
            String keyWord = bundle.getString("Keyword");
            mCurrentPage = pageIndex;
            mChannelId = channelId;
            mKeyWord = keyWord;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        // The cancel tag below is mUIHandler, the same handler given to BuildShareableUrlTask in
        // buildShareUrl.
        super.onDestroy();
        /* 取消本页面发起的后台任务 */
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /* 横竖屏切换时，隐藏搜索框 */
        if(mSearchPopupWindow != null){
            // Dismissing only hides the window, which stays cached. The next popupSearchWindow
            // call recomputes the button width for the new screen width.
            mSearchPopupWindow.dismiss();
        }
    }

    private void initView() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSearchWindow();
            }
        });
        mBtnBuildShareUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildShareUrl();
            }
        });

        // The adapter builds its fragments only on the first getItem call, so they pick up the
        // mKeyWord and mChannelId values set in onCreate above.
        mAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mViewPager);
        // mCurrentPage is 0 unless the launch extras chose another page.
        mIndicator.setCurrentItem(mCurrentPage);

        mEditUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the box holds at least one character. The
                // untrimmed text is checked, so a box holding only spaces enables the button;
                // buildShareUrl then trims it to empty and shows the prompt toast.
                if(s.length() < 1){
                    mBtnBuildShareUrl.setEnabled(false);
                }else{
                    mBtnBuildShareUrl.setEnabled(true);
                }
            }
        });
    }

    /**
     * Only the PUBLIC list at index 0 is changed; the MINE list was built with channel 0. With
     * refresh false the fragment just stores the channel, so a caller can change more filters
     * before one refresh.
     */
    private void setChannel(int c, boolean refresh) {
        this.mChannelId = c;
        // 频道只作用于第一页
        ArticleListFragment fragment = (ArticleListFragment)mAdapter.getItem(0);
        if (fragment != null) {
            fragment.setChannel(c);
            if (refresh) fragment.doRefreshList();
        }
    }

    /**
     * Sets the channel back to 0 and applies the keyword to both pages. For each page,
     * setChannel(0, false) resets page 0's channel without reloading. Then the keyword is set, and
     * that page reloads only if refresh is true.
     */
    private void setKeyWord(String keyWord, boolean refresh) {
        this.mChannelId = 0;
        this.mKeyWord = keyWord;
        int count = mAdapter.getCount();
        for (int i=0; i<count; i++) {
            ArticleListFragment fragment = (ArticleListFragment)mAdapter.getItem(i);
            if(fragment != null){
                setChannel(mChannelId, false);
                fragment.setKeyWord(keyWord);
                if (refresh) {
                    fragment.doRefreshList();
                }
            }
        }
    }

    /**
     * Holds exactly two fragments. Index 0 lists PUBLIC articles filtered by channel and keyword;
     * index 1 lists MINE articles filtered by keyword only.
     */
    public class ArticlePagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragmentList;
        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The first call for any position builds both fragments. Later calls, including those
            // from setChannel and setKeyWord, return the same instances rather than new ones.
            if (mFragmentList == null) {
                mFragmentList = new ArrayList<Fragment>(2);
                Fragment fragment1 = ArticleListFragment.newInstance(ShareUrlActivity.this, mKeyWord, mChannelId, Constants.ArticleSource.PUBLIC);
                Fragment fragment2 = ArticleListFragment.newInstance(ShareUrlActivity.this, mKeyWord, 0, Constants.ArticleSource.MINE);
                mFragmentList.add(fragment1);
                mFragmentList.add(fragment2);
            }
            // A position outside 0..1 would throw from the list, and getCount's value of 2 keeps
            // the pager from asking for one.
            return mFragmentList.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation this is the fragment the framework restored, not the one getItem
            // built; the list is made to hold it, so setChannel and setKeyWord reach the shown page.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (getItem(position) != fragment) mFragmentList.set(position, fragment);
            return fragment;
        }
        @Override
        public int getCount() {
            // This fixed count must stay in step with the two fragments getItem builds and the two
            // titles below.
            return 2;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence c = null;
            switch (position){
                case 0:
                    c = "热门文章";
                    break;
                case 1:
                    c = "我的原创";
                    break;
                // Any other position falls back to the base adapter's title.
                default:
                    c = super.getPageTitle(position);
                    break;
            }
            return c;
        }
    }

    /**
     * Gives code holding this activity access to the link box. Text written into it still passes
     * through the TextWatcher, which updates the build button.
     */
    public EditText getEditUrl(){
        return mEditUrl;
    }

    /**
     * 生成分享链接
     */
    private void buildShareUrl() {
        // The link is trimmed before the check, so a link of only spaces counts as empty and no
        // request is made.
        final String url = mEditUrl.getText().toString().trim();
        if("".equals(url)){
            QBLToast.show("请输入要分享的链接");
            return;
        }

        // This dialog is closed on every outcome shown here. Each task callback below calls
        // dismissProgressDialog, and each VipAuth failure path does so through
        // onBuildShareableUrlError.
        showProgressDialog(getString(R.string.wait_a_few_times));
        /* VIP鉴权 */
        VipAuth.auth(new VipAuth.VipAuthListener() {
            @Override
            public void onSuccess() {
                // The url is the trimmed text captured when the button was pressed, not the box's
                // current content. The task reports back through this activity's listener methods.
                ThreadTask task = new BuildShareableUrlTask(mUIHandler, ShareUrlActivity.this, UserInfo.getUserId(), url);
                ThreadPool.getPool().addTask(task);
            }

            @Override
            public void onFailed() {
                // Passing null closes the dialog without a toast, because the deposit popup below
                // carries the message.
                onBuildShareableUrlError(null);
                DepositPopupWindow window = new DepositPopupWindow(ShareUrlActivity.this,
                        "提示", "开通" + getString(R.string.app_name) + "会员即可使用该功能", "取消", "立即开通");
                window.show();
            }

            @Override
            public void onNetworkException() {
                onBuildShareableUrlError(getString(R.string.network_exception));
            }

            @Override
            public void onUnknownException() {
                onBuildShareableUrlError(getString(R.string.unknown_exception));
            }

            @Override
            public void onUserNotExist() {
                onBuildShareableUrlError(getString(R.string.user_not_exist));
            }
        });
    }

    @Override
    public void onBuildShareableUrlComplete(String shareableUrl, String articleId, String site) {
        // Closes the wait dialog, then opens the built link in WebActivity together with the
        // article id and site the task returned.
        dismissProgressDialog();
        WebActivity.start(this, shareableUrl, articleId, site, true, true);
    }

    @Override
    public void onBuildShareableUrlError(String exception){
        dismissProgressDialog();
        // A null message means the caller shows its own prompt, as onFailed does.
        if(exception != null){
            QBLToast.show(exception);
        }
    }

    @Override
    public void onNoAdException() {
        // After the toast asks for an ad link, DomainSettingActivity opens right away so the user
        // can set one.
        dismissProgressDialog();
        QBLToast.show("请先设置广告链接");
        DomainSettingActivity.start(this);
    }

    private void popupSearchWindow(){
        // The view tree and listeners are built once. Later calls skip straight to the sizing and
        // show steps.
        if(mSearchPopupWindow == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_search_article, null);
            View btnBack = popupView.findViewById(R.id.btnBack);
            final EditText editKeyWord = (EditText)popupView.findViewById(R.id.editKeyWord);
            View btnSearch = popupView.findViewById(R.id.btnSearch);

            View btnAll = popupView.findViewById(R.id.btnAll);
            View btnInspiration = popupView.findViewById(R.id.btnInspiration);
            View btnNews = popupView.findViewById(R.id.btnNews);
            View btnSocial = popupView.findViewById(R.id.btnSocial);
            View btnEntertainment = popupView.findViewById(R.id.btnEntertainment);
            View btnLove = popupView.findViewById(R.id.btnLove);
            View btnHealth = popupView.findViewById(R.id.btnHealth);
            View btnFashion = popupView.findViewById(R.id.btnFashion);
            View btnLife = popupView.findViewById(R.id.btnLife);
            View btnFood = popupView.findViewById(R.id.btnFood);
            View btnFinance = popupView.findViewById(R.id.btnFinance);
            View btnTech = popupView.findViewById(R.id.btnTech);
            View btnJoke = popupView.findViewById(R.id.btnJoke);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchPopupWindow.dismiss();
                }
            });

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then applies the typed keyword to both pages with a
                    // refresh. An empty box sends an empty keyword.
                    mSearchPopupWindow.dismiss();
                    setKeyWord(editKeyWord.getText().toString(), true);
                }
            });

            // One listener serves all thirteen category buttons, because each button carries its
            // channel id in its tag.
            View.OnClickListener extraSearchListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword box and the keyword are cleared without a refresh. Only the
                    // single refresh in setChannel then reloads page 0.
                    editKeyWord.getText().clear();
                    setKeyWord("", false);
                    mSearchPopupWindow.dismiss();
                    // Reads back and unboxes the tag set on the clicked button below.
                    int channelId = (Integer)v.getTag();
                    setChannel(channelId, true);
                }
            };

            btnAll.setTag(Constants.ArticleChannel.DEFAULT);
            btnAll.setOnClickListener(extraSearchListener);

            btnInspiration.setTag(Constants.ArticleChannel.INSPIRATION);
            btnInspiration.setOnClickListener(extraSearchListener);

            btnNews.setTag(Constants.ArticleChannel.NEWS);
            btnNews.setOnClickListener(extraSearchListener);

            btnSocial.setTag(Constants.ArticleChannel.SOCIAL);
            btnSocial.setOnClickListener(extraSearchListener);

            btnEntertainment.setTag(Constants.ArticleChannel.ENTERTAINMENT);
            btnEntertainment.setOnClickListener(extraSearchListener);

            btnLove.setTag(Constants.ArticleChannel.LOVE);
            btnLove.setOnClickListener(extraSearchListener);

            btnHealth.setTag(Constants.ArticleChannel.HEALTH);
            btnHealth.setOnClickListener(extraSearchListener);

            btnFashion.setTag(Constants.ArticleChannel.FASHION);
            btnFashion.setOnClickListener(extraSearchListener);

            btnLife.setTag(Constants.ArticleChannel.LIFE);
            btnLife.setOnClickListener(extraSearchListener);

            btnFood.setTag(Constants.ArticleChannel.FOOD);
            btnFood.setOnClickListener(extraSearchListener);

            btnFinance.setTag(Constants.ArticleChannel.FINANCE);
            btnFinance.setOnClickListener(extraSearchListener);

            btnTech.setTag(Constants.ArticleChannel.TECH);
            btnTech.setOnClickListener(extraSearchListener);

            btnJoke.setTag(Constants.ArticleChannel.JOKE);
            btnJoke.setOnClickListener(extraSearchListener);

            // The window is full screen, and the last argument makes it focusable so the keyword
            // box can take input.
            mSearchPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            // setOutsideTouchable depends on a background being set before touches outside the
            // window will close it.
            mSearchPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_popup_bg)));
            mSearchPopupWindow.setOutsideTouchable(true);
        }

        /* 按屏幕宽度设置热门分类按钮宽度，每行4个 */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int horGap = UIUtils.dip2px(this, 12);
        // Four buttons and five gaps fill one row: a left margin before each button plus the
        // remainder at the end. For example, a 1080 px screen with a 36 px gap gives (1080 - 180)
        // / 4 = 225 px per button, with integer division dropping any remainder.
        int contentWidth = (width - horGap*5)/4;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(horGap, 0, 0, 0);
        // The button is found through the content view because the local button variables exist
        // only on the first call.
        mSearchPopupWindow.getContentView().findViewById(R.id.btnJoke).setLayoutParams(p);

        // Gravity.START with zero offsets places the full-screen window at the start edge,
        // anchored to the decor view's window.
        mSearchPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.START, 0, 0);
    }

}
