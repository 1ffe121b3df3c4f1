/*
 * Loads both channel lists once in onCreate and shows each in its own grid through an adapter that
 * holds that same list object. The grid listeners then edit the lists in place. After each edit,
 * onChannelChanged writes both lists back through ChannelManage.saveChannel, which renumbers each
 * item, and then refreshes both grids. Because the adapters hold the live lists, the in-place
 * removes and adds are all the grids need to show a change.
 */
package com.lanvozo.veface.controller.view.articlechannelmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelItem;
import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelManage;
import com.lanvozo.veface.db.DBUtil;

import java.util.List;

/**
 * Edits the channels of the View tab. Tapping one of my channels moves it to the other channels,
 * tapping another channel adds it to the end of mine, and a long press moves one of mine a place
 * forward. Every change is stored at once and sets the result code
 * Constants.ResultCode.ARTICLE_CHANNEL_CONFIG_UPDATE, so ViewFragment reloads its channels.
 */
public class ArticleChannelManagerActivity extends BaseActivity {

    /**
     * Started for result from the given activity, which receives the result code.
     */
    public static void startForResult(Activity activity) {
        // The request code lets the starting activity tell this result apart in its
        // onActivityResult.
        Intent intent = new Intent();
        intent.setClass(activity, ArticleChannelManagerActivity.class);
        activity.startActivityForResult(intent, Constants.RequestCode.ARTICLE_CHANNEL_CONFIG);
    }

    private View mBtnBack;
    private GridView mGridMyChannel;
    private GridView mGridOtherChannel;

    private ChannelManage mChannelManage;
    private List<ChannelItem> mMyChannelList;
    private List<ChannelItem> mOtherChannelList;
    private ChannelAdapter mMyChannelAdapter;
    private ChannelAdapter mOtherChannelAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_channel_manager);
        mBtnBack = findViewById(R.id.btnBack);
        mGridMyChannel = (GridView) findViewById(R.id.gridMyChannel);
        mGridOtherChannel = (GridView) findViewById(R.id.gridOtherChannel);

        // DBUtil.getSQLHelper creates the helper on first use, and getManage returns a manager
        // bound to that helper.
        mChannelManage = ChannelManage.getManage(DBUtil.getSQLHelper());
        // Each getter first seeds an empty table with the defaults, so on first run every default
        // channel is one of mine and the other list is empty.
        mMyChannelList = mChannelManage.getUserChannel();
        mOtherChannelList = mChannelManage.getOtherChannel();

        initView();
    }

    private void initView() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each adapter holds the live list, not a copy, so the edits below only need
        // notifyDataSetChanged to appear.
        mMyChannelAdapter = new ChannelAdapter(mMyChannelList);
        mGridMyChannel.setAdapter(mMyChannelAdapter);
        mOtherChannelAdapter = new ChannelAdapter(mOtherChannelList);
        mGridOtherChannel.setAdapter(mOtherChannelAdapter);

        // 点击我的频道：移到更多频道的末尾
        mGridMyChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns the item taken out of my channels, and that item is appended to
                // the others; for example, tapping position 2 of [A,B,C,D] leaves [A,B,D] and puts
                // C at the end of the other channels.
                mOtherChannelList.add(mMyChannelList.remove(position));
                onChannelChanged();
            }
        });
        // 长按我的频道：前移一位
        mGridMyChannel.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is already first, so it is left alone and nothing is saved.
                if (position > 0) {
                    // Removing the item and reinserting it at position - 1 swaps it with its left
                    // neighbour; long-pressing index 2 of [A,B,C] gives [A,C,B].
                    mMyChannelList.add(position - 1, mMyChannelList.remove(position));
                    onChannelChanged();
                }
                // Returning true consumes the long press even at position 0, so no item click
                // follows it.
                return true;
            }
        });
        // 点击更多频道：加到我的频道末尾
        mGridOtherChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The channel leaves the other grid and becomes the last of mine; saveChannel then
                // sets its selected to 1 and its orderId to its new index.
                mMyChannelList.add(mOtherChannelList.remove(position));
                onChannelChanged();
            }
        });
    }

    /**
     * Stores both lists in their current order and tells the caller the channels changed.
     */
    private void onChannelChanged() {
        // saveChannel rewrites every row and sets each item's orderId to its index and selected to
        // 1 or 0, so the moved items carry their new values before the grids redraw.
        mChannelManage.saveChannel(mMyChannelList, mOtherChannelList);
        // The result is set on every change and never reset, so after any change the caller gets
        // the update code, even if the user moves the channels back.
        setResult(Constants.ResultCode.ARTICLE_CHANNEL_CONFIG_UPDATE);
        mMyChannelAdapter.notifyDataSetChanged();
        mOtherChannelAdapter.notifyDataSetChanged();
    }

    private class ChannelAdapter extends BaseAdapter {
        private List<ChannelItem> mList;

        ChannelAdapter(List<ChannelItem> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ChannelItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The channel id is the table's primary key, so row ids are unique within a list.
            return mList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because every view this adapter creates is a TextView, and the grid
            // only hands back those views for reuse.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(ArticleChannelManagerActivity.this);
                textView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.channel_manager_item_height)));
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; the default
                // sp unit would scale the size a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.channel_manager_item_text_size));
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setBackgroundColor(getResources().getColor(R.color.channel_manager_item_bg));
            }
            // Only the text changes with position; the styling is set once when the view is
            // created and kept when it is reused.
            textView.setText(mList.get(position).getName());
            return textView;
        }
    }
}
