/*
 * Treats a list of tab views as a single-choice group. Clicking a tab, or selecting it in code,
 * gives it the focus background, resets every other listed tab to the default background, and
 * reports the tab and its index to an optional listener. Tabs share one click listener, so they
 * join the group through addTab.
 */
package com.lanvozo.veface.uikit;

import android.view.View;

import java.util.ArrayList;

public class TabBarGroup {

    ArrayList<View> mTabs;
    int mDefaultBackgroundRes;
    int mFocusBackgroundRes;
    OnTabSelectedListener mListener;
    View.OnClickListener mOnTabClickListener;

    public TabBarGroup(int defaultBackgroundRes, int focusBackgroundRes, OnTabSelectedListener listener) {
        // Initial list capacity 0; the list still grows as tabs are added.
        this(0, defaultBackgroundRes, focusBackgroundRes, listener);
    }

    public TabBarGroup(int tabCount, int defaultBackgroundRes, int focusBackgroundRes, OnTabSelectedListener listener) {
        mTabs = new ArrayList<>(tabCount);
        mDefaultBackgroundRes = defaultBackgroundRes;
        mFocusBackgroundRes = focusBackgroundRes;
        setOnTabSelectedListener(listener);
        mOnTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        };
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    protected void onTabClick(View tab) {
        tab.setBackgroundResource(mFocusBackgroundRes);
        // Stays -1 for a view never added, and the listener then receives -1 while every listed
        // tab is reset.
        int clickPosition = -1;

        for (int i = 0; i < mTabs.size(); i++) {
            View t = mTabs.get(i);
            if (t == tab) {
                clickPosition = i;
            } else {
                t.setBackgroundResource(mDefaultBackgroundRes);
            }
        }

        if (mListener != null) {
            mListener.onTabSelected(tab, clickPosition);
        }
    }


    public void addTab(View tab) {
        addTab(tab, mTabs.size());
    }

    public void addTab(View tab, int position) {
        // Inserting shifts later tabs, so reported positions follow the new order. The position
        // must lie between 0 and the current size, or ArrayList throws.
        mTabs.add(position, tab);
        tab.setOnClickListener(mOnTabClickListener);
    }

    public void selectTab(View v) {
        onTabClick(v);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(View tab, int position);
    }
}
