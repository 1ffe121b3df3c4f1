/*
 * Registers a Weibo user, whose id and profile were obtained by the caller, with the Veface
 * backend and records the login. run posts only the id, nickname, head URL, sex and language; the
 * tokens and expiry stay in fields and are written to UserInfo only after a "0" result. Success
 * then marks the user logged in and opens the main screen through the UI handler, while failures
 * show a toast.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录微博任务
 */
public class LoginWeiboTask extends ThreadTask
{
	//传入参数
	private Activity mActivity;
	private Handler mUIHandler;
	private String mId;
	private String mNickname;
	private String mHeadUrl;
	private String mSex;
	private String mLanguage;
	private String mAccessToken;
	private String mRefreshToken;
	/**
	 * Kept as a long, unlike the string expiry values of the other login tasks, and passed
	 * unchanged to setWeiboExpiresIn.
	 */
	private long mExpiresIn;

	public LoginWeiboTask(Handler uiHandler, Activity activity, String id, String accessToken,
			String refreshToken, long expiresIn, String nickname,String headUrl, String sex, String language)
	{
		mUIHandler = uiHandler;
		mActivity = activity;
		mExpiresIn = 0;
		
		mId = id;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mExpiresIn = expiresIn;
		mNickname = nickname;
		mHeadUrl = headUrl;
		mSex = sex;
		mLanguage = language;
	}

	@Override
	public void run()
	{
		//设置请求服务器参数
		String uri = Constants.API.API_DOMAIN + "MobileApi/weibo_login/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", mId));
		params.add(new BasicNameValuePair("nickname", mNickname));
		params.add(new BasicNameValuePair("headUrl", mHeadUrl));
		params.add(new BasicNameValuePair("sex", mSex));
		params.add(new BasicNameValuePair("language", mLanguage));
		
		//请求服务器
		String respValue;
		try
		{
			respValue = SimpleHttpClient.post(uri, params);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			//若被中断则不执行UI
			if (!Thread.currentThread().isInterrupted()) {
				// The toast is suppressed when the worker was interrupted during the request, but
				// the task returns either way.
				QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
			}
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
		// A missing result key yields an empty string, which fails the "0" check below and leads
		// to the sign-in failure toast.
		String nickName = jsonLoginResult.optString("nickname");
		//处理返回信息
		if ("0".equals(result))
		{	//登录成功
			//设置用户信息
			UserInfo.setAccountType("Weibo");
			UserInfo.setUserId(userId);
			FileCache.saveHead(headUrl);
			UserInfo.setHeadUrl(headUrl);
			UserInfo.setNickName(nickName);
			
			//设置微博用户信息
			UserInfo.setWeiboId(mId);
			UserInfo.setWeiboAccessToken(mAccessToken);
			UserInfo.setWeiboRefreshToken(mRefreshToken);
			UserInfo.setWeiboExpiresIn(mExpiresIn);
			// The Weibo head URL and nickname come from the backend reply, while the sex is the
			// constructor value that was sent in the request.
			UserInfo.setWeiboHeadUrl(headUrl);
			UserInfo.setWeiboNickname(nickName);
			UserInfo.setWeiboSex(mSex);
			
			UserInfo.logIn();
			
			QBLToast.show("登录成功");
			
			mUIHandler.post(new Runnable()
			{
				@Override
				public void run() {
					// Navigation is posted so it runs on the handler's thread with the Activity
					// given at construction.
					LoginActivity.toMainActivity(mActivity);
				}
			});
		}
		else
		{	//登录失败
			QBLToast.show(AppApplication.getApp().getString(R.string.sign_in_exception));
		}
	}
}
