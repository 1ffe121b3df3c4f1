/*
 * Shows a horizontal bar of the user's article channels above a pager with one article list per
 * channel, and keeps the highlighted tab and the visible page in step. The channel list is read
 * from the database when the view is created, and again when a result of
 * ARTICLE_CHANNEL_CONFIG_UPDATE arrives. Both adapters read that same list and mCurrentPosition. A
 * tab click and a page swipe both go through setCurrentChannel, which updates the shared position,
 * recolours the tabs and moves the pager.
 */
package com.lanvozo.veface.controller.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.article.SearchArticleActivity;
import com.lanvozo.veface.controller.view.articlechannelmanager.ArticleChannelManagerActivity;
import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelItem;
import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelManage;
import com.lanvozo.veface.db.DBUtil;
import com.lanvozo.veface.uikit.ExtendedViewPager;

import java.util.List;

public class ViewFragment extends Fragment {

    @InjectView(R.id.btnSearch)
    View mBtnSearch = null;
    @InjectView(R.id.btnManage)
    View mBtnManage = null;
    @InjectView(R.id.channelBar)
    RecyclerView mChannelBar = null;
    @InjectView(R.id.articlePager)
    ExtendedViewPager mArticlePager = null;

    /**
     * Shared by both adapters. It is null until initComponents runs, which is why both item counts
     * treat null as zero.
     */
    private List<ChannelItem> mChannelItemList = null;
    /**
     * Index of the selected channel. It picks the orange tab and the pager page, and is clamped to
     * the last index when the channel list shrinks.
     */
    private int mCurrentPosition = 0;

    private ArticleChannelBarAdapter mChannelAdapter = null;
    private PagerAdapter mArticlePagerAdapter = null;

    public static ViewFragment newInstance() {
        return new ViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view, container, false);
        // Injection must come before initComponents, which uses the injected fields straight away.
        ButterKnife.inject(this, view);
        initComponents();
        return view;
    }

    private void initComponents() {
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchArticleActivity.startActivity(getActivity());
            }
        });
        // Loaded before either adapter is attached, so their first item counts reflect the stored
        // channels.
        mChannelItemList = ChannelManage.getManage(DBUtil.getSQLHelper()).getUserChannel();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mChannelBar.setLayoutManager(layoutManager);
        mChannelBar.setHorizontalScrollBarEnabled(false);
        mChannelAdapter = new ArticleChannelBarAdapter();
        mChannelBar.setAdapter(mChannelAdapter);
        mArticlePagerAdapter = new PagerAdapter(getChildFragmentManager());
        mArticlePager.setAdapter(mArticlePagerAdapter);
        // The pager adapter is also the page listener, so a swipe reaches setCurrentChannel
        // through onPageSelected.
        mArticlePager.addOnPageChangeListener(mArticlePagerAdapter);
        mBtnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleChannelManagerActivity.startForResult(getActivity());
            }
        });
    }

    /**
     * Asks the bar to show position + 1 and then position. Tabs are recoloured only when the
     * selection changes, and the pager moves, without animation, only when it is on another page.
     * For example, tapping tab 3 while on 1 sets mCurrentPosition to 3, redraws the tabs and moves
     * the pager to page 3. The onPageSelected(3) that follows finds nothing left to change.
     */
    private void setCurrentChannel(int position){
        mChannelBar.scrollToPosition(position + 1);
        if(mCurrentPosition != position){
            mCurrentPosition = position;
            mChannelAdapter.notifyDataSetChanged();
        }

        if(mArticlePager.getCurrentItem() != mCurrentPosition)
            mArticlePager.setCurrentItem(mCurrentPosition, false);

        mChannelBar.scrollToPosition(position);
    }

    private class ArticleChannelBarAdapter extends RecyclerView.Adapter<ArticleChannelBarAdapter.ViewHolder>{

        private View.OnClickListener mOnTabClickListener = new OnTabClickListener();

        private class OnTabClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag set in onCreateViewHolder leads from the clicked view back to its
                // holder, whose position was set at its last bind.
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                setCurrentChannel(viewHolder.position);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_article_channel_tab, viewGroup, false);
            view.setOnClickListener(mOnTabClickListener);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Stored so that the one shared click listener knows which channel was tapped.
            viewHolder.position = position;
            viewHolder.title.setText(mChannelItemList.get(position).getName());

            // Only the tab at mCurrentPosition is orange; notifyDataSetChanged in
            // setCurrentChannel reruns this check for every visible tab.
            if(position == mCurrentPosition)
                viewHolder.title.setTextColor(getResources().getColor(R.color.text_orange));
            else
                viewHolder.title.setTextColor(getResources().getColor(R.color.text_black));
        }

        @Override
        public int getItemCount() {
            return mChannelItemList == null ? 0 : mChannelItemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            int position;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
            }
        }
    }

    /**
     * Supplies one ArticleListWithImageCycleFragment per channel. getItem creates it without a
     * channel, so the channel id is pushed in at instantiateItem instead.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleListWithImageCycleFragment.newInstance();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages follow a
            // reordered or shortened channel list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a new fragment or one the manager already holds, so the id is
            // set every time to bind the page to the channel now at this position.
            ArticleListWithImageCycleFragment fragment = (ArticleListWithImageCycleFragment)super.instantiateItem(container, position);
            fragment.setChannelId(mChannelItemList.get(position).getId());
            return fragment;
        }

        @Override
        public int getCount() {
            return mChannelItemList == null ? 0 : mChannelItemList.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page fragment state is saved with the pager.
            return null;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurrentChannel(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The channel manager changed the user's channels
        if(resultCode == Constants.ResultCode.ARTICLE_CHANNEL_CONFIG_UPDATE){
            mChannelItemList = ChannelManage.getManage(DBUtil.getSQLHelper()).getUserChannel();

            // For example, with five channels, tab 4 selected and two channels removed,
            // lastPosition is 2 and the selection moves to 2. An empty list gives -1, so no tab is
            // highlighted.
            int lastPosition = mChannelItemList.size() - 1;
            if(mCurrentPosition > lastPosition)
                mCurrentPosition = lastPosition;

            mChannelAdapter.notifyDataSetChanged();
            // Both adapters are refreshed so that the tab bar and the pages match the new list.
            mArticlePagerAdapter.notifyDataSetChanged();
        }
    }
}
