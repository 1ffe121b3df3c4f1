/*
 * Mall home menu: a back button plus six square buttons laid out in three columns that fill the
 * screen width, each opening another screen. initView derives one square size from the display
 * width and the 12dp margin, then gives every button new GridLayout params. setListener wires each
 * button to its target screen's start method. Both run in onCreate after the fields are injected,
 * because they use those fields.
 */
package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.setting.ImageAdSettingListActivity;
import com.lanvozo.veface.uikit.UIUtils;

public class MallActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnStore)
    View mBtnStore;

    @InjectView(R.id.btnGoods)
    View mBtnGoods;

    @InjectView(R.id.btnOrder)
    View mBtnOrder;

    @InjectView(R.id.btnStatistic)
    View mBtnStatistic;

    @InjectView(R.id.btnAd)
    View mBtnAd;

    @InjectView(R.id.btnClient)
    View mBtnClient;

    /**
     * A value in dp, converted to pixels in initView. It is used both as the gap between columns
     * and as the gap between rows.
     */
    private final int GRID_MARGIN = 12;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MallActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        ButterKnife.inject(this);

        initView();
        setListener();
    }

    private void initView() {
        // 获取屏幕尺寸,对功能选择项目评估尺寸
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels; the squares are sized so that three columns and their gaps fill
        // exactly this width.
        int width = windowManager.getDefaultDisplay().getWidth();
        // 布局横向有3列,四边缩进12dp,间距竖向12dp,横向12dp
        int margin = UIUtils.dip2px(this, GRID_MARGIN);
        // Example: width 1080px at density 3 gives a margin of 36px and a square of (1080 - 144) /
        // 3 = 312px. Three squares plus the two 36px column gaps take 1008px, leaving 72px for the
        // two outer edges. Integer division drops any remainder of up to 2px.
        int gridSize = (width - margin * 4) / 3;
        // The middle column (goods and ad) gets the margin on both sides, which forms the two
        // column gaps. Only the first row gets a bottom margin, which forms the single row gap.
        setGridSize(mBtnStore, gridSize, 0, margin);
        setGridSize(mBtnGoods, gridSize, margin, margin);
        setGridSize(mBtnOrder, gridSize, 0, margin);
        setGridSize(mBtnStatistic, gridSize, 0, 0);
        setGridSize(mBtnAd, gridSize, margin, 0);
        setGridSize(mBtnClient, gridSize, 0, 0);
    }

    /**
     * Replaces the view's params entirely with new ones carrying only size and margins. leftMargin
     * is applied to both the left and right sides.
     */
    private void setGridSize(View view, int gridSize, int leftMargin, int bottomMargin) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
        params.bottomMargin = bottomMargin;
        params.width = gridSize;
        params.height = gridSize;
        view.setLayoutParams(params);
    }

    /**
     * Each button opens its screen on top of this one. Back leaves through onBackPressed.
     */
    private void setListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallActivity.this.onBackPressed();
            }
        });
        mBtnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreEditorActivity.start(MallActivity.this);
            }
        });
        mBtnGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsManageActivity.start(MallActivity.this);
            }
        });
        mBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.start(MallActivity.this);
            }
        });
        mBtnStatistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreStatisticActivity.start(MallActivity.this);
            }
        });
        mBtnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageAdSettingListActivity.start(MallActivity.this);
            }
        });
        mBtnClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientManageActivity.start(MallActivity.this);
            }
        });
    }
}
