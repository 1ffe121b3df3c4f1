/*
 * Main screen with a bottom bar of four tabs, each showing its own fragment in the content
 * container. HomeTabBar handles clicks and highlighting and calls back into onSelectTab, which
 * builds or reuses the fragment and swaps it in with replaceFragment. The selected tab index is
 * saved across recreation and selected again in onCreate. Tab widths are recomputed on every
 * configuration change, and a second back press within two seconds is needed to leave.
 */
package com.lanvozo.veface.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mobstat.StatService;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.Updater;
import com.lanvozo.veface.controller.home.HomeFragment;
import com.lanvozo.veface.controller.me.MeFragment;
import com.lanvozo.veface.controller.setting.SettingFragment;
import com.lanvozo.veface.controller.view.ViewFragment;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;

public class MainActivity extends BaseActivity implements HomeTabBar.OnTabSelectedListener {

    @InjectView(R.id.tabHome)
    View mTabHome;
    @InjectView(R.id.tabSetting)
    View mTabSetting;
    @InjectView(R.id.tabView)
    View mTabView;
    @InjectView(R.id.tabMe)
    View mTabMe;

    private final String TAG = MainActivity.class.getSimpleName();
    Handler mUIHandler;
    HomeTabBar tabBar;
    ViewFragment mViewFragment;
    /**
     * 0 means no back press yet, so the first press always falls outside the two-second window.
     */
    long mLastBackPressedTime = 0;

    /**
     * Index of the shown tab. replaceContent writes it and onSaveInstanceState saves it, so a
     * recreated activity reopens the same tab.
     */
    int mSelectTabId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        mUIHandler = new Handler();
        if (savedInstanceState != null) {
            mSelectTabId = savedInstanceState.getInt("SelectTabId", 0);
        }
        initComponents();

        Updater.uiUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes mUIHandler as the tag to ThreadPool.cancelTasksByTag, then removes every callback
        // and message still queued on the handler.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onBackPressed() {
        hideSoftInput();
        // Example: a press at 10000 ms shows the hint and records 10000. A press at 11500 ms is
        // 1500 ms later, which is within 2000, so the activity closes; a press at 12500 ms would
        // show the hint again instead.
        if ((System.currentTimeMillis() - mLastBackPressedTime) > 2000) {// 当两次按下的时间间隔大于2秒时，才做提示
            mLastBackPressedTime = System.currentTimeMillis();
            QBLToast.show("再按一次退出");
        } else {// 退出程序
            QBLToast.cancel();
            super.onBackPressed();
        }
    }

    private void initComponents() {
        tabBar = new HomeTabBar(this);
        tabBar.addTab(findViewById(R.id.tabHome), (ImageView) findViewById(R.id.tabHomeIcon), (TextView) findViewById(R.id.tabHomeText), R.drawable.ic_home, R.drawable.ic_home_pressed);
        tabBar.addTab(findViewById(R.id.tabSetting), (ImageView) findViewById(R.id.tabSettingIcon), (TextView) findViewById(R.id.tabSettingText), R.drawable.ic_setting, R.drawable.ic_setting_pressed);
        tabBar.addTab(findViewById(R.id.tabView), (ImageView) findViewById(R.id.tabViewIcon), (TextView) findViewById(R.id.tabViewText), R.drawable.ic_view, R.drawable.ic_view_pressed);
        tabBar.addTab(findViewById(R.id.tabMe), (ImageView) findViewById(R.id.tabMeIcon), (TextView) findViewById(R.id.tabMeText), R.drawable.ic_me, R.drawable.ic_me_pressed);
        // HomeTabBar starts with no tab selected, so this call always reaches onSelectTab and puts
        // the saved or default tab's fragment in place.
        tabBar.select(mSelectTabId);
        resizeTabBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SelectTabId", mSelectTabId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeTabBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only ARTICLE_CHANNEL_CONFIG_UPDATE is forwarded, and only while mViewFragment is visible; every
        // other result stops here.
        if (resultCode == Constants.ResultCode.ARTICLE_CHANNEL_CONFIG_UPDATE && mViewFragment != null && mViewFragment.isVisible()) {
            mViewFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onSelectTab(int position) {
        replaceContent(position);
    }


    private void resizeTabBar() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Each tab gets a quarter of the current screen width, rounded down. A width of 1080 px
        // gives 270 each, and 1082 px also gives 270, leaving 2 px unused.
        int unitSize = width / 4;
        mTabHome.getLayoutParams().width = unitSize;
        mTabSetting.getLayoutParams().width = unitSize;
        mTabView.getLayoutParams().width = unitSize;
        mTabMe.getLayoutParams().width = unitSize;
    }

    private void replaceContent(int position) {
        Fragment newFragment;
        switch (position) {
            case 0:
                mSelectTabId = 0;
                newFragment = HomeFragment.newInstance();
                break;
            case 1:
                mSelectTabId = 1;
                newFragment = SettingFragment.newInstance();
                break;
            case 2:
                mSelectTabId = 2;
                // Only this tab's fragment is kept and reused, so it is the one onActivityResult
                // can forward to; the other tabs get a new instance on every selection.
                if (mViewFragment == null) {
                    mViewFragment = ViewFragment.newInstance();
                }
                newFragment = mViewFragment;
                break;
            case 3:
                mSelectTabId = 3;
                newFragment = MeFragment.newInstance();
                break;
            // Any other position leaves the current fragment in place.
            default:
                return;
        }
        replaceFragment(newFragment);
    }

    public void replaceFragment(Fragment newFragment) {
        hideSoftInput();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the content container and adds the new one, and
        // the transaction runs asynchronously after commit.
        ft.replace(R.id.content, newFragment);
        ft.commit();
    }
}
