package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;

import java.util.ArrayList;

/**
 * Screen with a back button and a refresh layout tinted with the theme color. The sort helpers
 * below take one of the three sort constants.
 */
public class ClientManageActivity extends BaseActivity {

	@InjectView(R.id.btnBack)
	View mBtnBack;

	@InjectView(R.id.refresh)
	ExtendedRefreshLayout mRefresh;

	/**
	 * Labels are indexed by the sort constants, so keep this order matched with DEFAULT_SORT,
	 * TRADE_TIMES_SORT and TRADE_MONEY_SORT.
	 */
	private final String[] SORT_TYPE = new String[]{"默认排序", "交易次数", "交易金额"};
	private final int DEFAULT_SORT = 0;
	private final int TRADE_TIMES_SORT = 1;
	private final int TRADE_MONEY_SORT = 2;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ClientManageActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_client_manage);
		// Must follow setContentView, and must come before initView and setListener, which use the
		// injected fields.
		ButterKnife.inject(this);
		initView();
		setListener();
	}

	private void initView() {
		mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
		ArrayList<String[]> list = new ArrayList<>();
		list.add(SORT_TYPE);
	}

	private void setListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Any id other than the three sort constants matches no case.
	 */
	private void sortBy(int id) {
		switch (id) {
			case DEFAULT_SORT: {
				break;
			}
			case TRADE_TIMES_SORT: {
				break;
			}
			case TRADE_MONEY_SORT: {
				break;
			}
		}
	}
}
