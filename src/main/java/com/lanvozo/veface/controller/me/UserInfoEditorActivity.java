/*
 * Lets the user edit their nickname, QQ and WeChat fields. onCreate shows a progress dialog and
 * asks UserInfo for the current values through mUIHandler; MyUserInfoListener fills the three edit
 * fields on success and dismisses the dialog on every outcome. submit sends the field values, with
 * the stored password hash, in an EditUserInfoTask that is given the handler and this activity.
 * onEditSuccess copies the field texts into UserInfo.
 */
package com.lanvozo.veface.controller.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.EditUserInfoTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

public class UserInfoEditorActivity extends BaseActivity {

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserInfoEditorActivity.class);
		context.startActivity(intent);
	}

	@InjectView(R.id.btnBack)
	View mBtnBack;
	@InjectView(R.id.btnSubmit)
	View mBtnSubmit;
	@InjectView(R.id.editNickname)
	EditText mEditNickName;
	@InjectView(R.id.editQQ)
	EditText mEditQQ;
	@InjectView(R.id.editWechat)
	EditText mEditWechat;

	private Handler mUIHandler;
	private String mUserId;

	private UserInfo.UserInfoListener mUserInfoListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_editor);
		ButterKnife.inject(this);
		mUIHandler = new Handler();
		mUserId = UserInfo.getUserId();
		mUserInfoListener = new MyUserInfoListener();

		initView();
	}

	private void initView() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		refreshUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels tasks tagged with the handler and drops its queued messages, so late results are
		// not delivered to the destroyed activity.
		ThreadPool.getPool().cancelTasksByTag(mUIHandler);
		mUIHandler.removeCallbacksAndMessages(null);
	}

	private void refreshUserInfo() {
		showProgressDialog("正在获取用户信息");
		UserInfo.getUserInfo(mUIHandler, mUserInfoListener);
	}

	private void submit() {
		String nickname = mEditNickName.getText().toString();
		String qq = mEditQQ.getText().toString();
		String wechat = mEditWechat.getText().toString();
		String passwordMD5 = UserInfo.getPasswordMD5();

		// Only the exact empty string is rejected; QQ and WeChat may be left empty.
		if ("".equals(nickname)) {
			QBLToast.show("昵称不能为空");
		} else {
			showProgressDialog("正在提交");
			ThreadPool.getPool().addTask(
					new EditUserInfoTask(mUIHandler, this, mUserId, passwordMD5,
							nickname, qq, wechat));
		}
	}

	/**
	 * Reads the edit fields at the moment it is called, not the values captured by submit.
	 */
	public void onEditSuccess() {
		UserInfo.setNickName(mEditNickName.getText().toString());
		UserInfo.setQQ(mEditQQ.getText().toString());
		UserInfo.setWechat(mEditWechat.getText().toString());
	}


	protected class MyUserInfoListener implements UserInfo.UserInfoListener {
		@Override
		public void onEvent(int event, int statusCode) {
			// Every branch dismisses the progress dialog opened by refreshUserInfo. Only
			// RESULT_UPDATE fills the fields, and only a network exception shows a message.
			switch (event) {
				// user info request
				case UserInfo.REQUEST_USER_INFO:
					switch (statusCode) {
						// success
						case UserInfo.RESULT_UPDATE:
							handleUserInfo();
							dismissProgressDialog();
							break;
						// network error
						case UserInfo.RESULT_NETWORK_EXCEPTION:
							String text = AppApplication.getApp().getString(R.string
									.network_exception);
							QBLToast.show(text);
							dismissProgressDialog();
							break;
						default:
							dismissProgressDialog();
							break;
					}
					break;
				default:
					dismissProgressDialog();
					break;
			}
		}

		/**
		 * Copies the values UserInfo now holds into the edit fields, overwriting anything already
		 * typed.
		 */
		public void handleUserInfo() {
			mEditNickName.setText(UserInfo.getNickname());
			mEditQQ.setText(UserInfo.getQQ());
			mEditWechat.setText(UserInfo.getWechat());
		}
	}
}
