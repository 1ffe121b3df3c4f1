/*
 * Fetches one goods record for a user from the backend on a pool worker thread and reports the
 * outcome through a listener. run posts userId and goodsId, then picks exactly one listener
 * callback: network failure, unparseable reply, or the parsed JSON object. Every callback is
 * posted through the handler given to the constructor, so listener code runs on that handler's
 * thread rather than on the worker.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载商品信息
 */
public class LoadGoodsInfoTask extends ThreadTask
{
	//API常量
	final String API = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/goods_info/";

	String mUserId;
	String mGoodsId;
	Handler mUIHandler;
	LoadGoodsInfoListener mListener;

	public LoadGoodsInfoTask(String userId, String goodsId, Handler uiHandler, LoadGoodsInfoListener listener)
	{
		mUserId = userId;
		mGoodsId = goodsId;
		mUIHandler = uiHandler;
		mListener = listener;
		setTag(mUIHandler);
	}

	@Override
	public void run()
	{
		//设置参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mUserId));
		params.add(new BasicNameValuePair("goodsId", mGoodsId));

		//请求
		String respValue = null;
		try
		{
			respValue = SimpleHttpClient.post(API, params);
		}
		catch(IOException e)
		{
			//若被中断则不执行UI
			if (Thread.currentThread().isInterrupted()) {
				// An interrupted worker returns with no callback at all, so the listener never
				// hears back if the task is cancelled during the request.
				return;
			}
			
			mUIHandler.post(new Runnable()
			{
				@Override
				public void run() {
					mListener.onNetWorkException();
				}
			});
			return;
		}		
		
		//校验返回信息
		final JSONObject json;
		try
		{
			json = new JSONObject(respValue);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			mUIHandler.post(new Runnable()
			{
				@Override
				public void run() {
					mListener.onError(AppApplication.getApp().getString(R.string.response_exception));
				}
			});
			return;
		}
		
		// Any reply that parses as a JSON object counts as complete; its content is not checked
		// here, so backend error codes inside it still reach onComplete.
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run() {
				mListener.onComplete(json);
			}
		});
	}
	
	public interface LoadGoodsInfoListener
	{
		/**
		 * 加载错误回调
		 * @param errorMessage
		 */
		void onError(String errorMessage);
		
		/**
		 * 网络访问异常
		 */
		void onNetWorkException();
		
		/**
		 * 请求完成回调
		 * @param goods 加载的商品信息
		 */
		void onComplete(JSONObject goods);
	}
}
