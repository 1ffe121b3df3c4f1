/*
 * Sends a password change for one user to the app server and reports the outcome to
 * PasswordModifyActivity. The old and new passwords are hashed with MD5Utils before posting, so
 * the request carries digests rather than the typed text. The JSON "result" decides the path: "0"
 * posts a runnable that calls onModifySuccess on the handler's thread, while "1" and any other
 * value show a toast. finish posts the progress-dialog dismissal and ends every path that is not
 * interrupted.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.me.PasswordModifyActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordTask extends ThreadTask {

	private Handler mHandler = null;
	private String mUserId = null;
	private String mOldPassword = null;
	private String mNewPassword = null;
	private PasswordModifyActivity mContext = null;

	public ModifyPasswordTask(Handler handler, PasswordModifyActivity context, String userId, String oldPassword, String newPassword) {
		this.mHandler = handler;
		this.mContext = context;
		this.mUserId = userId;
		this.mOldPassword = oldPassword;
		this.mNewPassword = newPassword;

		setTag(handler);
	}

	@Override
	public void run() {
		String uri = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/edit_password/";
		String respValue = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mUserId));
		// Both passwords must be non-null, because getBytes is called on them before anything is
		// sent. getBytes uses the platform default charset.
		params.add(new BasicNameValuePair("password", MD5Utils.MD5(mOldPassword.getBytes())));
		params.add(new BasicNameValuePair("newPassword", MD5Utils.MD5(mNewPassword.getBytes())));
		try {
			respValue = SimpleHttpClient.post(uri, params);
		} catch (IOException e) {
			e.printStackTrace();
			if(!Thread.currentThread().isInterrupted()) {
				QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
				finish();
			}
			return;
		}
		// The reply is ignored once the thread has been interrupted, so neither the toast nor the
		// dismissal happens.
		if(!Thread.currentThread().isInterrupted()) {
			JSONObject object = null;
			try {
				object = new JSONObject(respValue);
			} catch (JSONException e) {
				e.printStackTrace();
				QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
				finish();
				return;
			}
			String result = object.optString("result");
			if("0".equals(result)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// finish only queues a runnable, so the dismissals queued here and after
						// the post run after this runnable, that is, after onModifySuccess.
						finish();
						mContext.onModifySuccess();
					}
				});
				finish();
			} else if ("1".equals(result)) {
				QBLToast.show("修改失败");
				finish();
			} else {
				QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
				finish();
			}
		}
	}

	/**
	 * Posts to mHandler so that dismissProgressDialog runs on that handler's thread.
	 */
	private void finish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mContext.dismissProgressDialog();
			}
		});
	}

}
