/*
 * Shows the store's clients as a list and re-sorts it on demand. refreshList sends a "client_list"
 * request carrying the user id. Its listener copies each returned record into mClients as a map
 * holding the four CLIENT_FIELDS strings, in server order. sortBy then copies mClients into mRows,
 * the list the SimpleAdapter draws, and orders it by the chosen sort. mSortId keeps the last sort
 * chosen in the dropdown, so each reload comes back in the same order.
 */
package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblevex.spinner.MCGSpinner;
import com.oblevex.spinner.MCGSpinnerItem;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.MallRequestTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's clients (buyer, phone, trade times, trade money), loaded on open and on pull-down.
 * The sort chooser and the sort helpers below take one of the three sort constants.
 */
public class ClientManageActivity extends BaseActivity {

	@InjectView(R.id.btnBack)
	View mBtnBack;

	@InjectView(R.id.refresh)
	ExtendedRefreshLayout mRefresh;

	@InjectView(R.id.dropdownSort)
	MCGSpinner mDropdownSort;

	@InjectView(R.id.list)
	ListView mList;

	/**
	 * Given to every MallRequestTask this screen starts; onDestroy uses it to cancel those tasks
	 * and clear its queue.
	 */
	Handler mUIHandler;
	/** 客户列表的字段，依次显示在textBuyer、textPhone、textTradeTimes、textTradeMoney */
	private final String[] CLIENT_FIELDS = new String[]{"buyer", "phone", "tradeTimes", "tradeMoney"};
	/** 服务器列出的客户，保持其顺序 */
	ArrayList<Map<String, String>> mClients = new ArrayList<>();
	/** 按当前排序显示的客户 */
	ArrayList<Map<String, String>> mRows = new ArrayList<>();
	/**
	 * The adapter holds the mRows reference, so sortBy refills that same list in place and then
	 * notifies; assigning a new list to mRows would leave the adapter drawing the old one.
	 */
	SimpleAdapter mListAdapter;
	/**
	 * Starts at 0, the default order, and is reapplied by sortBy after every successful reload.
	 */
	int mSortId;

	/**
	 * Indexed by the sort constants below, so SORT_TYPE[TRADE_MONEY_SORT] is the money label.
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
		ButterKnife.inject(this);
		mUIHandler = new Handler();
		initView();
		setListener();
		// Posted so the first load, and its setRefreshing(true), run only after the refresh layout
		// is attached and laid out.
		mRefresh.post(new Runnable() {
			@Override
			public void run() {
				refreshList();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThreadPool.getPool().cancelTasksByTag(mUIHandler);
		// Drops every runnable and message still queued on mUIHandler.
		mUIHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));
		ArrayList<MCGSpinnerItem> items = new ArrayList<>();
		// Each spinner item's id equals its SORT_TYPE index; onItemSelected uses that id both for
		// the label and as the sort id, so the two must stay in step.
		for (int id = DEFAULT_SORT; id <= TRADE_MONEY_SORT; id++) {
			items.add(new MCGSpinnerItem(id, SORT_TYPE[id]));
		}
		mDropdownSort.setMenuItems(items);
		mDropdownSort.setShadowEnable(true, (ViewGroup) getWindow().getDecorView());
		mListAdapter = new SimpleAdapter(this, mRows, R.layout.item_mall_client, CLIENT_FIELDS,
				new int[]{R.id.textBuyer, R.id.textPhone, R.id.textTradeTimes, R.id.textTradeMoney});
		mList.setAdapter(mListAdapter);
	}

	private void setListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mDropdownSort.setOnItemSelectListener(new MCGSpinner.OnItemSelectListener() {
			@Override
			public void onItemSelected(View view, int position, long id) {
				mDropdownSort.setText(SORT_TYPE[(int) id]);
				sortBy((int) id);
			}
		});
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
	}

	/**
	 * 加载客户列表，按当前排序显示
	 */
	private void refreshList() {
		mRefresh.setRefreshing(true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
		ThreadPool.getPool().addTask(new MallRequestTask("client_list", params, null, mUIHandler,
				new MallRequestTask.MallRequestListener() {
					@Override
					public void onComplete(JSONObject json) {
						mRefresh.setRefreshing(false);
						// A response without a "data" array keeps the current clients and rows and
						// only shows an error toast.
						JSONArray data = json.optJSONArray("data");
						if (data == null) {
							QBLToast.show(R.string.unknown_exception);
							return;
						}
						// Cleared only once the data array is known to exist; any field a record
						// lacks becomes "" through optString.
						mClients.clear();
						for (int i = 0; i < data.length(); i++) {
							Map<String, String> client = new HashMap<>();
							for (String field : CLIENT_FIELDS) {
								client.put(field, data.optJSONObject(i).optString(field));
							}
							mClients.add(client);
						}
						sortBy(mSortId);
					}

					@Override
					public void onError(String msg) {
						mRefresh.setRefreshing(false);
						QBLToast.show(msg);
					}

					@Override
					public void onNetWorkException() {
						mRefresh.setRefreshing(false);
						QBLToast.show(R.string.network_exception);
					}
				}));
	}

	private void sortBy(int id) {
		mSortId = id;
		// Rebuilt from mClients every time, so picking the default sort after another one restores
		// server order; an id outside the three cases also leaves server order.
		mRows.clear();
		mRows.addAll(mClients);
		switch (id) {
			case DEFAULT_SORT: {
				break;
			}
			case TRADE_TIMES_SORT: {
				sortRowsDescending("tradeTimes");
				break;
			}
			case TRADE_MONEY_SORT: {
				sortRowsDescending("tradeMoney");
				break;
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 按数值字段从大到小排序，相等的保持服务器的顺序
	 */
	private void sortRowsDescending(final String field) {
		Collections.sort(mRows, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				// Putting b first gives descending order, and parsing to double compares by
				// number: tradeTimes "3", "10", "3" sorts to 10, 3, 3, where string order would
				// put "3" ahead of "10".
				return Double.compare(Double.parseDouble(b.get(field)), Double.parseDouble(a.get(field)));
			}
		});
	}
}
