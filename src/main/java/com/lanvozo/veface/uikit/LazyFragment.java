package com.lanvozo.veface.uikit;

import android.support.v4.app.Fragment;

/**
 * 实现延迟加载的 Fragment
 */

public abstract class LazyFragment extends Fragment{

    /**
     * 当前fragment生命周期内，所在的Activity是否处于可见状态
     */
    protected boolean mIsVisible = false;

    /**
     * 标备是否已经初始化完成,防止getUserVisibleHint比视图先调用的情况
     */
    protected boolean mIsPrepared = false;

    /**
     * 标记是否已懒加载
     */
    protected boolean mIsLazyLoaded = false;

    /**
     * When the fragment becomes visible, lazyLoad runs before mIsVisible is set and onVisible is
     * called.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            loadIfNeed();
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    /**
     * 需要在 onCreateView 生命周期内调用
     * 将 prepared 设置为 true
     */
    protected void onPrepared(){
        // Only the first call counts, so calling it again never starts a second load.
        if (!isPrepared()) {
            mIsPrepared = true;
            loadIfNeed();
        }
    }

    /**
     * 尝试进行懒加载
     */
    protected void loadIfNeed() {
        // Needs both a prepared view and a visible hint, so whichever arrives second triggers the
        // load. The flag is set before lazyLoad, so the load runs at most once per instance.
        if (isPrepared()
                && getUserVisibleHint()
                && !isLazyLoaded()) {
            mIsLazyLoaded = true;
            lazyLoad();
        }
    }


    /**
     * @return 是否已经准备完毕
     */
    public boolean isPrepared(){
        return mIsPrepared;
    }

    /**
     * @return 是否已经完成了懒加载
     */
    public boolean isLazyLoaded(){
        return mIsLazyLoaded;
    }


    /**
     * 当该Fragment实例可见的时候调用
     */
    protected void onVisible(){}

    /**
     * 当该Fragment实例不可见的时候调用
     */
    protected void onInvisible(){}

    /**
     * 实现懒加载逻辑
     */
    protected abstract void lazyLoad();
}
