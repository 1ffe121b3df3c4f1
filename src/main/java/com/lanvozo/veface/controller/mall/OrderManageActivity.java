/*
 * Lists the user's mall orders for one status at a time, with a tab per status, pull-to-refresh
 * and load-more via the order_list request. A tab selection goes through TabBarGroup to
 * onTabSelected, which has OrderListAdapter reset its type, page and rows and then load the first
 * page. requestPage captures the type it asked for. Every reply updates the five count labels, but
 * it changes the rows and the next page only while that type is still current, so a late reply for
 * an earlier tab leaves the list alone. mUIHandler tags the request tasks so that onDestroy can
 * cancel them.
 */
package com.lanvozo.veface.controller.mall;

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
import com.lanvozo.veface.task.MallRequestTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.TabBarGroup;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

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
     * Built in initView over the five tab views. Its listener forwards each selection to
     * onTabSelected.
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
    /**
     * Created in initView before the tab group, whose selection callback calls into it.
     */
    OrderListAdapter mListAdapter;

    Handler mUIHandler;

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
        // Created before initView, whose first tab selection already loads the orders.
        mUIHandler = new Handler();

        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pool tasks tagged with mUIHandler and removes anything still queued on it,
        // so request callbacks stop touching this screen's views after destruction.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One row of an order_list reply. Each field holds the string optString returned, so a missing
     * key gives an empty string.
     */
    private class Order {
        String orderNo;
        String goodsName;
        String count;
        String money;
        String buyer;
        String time;
    }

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
            // Zero until the first setOrders, because mOrders starts out null.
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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_mall_order, parent, false);
            }
            Order order = getItem(position);
            ((TextView) convertView.findViewById(R.id.textOrderNo)).setText("订单号 " + order.orderNo);
            ((TextView) convertView.findViewById(R.id.textTime)).setText(order.time);
            ((TextView) convertView.findViewById(R.id.textGoodsName)).setText(order.goodsName);
            ((TextView) convertView.findViewById(R.id.textCount)).setText("x" + order.count);
            ((TextView) convertView.findViewById(R.id.textMoney)).setText(order.money + "元");
            ((TextView) convertView.findViewById(R.id.textBuyer)).setText("买家 " + order.buyer);
            return convertView;
        }

        /**
         * 下一页的页码，null、""或"0"表示没有更多
         */
        private String mNextPage = "1";

        /**
         * 设置订单类型,类型id取值参考TAB_XXXX_ID常量
         */
        public void setType(int typeId) {
            // mTypeId changes before the clear, so any reply still out for the old type then fails
            // the type check in setOrders and addOrders.
            mTypeId = typeId;
            // 新类型从第一页加载
            mNextPage = "1";
            // The previous type's orders are not shown under the new tab.
            clearOrders();
        }

        /**
         * 验证类型id有效,覆盖为订单列表
         */
        public void setOrders(int typeId, ArrayList<Order> orders) {
            // Example: a request goes out for type 0, the user switches to type 2, and the type 0
            // reply then arrives with typeId 0, which is not 2, so the rows are left alone.
            if (typeId == mTypeId) {
                // Keeps the reply's list by reference. Later addOrders and clearOrders calls
                // change this same object.
                mOrders = orders;
                notifyDataSetChanged();
            }
        }

        /**
         * 验证类型id有效,添加订单
         */
        public void addOrders(int typeId, ArrayList<Order> orders) {
            if (typeId == mTypeId) {
                // Appends to the list that a page "1" reply for this type installed. Pages after
                // "1" are requested only with a number taken from such an earlier reply.
                mOrders.addAll(orders);
                notifyDataSetChanged();
            }
        }

        /**
         * 清空订单列表
         */
        public void clearOrders() {
            if (mOrders != null) {
                mOrders.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * A pull to refresh during a running load-more is dropped and its spinner hidden.
         */
        private void refreshList() {
            if (mRefresh.isLoading()) {
                mRefresh.setRefreshing(false);
            } else {
                // The spinner is shown here because refreshes go through this method. A page "1"
                // reply replaces the current type's rows.
                mRefresh.setRefreshing(true);
                requestPage("1");
            }
        }

        private void loadList() {
            // Right after setType the cursor is "1", so the first load for a tab requests page 1.
            // A reply with "0", "", or no nextPage key stops paging, and the load only hides its
            // spinner.
            if (mNextPage != null && !"0".equals(mNextPage) && !"".equals(mNextPage)) {
                requestPage(mNextPage);
            } else {
                mRefresh.setLoading(false);
            }
        }

        /**
         * 请求当前类型的一页订单，第一页覆盖订单列表，其后的页添加到列表；同时更新各类型的订单数。
         * 每次返回都关闭刷新和加载的进度
         */
        private void requestPage(final String page) {
            // Captured now because mTypeId may change before the reply arrives. The reply is
            // checked against this value.
            final int typeId = mTypeId;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
            // status sends the captured type id as a decimal string.
            params.add(new BasicNameValuePair("status", String.valueOf(typeId)));
            params.add(new BasicNameValuePair("p", page));
            ThreadPool.getPool().addTask(new MallRequestTask("order_list", params, null, mUIHandler,
                    new MallRequestTask.MallRequestListener() {
                        @Override
                        public void onComplete(JSONObject json) {
                            mRefresh.setRefreshing(false);
                            mRefresh.setLoading(false);
                            JSONArray data = json.optJSONArray("data");
                            // A reply without a data array changes neither the rows, the count
                            // labels nor the paging cursor.
                            if (data == null) {
                                QBLToast.show(R.string.unknown_exception);
                                return;
                            }
                            ArrayList<Order> orders = new ArrayList<Order>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                Order order = new Order();
                                order.orderNo = item.optString("orderNo");
                                order.goodsName = item.optString("goodsName");
                                order.count = item.optString("count");
                                order.money = item.optString("money");
                                order.buyer = item.optString("buyer");
                                order.time = item.optString("time");
                                orders.add(order);
                            }
                            JSONArray counts = json.optJSONArray("counts");
                            // Labels in tab order: counts[i] goes to the i-th label, and a missing
                            // entry shows 0. Example: counts [2,5,0,7,1] sets the waiting-for-pay
                            // label to "2" and the canceled label to "1". This runs even for a
                            // reply whose type is no longer current.
                            TextView[] countTexts = {mTextWaitingForPay, mTextWaitingForShip, mTextShipped, mTextCompleted, mTextCanceled};
                            for (int i = 0; counts != null && i < countTexts.length; i++) {
                                countTexts[i].setText(String.valueOf(counts.optInt(i)));
                            }
                            // Only a reply for the current type may move the cursor; otherwise
                            // load-more would ask for another status's page number.
                            if (typeId == mTypeId) {
                                mNextPage = json.optString("nextPage");
                            }
                            // Page "1" replaces the rows and later pages append to them. Both
                            // calls repeat the type check, so a stale reply changes nothing here.
                            if ("1".equals(page)) {
                                setOrders(typeId, orders);
                            } else {
                                addOrders(typeId, orders);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            mRefresh.setRefreshing(false);
                            mRefresh.setLoading(false);
                            QBLToast.show(msg);
                        }

                        @Override
                        public void onNetWorkException() {
                            mRefresh.setRefreshing(false);
                            mRefresh.setLoading(false);
                            QBLToast.show(R.string.network_exception);
                        }
                    }));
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

        @Override
        public void notifyDataSetChanged() {
            // Both notify overrides rerun afterUpdate, so the tip's visibility follows every data
            // change, including the clear in setType.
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
     * Status ids 0 to 4, in the same order as the tabs are added and the count labels are listed.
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
        // Tabs are added in status order, matching the order of the count labels in requestPage.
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
                // A pull gesture reloads page one of the current status.
                mListAdapter.refreshList();
            }
        });

        mRefresh.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The layout's load callback fetches the current status's next page, or just hides
                // the load spinner when paging has ended.
                mListAdapter.loadList();

            }
        });
    }


    /**
     * setType must come first, because it resets the cursor to "1" and empties the rows, so
     * loadList then requests page 1 of the new status. The tab id is used unchanged as the status
     * type. Unlike refreshList, this path does not show the refresh spinner.
     */
    private void onTabSelected(View tab, int tabId) {
        mListAdapter.setType(tabId);
        mListAdapter.loadList();
    }
}
