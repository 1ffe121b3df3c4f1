package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.TabBarGroup;

import java.util.ArrayList;

/**
 * Order management screen with five status tabs, a shared list, pull-to-refresh and load-more.
 */
public class OrderManageActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.tabWaitingForPay)
    View mTabWaitingForPay;
    @InjectView(R.id.tabWaitingForShip)
    View mTabWaitingForShip;
    @InjectView(R.id.tabShipped)
    View mTabShipped;
    @InjectView(R.id.tabCompleted)
    View mTabCompleted;
    @InjectView(R.id.tabCanceled)
    View mTabCanceled;

    /**
     * Not injected. The group is built in initView from the injected tab views.
     */
    TabBarGroup mTabGroup;
    TabBarGroup.OnTabSelectedListener mOnTabSelectedListener;

    @InjectView(R.id.textWaitingForPay)
    TextView mTextWaitingForPay;
    @InjectView(R.id.textWaitingForShip)
    TextView mTextWaitingForShip;
    @InjectView(R.id.textShipped)
    TextView mTextShipped;
    @InjectView(R.id.textCompleted)
    TextView mTextCompleted;
    @InjectView(R.id.textCanceled)
    TextView mTextCanceled;

    @InjectView(R.id.refresh)
    ExtendedRefreshLayout mRefresh;

    @InjectView(R.id.tipRefresh)
    View mTipRefresh;

    @InjectView(R.id.list)
    ListView mList;
    OrderListAdapter mListAdapter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OrderManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_manage);
        ButterKnife.inject(this);

        initView();
        setListener();
    }

    private class Order {

    }

    /**
     * mTypeId tags the list with the selected tab, so results for another tab are ignored.
     */
    private class OrderListAdapter extends BaseAdapter {

        /**
         * 当前订单类型id,用于校验setOrders/addOrders传入的类型
         */
        private int mTypeId = -1;

        /**
         * 当前类型的订单列表
         */
        private ArrayList<Order> mOrders;

        @Override
        public int getCount() {
            return mOrders == null ? 0 : mOrders.size();
        }

        @Override
        public Order getItem(int position) {
            return mOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * 设置订单类型,类型id取值参考TAB_XXXX_ID常量
         */
        public void setType(int typeId) {
            mTypeId = typeId;
        }

        /**
         * 验证类型id有效,覆盖为订单列表
         */
        public void setOrders(int typeId, ArrayList<Order> orders) {
            // Orders for any other type are dropped silently, so a result that arrives after a tab
            // switch cannot replace the current tab's list. While mTypeId is still -1, nothing is
            // accepted.
            if (typeId == mTypeId) {
                mOrders = orders;
                notifyDataSetChanged();
            }
        }

        /**
         * 验证类型id有效,添加订单
         */
        public void addOrders(int typeId, ArrayList<Order> orders) {
            if (typeId == mTypeId) {
                // Appends to the list passed to setOrders for this type. That list must already be
                // set.
                mOrders.addAll(orders);
                notifyDataSetChanged();
            }
        }

        /**
         * 清空订单列表
         */
        public void clearOrders() {
            // Clearing before any list is set does nothing and sends no notification.
            if (mOrders != null) {
                mOrders.clear();
                notifyDataSetChanged();
            }
        }

        private void refreshList() {

        }

        private void loadList() {

        }

        /**
         * 订单列表数据更新完成后,判断数据是否为空
         * 如果列表数据不为空,则显示TipRefresh,否则隐藏TipRefresh
         */
        private void afterUpdate() {
            if (getCount() > 0) {
                mTipRefresh.setVisibility(View.VISIBLE);
            } else {
                mTipRefresh.setVisibility(View.GONE);
            }
        }

        /**
         * Both notify overrides run afterUpdate, so the tip's visibility follows every change made
         * through setOrders, addOrders and clearOrders.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            afterUpdate();
        }

        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
            afterUpdate();
        }
    }

    /**
     * Ids used with setType. mTypeId starts at -1, so it matches none of these before the first
     * selection.
     */
    final int TAB_WAITING_FOR_PAY_ID = 0;//等待付款
    final int TAB_WAITING_FOR_SHIP_ID = 1;//等待发货
    final int TAB_SHIPPED_ID = 2;//等待收货
    final int TAB_COMPLETED_ID = 3;//已完成
    final int TAB_CANCELED_ID = 4;//已取消

    private void initView() {
        // 初始化刷新控件样式
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // 初始化订单列表
        mListAdapter = new OrderListAdapter();
        mList.setAdapter(mListAdapter);
        // 初始化类型分组Tab
        mOnTabSelectedListener = new TabBarGroup.OnTabSelectedListener() {
            @Override
            public void onTabSelected(View tab, int tabId) {
                OrderManageActivity.this.onTabSelected(tab, tabId);
            }
        };
        mTabGroup = new TabBarGroup(4, R.drawable.btn_gray_to_white_selector, android.R.color.white, mOnTabSelectedListener);
        mTabGroup.addTab(mTabWaitingForPay);
        mTabGroup.addTab(mTabWaitingForShip);
        mTabGroup.addTab(mTabShipped);
        mTabGroup.addTab(mTabCompleted);
        mTabGroup.addTab(mTabCanceled);
        mTabGroup.selectTab(mTabWaitingForPay);
    }

    private void setListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.this.onBackPressed();
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mListAdapter.refreshList();
            }
        });

        mRefresh.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mListAdapter.loadList();

            }
        });
    }


    /**
     * The type is set before loading, so results for the new tab pass the type check in setOrders
     * and addOrders.
     */
    private void onTabSelected(View tab, int tabId) {
        mListAdapter.setType(tabId);
        mListAdapter.loadList();
    }
}
