/*
 * Finishes a QQ login by fetching the user's profile with the SDK tokens and registering that
 * profile with the Veface backend. run calls GetQQInfoTask synchronously on the current thread;
 * its listener then queues a second pool task that posts the profile fields to the backend. When
 * the backend replies with result "0", the profile and tokens are written into UserInfo, the user
 * is marked logged in, and the main screen is opened through the UI handler. A failure at any
 * stage ends in a toast and no navigation.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.listener.tencent.BaseUIListener;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginQQTask extends ThreadTask
{
	private final String TAG = "LoginQQTask";
	private String mOpenId;
	private String mAccessToken;
	private String mExpiresIn;
	private Activity mActivity;
	private Handler mUIHandler;
	
	public LoginQQTask(Handler uiHandler, Activity activity, String openId, String accessToken, String expiresIn)
	{
		mUIHandler = uiHandler;
		mActivity = activity;
		mOpenId = openId;
		mAccessToken = accessToken;
		mExpiresIn = expiresIn;
		// The same handler serves as this task's tag and, in doComplete, as the follow-up task's
		// tag.
		setTag(uiHandler);
	}

	@Override
	public void run()
	{
		//获取QQ用户信息请求
		new GetQQInfoTask(mOpenId, mAccessToken, mExpiresIn, new GetQQInfoListener()).run();		
	}
	
	/**
	 * 获取QQ用户信息监听
	 */
	private class GetQQInfoListener extends BaseUIListener
	{
		@Override
		protected void doComplete(final Object values)
		{			
			//注册至Veface后台请求
			ThreadTask task = new ThreadTask()
			{
				@Override
				public void run() {
					regToVefaceServer(values);
				}	
			};
			// doComplete hands the backend call to a new pool task instead of posting inline, and
			// gives it the same handler tag as the outer task.
			task.setTag(mUIHandler);
			ThreadPool.getPool().addTask(task);
		}

		@Override
		public void onError(UiError e)
		{
			Log.e(TAG, e.errorMessage);
			QBLToast.show("登录失败");
		}
		
		/**
		 * 注册到Veface服务器
		 */
		private void regToVefaceServer(Object values)
		{
			//获得返回信息
			Log.d(TAG, "QQ用户资料：" + values.toString());
			// The cast assumes the listener delivers the profile as a JSONObject; any other type
			// throws ClassCastException on the worker thread. optString yields an empty string for
			// a missing key, so absent fields are sent as empty parameters rather than left out.
			JSONObject jsonQQInfo = (JSONObject) values;
			String figureurl = jsonQQInfo.optString("figureurl");
			String figureurl_1 = jsonQQInfo.optString("figureurl_1");
			String figureurl_qq_1 = jsonQQInfo.optString("figureurl_qq_1");
			String figureurl_qq_2 = jsonQQInfo.optString("figureurl_qq_2");
			String nickname = jsonQQInfo.optString("nickname");
			String sex = jsonQQInfo.optString("gender");
			String city = jsonQQInfo.optString("city");
			String province = jsonQQInfo.optString("province");
			String is_yellow_vip = jsonQQInfo.optString("is_yellow_vip");
			String is_yellow_year_vip = jsonQQInfo.optString("is_yellow_year_vip");
			String yellow_vip_level = jsonQQInfo.optString("yellow_vip_level");

			//设置参数
			String uri = Constants.API.API_DOMAIN + "MobileApi/qq_login/";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The openId comes from the constructor, not from the profile reply, and the profile's
			// gender field is sent under the name sex.
			params.add(new BasicNameValuePair("openId", mOpenId));
			params.add(new BasicNameValuePair("figureurl", figureurl));
			params.add(new BasicNameValuePair("figureurl_1", figureurl_1));
			params.add(new BasicNameValuePair("figureurl_qq_1", figureurl_qq_1));
			params.add(new BasicNameValuePair("figureurl_qq_2", figureurl_qq_2));
			params.add(new BasicNameValuePair("nickname", nickname));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair("province", province));
			params.add(new BasicNameValuePair("is_yellow_vip", is_yellow_vip));
			params.add(new BasicNameValuePair("is_yellow_year_vip", is_yellow_year_vip));
			params.add(new BasicNameValuePair("yellow_vip_level", yellow_vip_level));
			
			//请求
			String respValue;
			try
			{
				respValue = SimpleHttpClient.post(uri, params);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
				return;
			}
			
			//若被中断则不执行UI
			if (Thread.currentThread().isInterrupted()) {
				// An interrupt noticed after the reply arrives stops the task here silently,
				// before any parsing or UserInfo changes.
				return;
			}
			
			//设置返回信息
			JSONObject jsonLoginResult;
			try
			{
				jsonLoginResult = new JSONObject(respValue);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
				return;
			}
			//获得返回信息
			String result = jsonLoginResult.optString("result");
			String userId = jsonLoginResult.optString("userId");
			String headUrl = jsonLoginResult.optString("headUrl");
			String nickName = jsonLoginResult.optString("nickname");
			// Only the string "0" counts as success; any other value, including the empty string
			// returned when result is missing, leads to the sign-in failure toast.
			if ("0".equals(result))
			{	//注册成功
				// The backend's headUrl and nickname, not the profile's figure URLs, become both
				// the general and the QQ-specific head and nickname below.
				UserInfo.setUserId(userId);
				UserInfo.setAccountType("QQ");
				UserInfo.setNickName(nickName);
				FileCache.saveHead(headUrl);
				UserInfo.setHeadUrl(headUrl);
				
				//设置QQ信息
				UserInfo.setQQOpenId(mOpenId);
				UserInfo.setQQAccessToken(mAccessToken);
				UserInfo.setQQExpiresIn(mExpiresIn);
				UserInfo.setQQHeadUrl(headUrl);
				UserInfo.setQQNickname(nickName);
				UserInfo.setQQSex(sex);
				UserInfo.setQQCity(city);
				UserInfo.setQQProvince(province);
				
				//登录
				UserInfo.logIn();
				
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						QBLToast.show("登录成功");
						// Navigation runs on the handler's thread, using the Activity captured at
						// construction.
						LoginActivity.toMainActivity(mActivity);
					}
				});
			}
			else
			{	//注册失败
				QBLToast.show(AppApplication.getApp().getString(R.string.sign_in_exception));
			}
		}
	}
}
