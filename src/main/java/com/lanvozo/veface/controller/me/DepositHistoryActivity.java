/*
 * Shows the user's deposit history as a swipe-to-refresh list. Each onStart posts a run that turns
 * the spinner on and queues a RefreshDepositHistoryListTask tagged with mUIHandler, and a swipe
 * queues the same task. Three callbacks end a refresh: onRefreshComplete, onRefreshCancel and
 * onRefreshError. Each one stops the spinner, and only the first replaces the data. The adapter
 * keeps no data of its own and reads mDepositInfoList directly. Its notifyDataSetChanged also
 * decides whether the empty tip shows.
 */
package com.lanvozo.veface.controller.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.deposit.DepositInfo;
import com.lanvozo.veface.task.RefreshDepositHistoryListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

import java.util.List;

public class DepositHistoryActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DepositHistoryActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.btnBack)
    View mBtnBack;
    @InjectView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @InjectView(R.id.listHistory)
    ListView mListHistory;
    @InjectView(R.id.textNullTip)
    TextView mTextNullTip;

    private String mUserId;
    Handler mUIHandler;
    private HistoryListAdapter mListAdapter;
    /**
     * Null until the first completed refresh; getCount treats null as an empty list.
     */
    private List<DepositInfo> mDepositInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        ButterKnife.inject(this);

        mUIHandler = new Handler();
        mUserId = UserInfo.getUserId();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the history reloads each time the screen comes back. Posting
        // lets the view finish laying out before the spinner is turned on.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
                refreshHistoryList();
            }
        });
    }

    private void initView() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mListAdapter = new HistoryListAdapter();
        mListHistory.setAdapter(mListAdapter);

        mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // The swipe gesture already shows the spinner, so only the request is queued here.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHistoryList();
            }
        });
    }

    private void refreshHistoryList() {
        ThreadPool.getPool().addTask(new RefreshDepositHistoryListTask(mUIHandler, this, mUserId));
    }

    public void onRefreshComplete(List<DepositInfo> depositList) {
        // Swaps in the new list, then redraws and updates the empty tip through the adapter's
        // notifyDataSetChanged.
        mDepositInfoList = depositList;
        mListAdapter.notifyDataSetChanged();
        mRefresh.setRefreshing(false);
    }

    public void onRefreshCancel() {
        mRefresh.setRefreshing(false);
    }

    public void onRefreshError(String errorTip) {
        // A null tip ends the refresh quietly, without a toast.
        if (errorTip != null) {
            QBLToast.show(errorTip);
        }
        mRefresh.setRefreshing(false);
    }

    private class HistoryListAdapter extends BaseAdapter {

        /**
         * Every data change passes through here, so the empty tip follows the row count: 0 rows
         * shows it, and 1 or more hides it.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            setNullTipVisible(getCount() < 1);
        }

        public void setNullTipVisible(boolean visible) {
            if (visible) {
                mTextNullTip.setVisibility(View.VISIBLE);
            } else {
                mTextNullTip.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return mDepositInfoList == null ? 0 : mDepositInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_deposit_history, parent, false);
                holder = new ViewHolder();
                holder.textPayType = (TextView) convertView.findViewById(R.id.textPayType);
                holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
                holder.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textPayType.setText(mDepositInfoList.get(position).payType);
            holder.textDate.setText(mDepositInfoList.get(position).date);
            // The amount gets the currency suffix 元 appended, so a price of 50 is shown as "50元".
            holder.textPrice.setText(mDepositInfoList.get(position).price + "元");
            return convertView;
        }

        private class ViewHolder {
            TextView textPayType;
            TextView textDate;
            TextView textPrice;
        }
    }
}
