/*
 * Keeps a row of tabs in step. Each added view gets its index as tag and this object as click
 * listener. select moves the selected icon and text color from the old tab to the new one,
 * remembers the old index for toPreviousTab, then reports the new index to the listener.
 */
package com.lanvozo.veface.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabBar implements View.OnClickListener {

    public static interface OnTabSelectedListener{
        void onSelectTab(int position);
    }
    /** 上一个和当前选项卡的位置，未选中时为 -1*/
    int mPreviousTab = -1;
    int mCurrentTab = -1;

    OnTabSelectedListener mListener;

    public HomeTabBar(OnTabSelectedListener listener){
        mListener = listener;
    }
    /** 这四个列表的元素个数必须相同，并且在添加项目时按顺序依次添加。*/
    List<ImageView> mTabsIcon = new ArrayList<>(4);
    List<TextView> mTabsText = new ArrayList<>(4);
    List<Integer> mDefaultRes = new ArrayList<>(4);
    List<Integer> mSelectedRes = new ArrayList<>(4);

    /** 当点击时，会执行其回调*/
    public void addTab(View view,ImageView icon,TextView text, int iconDefaultResId, int iconSelectedResId){
        // The tag is taken before the lists grow, so the first tab gets 0, the second 1, and so
        // on; onClick reads it back as the position.
        view.setTag(mTabsIcon.size());
        view.setOnClickListener(this);
        mTabsIcon.add(icon);
        mTabsText.add(text);
        mDefaultRes.add(iconDefaultResId);
        mSelectedRes.add(iconSelectedResId);
    }

    /** 选中某个选项卡，选中时会执行其回调:{@link com.lanvozo.veface.controller.HomeTabBar.OnTabSelectedListener#onSelectTab}
    *@return 如果与现在选中的tab位置相同时就返回false，反之true并执行选中的回调。
    * */
    public boolean select(int position){
         // position must lie between 0 and the tab count minus 1. An index past the end fails at
         // the list get after the old tab has already been reset.
         if(mCurrentTab==position){
             return false;
         }else {
             // On the very first select there is no old tab to reset, and mPreviousTab stays -1.
             // Example: select(0) then select(2) leaves previous 0 and current 2; toPreviousTab
             // then selects 0 and makes previous 2.
             if(mCurrentTab!=-1) {
                 mPreviousTab = mCurrentTab;
                 //取消选中上一个分页
                 ImageView oldTabIcon = mTabsIcon.get(mCurrentTab);
                 TextView oldTabText = mTabsText.get(mCurrentTab);

                 //设置默认图标
                 oldTabIcon.setImageResource(mDefaultRes.get(mCurrentTab));
                 //设置默认文字颜色
                 oldTabText.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text_black));
             }
             //选中当前
             ImageView newTabIcon = mTabsIcon.get(position);
             //设置新图标
             newTabIcon.setImageResource(mSelectedRes.get(position));
             TextView newTabText = mTabsText.get(position);
             //设置新文字颜色
             newTabText.setTextColor(AppApplication.getApp().getResources().getColor(R.color.theme_color));
             mCurrentTab = position;

             //选项卡选中时执行回调
             mListener.onSelectTab(position);
             return true;
         }
    }
    /**
     * 到上次选中的选项卡
     */
    public void toPreviousTab(){
        // Does nothing until two distinct tabs were selected; until then mPreviousTab is -1.
        if(mPreviousTab != -1)
            select(mPreviousTab);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        select(position);
    }
}
