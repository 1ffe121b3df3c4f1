/*
 * Shows the goods list for UserInfo's user id, fetched page by page with the goods_list mall
 * request. GoodsListAdapter holds both the rows and the paging cursor. refreshList asks for page
 * "1", loadList asks for the stored next page, and requestPage queues a MallRequestTask on the
 * thread pool, handing it mUIHandler and a listener. onStart and the swipe layout's refresh
 * callback use refreshList, and its load callback uses loadList. mUIHandler also serves as the
 * cancel tag, so onDestroy can drop the requests still in flight.
 */
package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.MallRequestTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods list screen with pull-to-refresh and load-more. The list refreshes each time the screen is
 * shown. The add button opens the goods editor, and a row opens it for that goods.
 */
public class GoodsManageActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnAdd)
    View mBtnAdd;

    @InjectView(R.id.refresh)
    ExtendedRefreshLayout mRefresh;

    @InjectView(R.id.tipRefresh)
    View mTipRefresh;

    @InjectView(R.id.list)
    ListView mList;
    /**
     * Created in initView during onCreate, so it is already set when onStart's posted refresh
     * runs.
     */
    GoodsListAdapter mListAdapter;

    /**
     * Given to every request task and passed to cancelTasksByTag in onDestroy, so it must exist
     * before the first request is made.
     */
    Handler mUIHandler;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_manage);
        // Fills the @InjectView fields. initView and setListener dereference them, so this call
        // must come before both.
        ButterKnife.inject(this);
        mUIHandler = new Handler();

        initView();
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the goods editor reloads page one. The call is
        // posted, so it runs after onStart returns rather than inside it.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mListAdapter.refreshList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pool tasks tagged with mUIHandler, then removes anything still queued on
        // that handler, so request callbacks stop touching this screen's views once it is
        // destroyed.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One row of a goods_list reply. Each field holds the string that optString returned, so a
     * missing key gives an empty string.
     */
    private class Goods {
        String id;
        String name;
        String price;
        String stock;
        /** 第一张图片的url */
        String image;
    }

    private class GoodsListAdapter extends BaseAdapter {
        private ArrayList<Goods> mGoods;

        @Override
        public int getCount() {
            // Zero until the first setGoods, because mGoods starts out null.
            return mGoods == null ? 0 : mGoods.size();
        }

        @Override
        public Goods getItem(int position) {
            return mGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id. The click listener fetches the Goods by
            // position and passes on its own id field.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with parent for its layout params but not attached, because the
                // ListView attaches the row itself.
                convertView = getLayoutInflater().inflate(R.layout.item_mall_goods, parent, false);
            }
            Goods goods = getItem(position);
            ((TextView) convertView.findViewById(R.id.textName)).setText(goods.name);
            ((TextView) convertView.findViewById(R.id.textPrice)).setText(goods.price + "元");
            ((TextView) convertView.findViewById(R.id.textStock)).setText("库存 " + goods.stock);
            ImageView image = (ImageView) convertView.findViewById(R.id.imageGoods);
            // Cleared first so a recycled row does not show the previous row's picture.
            image.setImageBitmap(null);
            // Universal Image Loader fills the view asynchronously from goods.image.
            ImageLoader.getInstance().displayImage(goods.image, image);
            return convertView;
        }

        /**
         * 覆盖为商品列表
         */
        public void setGoods(ArrayList<Goods> goods) {
            // The caller's list is kept by reference. Later addGoods and clearGoods calls change
            // that same list object.
            mGoods = goods;
            notifyDataSetChanged();
        }

        /**
         * 添加商品
         */
        public void addGoods(ArrayList<Goods> goods) {
            // Appends to the list that a page "1" reply installed through setGoods. requestPage
            // calls this only for later pages, and their numbers come from an earlier reply.
            mGoods.addAll(goods);
            notifyDataSetChanged();
        }

        /**
         * 清空商品列表
         */
        public void clearGoods() {
            // The null check covers a clear made before any page has arrived. Clearing empties the
            // same list object that setGoods received.
            if (mGoods != null) {
                mGoods.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * 下一页的页码，null、""或"0"表示没有更多
         */
        private String mNextPage = "1";

        /**
         * A pull to refresh during a running load-more is dropped and its spinner hidden.
         */
        private void refreshList() {
            if (mRefresh.isLoading()) {
                mRefresh.setRefreshing(false);
            } else {
                // The spinner is shown here because onStart calls this without any pull gesture. A
                // page "1" reply replaces the whole list.
                mRefresh.setRefreshing(true);
                requestPage("1");
            }
        }

        private void loadList() {
            // Example: a reply with nextPage "3" makes the next load request page 3. A reply with
            // "0", "", or no nextPage key (optString gives "") ends paging, and the load only
            // hides its spinner.
            if (mNextPage != null && !"0".equals(mNextPage) && !"".equals(mNextPage)) {
                requestPage(mNextPage);
            } else {
                mRefresh.setLoading(false);
            }
        }

        /**
         * 请求一页商品，第一页覆盖商品列表，其后的页添加到列表。每次返回都关闭刷新和加载的进度
         */
        private void requestPage(final String page) {
            // Sends the user id from UserInfo and the page number as p.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
            params.add(new BasicNameValuePair("p", page));
            ThreadPool.getPool().addTask(new MallRequestTask("goods_list", params, null, mUIHandler,
                    new MallRequestTask.MallRequestListener() {
                        @Override
                        public void onComplete(JSONObject json) {
                            mRefresh.setRefreshing(false);
                            mRefresh.setLoading(false);
                            JSONArray data = json.optJSONArray("data");
                            // A reply without a data array leaves both the rows and mNextPage
                            // unchanged, so the next load asks for the same page again.
                            if (data == null) {
                                QBLToast.show(R.string.unknown_exception);
                                return;
                            }
                            ArrayList<Goods> goods = new ArrayList<Goods>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                Goods g = new Goods();
                                g.id = item.optString("id");
                                g.name = item.optString("name");
                                g.price = item.optString("price");
                                g.stock = item.optString("stock");
                                g.image = item.optString("image");
                                goods.add(g);
                            }
                            // Updated before the rows change. A reply with no nextPage stores "",
                            // which stops later loads.
                            mNextPage = json.optString("nextPage");
                            // page is the value this request was made with. "1" comes from a
                            // refresh or the first load and replaces the rows; any other page is
                            // appended.
                            if ("1".equals(page)) {
                                setGoods(goods);
                            } else {
                                addGoods(goods);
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
         * 商品列表数据更新完成后,判断列表是否为空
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
         * Both notify overrides run afterUpdate, so the tip's visibility follows every data change
         * made through setGoods, addGoods and clearGoods.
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
     * Must run before setListener and before onStart's posted refresh, since both use
     * mListAdapter.
     */
    private void initView() {
        // 初始化刷新控件样式
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // 初始化商品列表
        mListAdapter = new GoodsListAdapter();
        mList.setAdapter(mListAdapter);
    }

    private void setListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsManageActivity.this.onBackPressed();
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsEditorActivity.start(GoodsManageActivity.this);
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the editor with the tapped row's goods id, taken straight from the
                // adapter's current list by position.
                GoodsEditorActivity.start(GoodsManageActivity.this, mListAdapter.getItem(position).id);
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads page one through the same path that onStart uses.
                mListAdapter.refreshList();
            }
        });

        mRefresh.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The layout's load callback fetches the next page, or just hides the load spinner
                // when paging has ended.
                mListAdapter.loadList();
            }
        });
    }
}
