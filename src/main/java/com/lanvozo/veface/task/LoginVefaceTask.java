/*
 * Logs in with a username and password against the Veface backend on a worker thread. The password
 * is hashed once at construction, and that hash is both sent and stored in UserInfo. On result "0"
 * the user's fields are saved and the main screen is opened via the UI handler; other results and
 * failures show a toast. onFinish, which dismisses the login Activity's progress dialog, is
 * reached on every path not cut short by an interrupt.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Veface任务
 */
public class LoginVefaceTask extends ThreadTask
{
	//传入参数
	private String mUsername;
	private String mPasswordMD5;
	private Handler mUIHandler;
	private LoginActivity mContext;
	
	/**
	 * 构造方法，传入参数
	 * @param uiHandler UI线程的Handler
	 * @param context 调用该任务的Activity
	 * @param username 用户名
	 * @param password 密码，未进行MD5加密的原始密码
	 */
	public LoginVefaceTask(Handler uiHandler, LoginActivity context, String username, String password)
	{
		mUIHandler = uiHandler;
		mContext = context;
		mUsername = username;
		// getBytes uses the platform default charset, so the hash of a non-ASCII password depends
		// on it; a null password throws here, at construction time.
		mPasswordMD5 = MD5Utils.MD5(password.getBytes());
		setTag(mUIHandler);
	}

	@Override
	public void run()
	{
		//设置参数
		String uri = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/login/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", mUsername));
		params.add(new BasicNameValuePair("password", mPasswordMD5));
		
		//请求
		String respValue;
		try
		{
			respValue = SimpleHttpClient.post(uri, params);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			//若被中断则不执行UI
			if (!Thread.currentThread().isInterrupted())
			{
				QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
				onFinish();
			}
			return;
		}

		//若被中断则不执行UI
		if (Thread.currentThread().isInterrupted()) {
			// Returning after an interrupt skips onFinish, so this task does not dismiss the
			// progress dialog in that case.
			return;
		}
		
		//设置返回信息
		JSONObject json;
		try
		{
			json = new JSONObject(respValue);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
			onFinish();
			return;
		}
		//获得返回信息
		String result = json.optString("result");
		String userId = json.optString("userId");
		String headUrl = json.optString("headUrl");
		String nickName = json.optString("nickname");
		//处理返回信息
		if ("0".equals(result))
		{	//登录成功
			UserInfo.setUserId(userId);
			FileCache.saveHead(headUrl);
			UserInfo.setHeadUrl(headUrl);
			
			//设置用户信息
			UserInfo.setUserId(userId);
			UserInfo.setAccountType("Veface");
			UserInfo.setPassword(mPasswordMD5);
			UserInfo.setUsername(mUsername);
			UserInfo.setNickName(nickName);
			UserInfo.logIn();
			
			// The dialog dismissal is posted before the navigation post, so the handler runs them
			// in that order.
			onFinish();
			QBLToast.show("登录成功");
			mUIHandler.post(new Runnable()
			{
				@Override
				public void run() {
					LoginActivity.toMainActivity(mContext);
				}
			});
		}
		else if ("1".equals(result))
		{	//用户名/密码不匹配
			QBLToast.show("用户名/密码不匹配");
			onFinish();
		}
		else
		{
			// Reached for any result other than "0" or "1", including the empty string optString
			// returns when the key is absent.
			QBLToast.show("未知错误");
			onFinish();
		}
	}
	
	/**
	 * 任务结束后，调用于UI线程的回调
	 */
	private void onFinish()
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run() {
				mContext.dismissProgressDialog();
			}
		});
	}
}
