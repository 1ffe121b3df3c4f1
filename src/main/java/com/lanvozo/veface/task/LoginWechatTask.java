/*
 * Completes a WeChat login in two network steps on one worker thread. It first exchanges the
 * authorization code for tokens at the WeChat OAuth endpoint and stores them in UserInfo, then
 * runs GetWechatInfoTask inline and posts the WeChat profile held in UserInfo to the Veface
 * backend. A "0" result stores the account, marks the user logged in and calls the entry
 * Activity's onLoginSuccess on the UI thread. Each failure goes through onError, which toasts and
 * finishes that Activity; an interrupt ends the task with no UI.
 */
package com.lanvozo.veface.task;

import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.thirdapi.AppKeyStore;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录微信Task
 */
public class LoginWechatTask extends ThreadTask
{
	private String mCode;
	private Handler mUIHandler;
	private WXEntryActivity mActivity;

	public LoginWechatTask(Handler uiHandler, WXEntryActivity activity, String code)
	{
		mUIHandler = uiHandler;
		mActivity = activity;
		mCode = code;
		setTag(mUIHandler);
	}

	@Override
	public void run()
	{
		//构建字符串
		StringBuilder reqString = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token?");
		reqString.append("appid=").append(AppKeyStore.WeChat.APP_ID);
		reqString.append("&secret=").append(AppKeyStore.WeChat.APP_SECRET);
		// The code is the one passed to the constructor by the entry Activity, and grant_type is
		// fixed for this exchange.
		reqString.append("&code=").append(mCode);
		reqString.append("&grant_type=").append("authorization_code");
		
		//请求微信服务器
		String respValue;
		try
		{
			respValue = SimpleHttpClient.get(reqString.toString());
		}
		catch(IOException e)
		{
			e.printStackTrace();
			//若被中断则不执行UI
			if (!Thread.currentThread().isInterrupted()) {
				onError(AppApplication.getApp().getString(R.string.network_exception));
			}
			return;
		}

		//若被中断则不执行UI
		if (Thread.currentThread().isInterrupted()) {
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
			onError(AppApplication.getApp().getString(R.string.response_exception));
			return;
		}

		//获得返回信息
		String unionId = json.optString("unionid");
		String openId = json.optString("openid");
		String accessToken = json.optString("access_token");
		String refreshToken = json.optString("refresh_token");
		String expiresIn = json.optString("expires_in");

		//设置用户微信信息
		UserInfo.setWechatUnionId(unionId);
		UserInfo.setWechatOpenId(openId);
		UserInfo.setWechatAccessToken(accessToken);
		UserInfo.setWechatRefreshToken(refreshToken);
		UserInfo.setWechatExpiresIn(expiresIn);
		
		//获得用户信息
		new GetWechatInfoTask(mUIHandler, mActivity).run();

		//请求登录
		String uri = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/wx_login/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// These values are read back from UserInfo after GetWechatInfoTask.run has returned on
		// this same thread, so the profile fields hold whatever that task stored, or earlier
		// values if it stored none.
		params.add(new BasicNameValuePair("unionId", UserInfo.getWechatUnionId()));
		params.add(new BasicNameValuePair("headUrl", UserInfo.getWechatHeadUrl()));
		params.add(new BasicNameValuePair("nickname", UserInfo.getWechatNickname()));
		params.add(new BasicNameValuePair("openId", UserInfo.getWechatOpenId()));
		params.add(new BasicNameValuePair("sex", UserInfo.getWechatSex()));
		params.add(new BasicNameValuePair("city", UserInfo.getWechatCity()));
		params.add(new BasicNameValuePair("province", UserInfo.getWechatProvince()));
		params.add(new BasicNameValuePair("country", UserInfo.getWechatCountry()));
		
		//请求
		try
		{
			// respValue is reused for the second reply; the token reply is no longer needed once
			// its fields are stored.
			respValue = SimpleHttpClient.post(uri, params);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			//若被中断则不执行UI
			if (!Thread.currentThread().isInterrupted()) {
				onError(AppApplication.getApp().getString(R.string.network_exception));
			}
			return;
		}
		
		//若被中断则不执行UI
		if (Thread.currentThread().isInterrupted()) {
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
			onError(AppApplication.getApp().getString(R.string.response_exception));
			return;
		}
		//获得返回信息
		String result = jsonLoginResult.optString("result");
		String userId = jsonLoginResult.optString("userId");
		String headUrl = jsonLoginResult.optString("headUrl");
		String nickName = jsonLoginResult.optString("nickname");
		//处理返回信息
		if ("0".equals(result))
		{	//登录成功
			Log.d("", "微信登录成功");
			
			//设置用户信息
			UserInfo.setAccountType("Wechat");
			UserInfo.setUserId(userId);
			FileCache.saveHead(headUrl);
			UserInfo.setHeadUrl(headUrl);
			UserInfo.setNickName(nickName);
			UserInfo.logIn();
			
			QBLToast.show("登录成功");
			
			mUIHandler.post(new Runnable()
			{
				@Override
				public void run() {
					mActivity.onLoginSuccess();
				}
			});
		}
		else
		{	//登录失败
			onError(AppApplication.getApp().getString(R.string.sign_in_exception));
		}
	}
	
	/**
	 * Posts both the toast and finish to the handler's thread, so each error path closes the entry
	 * Activity.
	 */
	private void onError(final String text)
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				QBLToast.show(text);
				mActivity.finish();
			}
		});
	}
}
