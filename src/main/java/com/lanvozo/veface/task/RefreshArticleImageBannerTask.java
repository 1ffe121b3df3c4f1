/*
 * Fetches the banner slides for one channel and hands them to ArticleListWithImageCycleFragment.
 * run posts category_id, userId and src, then reads the "data" array. It copies each entry's id,
 * article_type, title, msg_cdn_url and url into five parallel lists and posts setImage with them
 * to the UI handler. A network error or unparsable JSON ends quietly with only a stack trace or
 * log. A missing "data" array shows a toast.
 */
package com.lanvozo.veface.task;

import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.view.ArticleListWithImageCycleFragment;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新有图片的文章列表的banner区大图的任务
 *
 */
public class RefreshArticleImageBannerTask extends ThreadTask {

	/**
	 * Starts at -1 until the constructor sets it. It is sent as a decimal string under
	 * "category_id".
	 */
	private int mChannelId = -1;
	private Handler mUIHandler = null;
	private String mUserId = null;
	private String mSrc = null;
	private ArticleListWithImageCycleFragment mFragment = null;
	
	public RefreshArticleImageBannerTask(Handler handler, ArticleListWithImageCycleFragment fragment, int channelId, String userId, String src) {
		this.mUIHandler = handler;
		this.mFragment = fragment;
		this.mChannelId = channelId;
		this.mUserId = userId;
		this.mSrc = src;

		setTag(handler);
	}

	@Override
	public void run() {
		String uri = Constants.API.API_DOMAIN + "MobileApi/slider_list/";
		String respValue = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category_id", String.valueOf(mChannelId)));
		params.add(new BasicNameValuePair("userId", mUserId));
		params.add(new BasicNameValuePair("src", mSrc));
		try {
			respValue = SimpleHttpClient.post(uri, params);
		} catch (IOException e) {
			// A network failure returns silently, so the fragment keeps whatever banner it already
			// shows.
			e.printStackTrace();
			return;
		}
		// A reply that arrives after an interruption is dropped and setImage is not called.
		if(!Thread.currentThread().isInterrupted()) {
			JSONObject json = null;
			try {
				json = new JSONObject(respValue);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("", AppApplication.getApp().getString(R.string.response_exception));
				return;
			}
			JSONArray imageArr = json.optJSONArray("data");
			// optJSONArray returns null when "data" is missing or is not an array. An empty array
			// is different: it still calls setImage, with five empty lists.
			if(imageArr == null) {
				QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
			}else {
				int size = imageArr.length();
				// The lists are parallel, so index i in each one describes the same slide. They
				// are final so the posted runnable can use them, and this thread does not touch
				// them again after posting.
				final ArrayList<String> idList = new ArrayList<String>(size);
				final ArrayList<String> typeList = new ArrayList<String>(size);
				final ArrayList<String> titleList = new ArrayList<String>(size);
				final ArrayList<String> imageUrlList = new ArrayList<String>(size);
				final ArrayList<String> urlList = new ArrayList<String>(size);
				for(int i = 0; i < size; i++) {
					JSONObject article = imageArr.optJSONObject(i);
					// Missing fields become empty strings through optString, so all five lists
					// always grow together and keep the same length.
					String articleId = article.optString("id");
					String articleType = article.optString("article_type");
					String title = article.optString("title");
					String image_url = article.optString("msg_cdn_url");
					String articleUrl = article.optString("url");
					idList.add(articleId);
					typeList.add(articleType);
					titleList.add(title);
					imageUrlList.add(image_url);
					urlList.add(articleUrl);
				}

				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						mFragment.setImage(idList, typeList, titleList, imageUrlList, urlList);
					}
				});
			}
		}
	}

}
