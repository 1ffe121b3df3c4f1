/*
 * Shows the signed-in user's counts of articles, shares, ad reads and article reads. onCreate
 * binds the views, records the user id and starts a GetStatisticTask on the shared pool, passing
 * it the handler and the activity itself; nothing in this class writes the count views. The
 * request is tagged with the activity, so onDestroy can remove it along with any messages still
 * queued on the handler.
 */
package com.lanvozo.veface.controller.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.GetStatisticTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.user.UserInfo;

public class StatisticsActivity extends BaseActivity {

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, StatisticsActivity.class);
		context.startActivity(intent);
	}

	@InjectView(R.id.btnBack)
	public View mBtnBack;

	@InjectView(R.id.textArticleCount)
	public TextView textArticleCount;
	@InjectView(R.id.textShareCount)
	public TextView textShareCount;
	@InjectView(R.id.textAdReadCount)
	public TextView textAdReadCount;
	@InjectView(R.id.textArticleReadCount)
	public TextView textArticleReadCount;


	private Handler mHandler;
	private String mUserId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		ButterKnife.inject(this);
		mHandler = new Handler();
		mUserId = UserInfo.getUserId();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same tag that refresh sets on the request, so the removal matches this
		// activity's tasks.
		ThreadPool.getPool().removeTasksByTag(this);
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	private void initView() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		refresh();
	}

	/**
	 * Runs once per activity instance, because only initView calls it.
	 */
	private void refresh() {
		ThreadTask request = new GetStatisticTask(mHandler, this, mUserId);
		request.setTag(this);
		ThreadPool.getPool().addTask(request);
	}

}
