/*
 * Posts one mall MobileApi call on a ThreadPool worker and reports the parsed JSON, an error
 * message or a network failure to a MallRequestListener. run first turns each image parameter into
 * a URL through uploadImage and adds it to the request parameters, then posts the whole list and
 * parses the reply. Every listener call is posted to mUIHandler, so the listener runs on that
 * handler's thread. The handler is also the task's tag, so ThreadPool.cancelTasksByTag(handler)
 * drops the task if it is queued or interrupts it if it is running.
 */
package com.lanvozo.veface.task;

import android.net.Uri;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城的请求（店铺、商品、订单、客户）
 * 图片参数的值为本地图片的Uri时，先如发布文章一样上传图片，再以返回的图片url作为参数值；已是http地址的图片原样提交。
 */
public class MallRequestTask extends ThreadTask
{
	String mApi;
	List<NameValuePair> mParams;
	List<NameValuePair> mImages;
	Handler mUIHandler;
	MallRequestListener mListener;

	/**
	 * @param action MobileApi的接口名，如"goods_list"
	 * @param images 图片参数，可为null；值为null的不提交
	 */
	public MallRequestTask(String action, List<NameValuePair> params, List<NameValuePair> images, Handler uiHandler, MallRequestListener listener)
	{
		// For the action "goods_list" the URL is API_DOMAIN followed by
		// index.php?s=/MobileApi/goods_list/.
		mApi = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/" + action + "/";
		mParams = params;
		mImages = images;
		mUIHandler = uiHandler;
		mListener = listener;
		setTag(mUIHandler);
	}

	@Override
	public void run()
	{
		String respValue;
		try
		{
			if (mImages != null) {
				for (NameValuePair image : mImages) {
					//没有图片的参数不提交
					if (image.getValue() == null) {
						continue;
					}
					String url = uploadImage(image.getValue());
					if (url == null) {
						// One image that cannot be resolved aborts the whole request, so images
						// already uploaded earlier in the loop are never submitted with the form.
						onError("图片上传失败，可能是文件不存在");
						return;
					}
					// Uploaded URLs are added to the params list given to the constructor, so that
					// list must be modifiable and the caller sees it grow.
					mParams.add(new BasicNameValuePair(image.getName(), url));
				}
			}
			respValue = SimpleHttpClient.post(mApi, mParams);
		}
		catch(IOException e)
		{
			//若被中断则不执行UI
			if (Thread.currentThread().isInterrupted()) {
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

		final JSONObject json;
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

		mUIHandler.post(new Runnable()
		{
			@Override
			public void run() {
				mListener.onComplete(json);
			}
		});
	}

	/**
	 * 上传一张本地图片，返回其url；图片文件不存在时返回null
	 */
	private String uploadImage(String uri) throws IOException
	{
		// Values that start with http count as already uploaded and are returned unchanged, with
		// no network call.
		if (uri.startsWith("http")) {
			return uri;
		}
		String path = UriUtils.getRealFilePath(AppApplication.getApp(), Uri.parse(uri));
		if (path == null) {
			return null;
		}
		return SimpleHttpClient.post(Constants.API.API_DOMAIN + Constants.API.API_UPLOAD_IMAGE, null,
				new ArrayList<String>(Arrays.asList("image")), new ArrayList<File>(Arrays.asList(new File(path))));
	}

	private void onError(final String msg)
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run() {
				mListener.onError(msg);
			}
		});
	}

	public interface MallRequestListener
	{
		/**
		 * 请求完成回调
		 * @param json 返回的数据
		 */
		void onComplete(JSONObject json);

		/**
		 * 错误回调
		 */
		void onError(String errorMessage);

		/**
		 * 网络访问异常
		 */
		void onNetWorkException();
	}
}
