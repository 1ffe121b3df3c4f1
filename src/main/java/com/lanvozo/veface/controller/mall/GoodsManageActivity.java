package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;

import java.util.ArrayList;

/**
 * Goods list screen with pull-to-refresh and load-more. The add button opens the goods editor.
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
    GoodsListAdapter mListAdapter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_manage);
        // Injection must run after setContentView so the required views exist. initView and
        // setListener then rely on these fields being set.
        ButterKnife.inject(this);

        initView();
        setListener();
    }

    private class Goods {

    }

    /**
     * mGoods starts null, so the adapter reports zero rows until setGoods supplies a list.
     */
    private class GoodsListAdapter extends BaseAdapter {
        private ArrayList<Goods> mGoods;

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing, so the ListView can attach before
            // any data arrives.
            return mGoods == null ? 0 : mGoods.size();
        }

        @Override
        public Goods getItem(int position) {
            return mGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id shifts when rows before it are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * 覆盖为商品列表
         */
        public void setGoods(ArrayList<Goods> goods) {
            // The caller's list is kept by reference. Later addOrders and clearGoods calls change
            // that same list object.
            mGoods = goods;
            notifyDataSetChanged();
        }

        /**
         * 添加商品
         */
        public void addOrders(ArrayList<Goods> goods) {
            mGoods.addAll(goods);
            notifyDataSetChanged();
        }

        /**
         * 清空商品列表
         */
        public void clearGoods() {
            // Clearing before any list is set does nothing and sends no change notification.
            if (mGoods != null) {
                mGoods.clear();
                notifyDataSetChanged();
            }
        }

        private void refreshList() {

        }

        private void loadList() {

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
         * made through setGoods, addOrders and clearGoods.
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

    private void initView() {
        // 初始化刷新控件样式
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // 初始化商品列表
        mListAdapter = new GoodsListAdapter();
        // The adapter must exist before setListener runs, because the refresh and load callbacks
        // call into it.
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
}
