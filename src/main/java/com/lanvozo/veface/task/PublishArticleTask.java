/*
 * Publishes or previews an article. It uploads every local image embedded in the edited content
 * and points the content at the returned URLs. It optionally uploads a cover image. Then it posts
 * the title, the HTML content, the cover URL and the recommend flag to either the preview or the
 * publish endpoint. run always calls buildContent first and continues only when that returns true
 * and the thread is not interrupted. Results reach PublishArticleListener through onSuccess,
 * onError and onNetworkException, each posted to the UI handler. mCoverUrl is shared between the
 * steps: buildContent fills it from the first uploaded image, and an explicit cover upload
 * overwrites it.
 */
package com.lanvozo.veface.task;

import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布文章的任务
 *
 */
public class PublishArticleTask extends ThreadTask {

	/**
	 * Callbacks arrive on the UI handler's thread. onSuccess receives isPreview so that one
	 * listener can tell a preview from a published article.
	 */
	public interface PublishArticleListener {
		public void onSuccess(boolean isPreview, String resultUrl);
		public void onError(String reason);
		public void OnNetworkException();
	}

	private static final String PREVIEW_API = "index.php?s=/MobileApi3/preview/";
	private static final String PUBLISH_API = "index.php?s=/MobileApi/post/";
	/**
	 * Stays null when there is no cover and no image is uploaded. It is then posted as the "cover"
	 * value unchanged.
	 */
	private String mCoverUrl = null;
	/**
	 * These two strings become the "recommend" form value, chosen from the constructor's
	 * isRecommend flag.
	 */
	private final String RECOMMEND_VALUE = "1";
	private final String NOT_RECOMMEND_VALUE = "0";
	private Handler mUIHandler = null;
	private String mTitle = null;
	private PublishArticleListener mListener = null;
	private boolean mIsPreview = false;
	/*
	 * 复制一份内容，上传图片后替换其中的ImageSpan，不修改原Editable的内容。
	 */
	private SpannableStringBuilder mContentBuilder = null;
	private Uri mCover = null;
	private String mRecommend = null;

	public PublishArticleTask(Handler handler, PublishArticleListener listener, String title, Editable content, Uri cover, boolean isRecommend, boolean isPreview) {
		this.mUIHandler = handler;
		this.mListener = listener;
		this.mIsPreview = isPreview;
		this.mTitle = title;
		this.mContentBuilder = new SpannableStringBuilder(content);
		this.mCover = cover;
		if (isRecommend) {
			this.mRecommend = this.RECOMMEND_VALUE;
		} else {
			this.mRecommend = this.NOT_RECOMMEND_VALUE;
		}

		setTag(handler);
	}

	@Override
	public void run() {
		// buildContent returns false after an interruption, an unresolvable image path or a failed
		// image upload. In all three cases run stops with no further callbacks.
		if (buildContent()){
			//上传文章时可以中断
			if (!Thread.currentThread().isInterrupted()) {
				String userId = UserInfo.getUserId();
			    // Converted only after buildContent, so each ImageSpan source becomes an img src
			    // holding the server URL instead of the local URI.
			    String content = Html.toHtml(mContentBuilder);
			    // The cover is uploaded after the content images, so an explicit cover replaces
			    // the first-image URL that buildContent stored.
			    if(mCover != null) {
			    	try {
						mCoverUrl = uploadCover();
						// A null URL means uploadCover could not resolve the file path, and it has
						// already called onError unless the thread was interrupted.
						if (mCoverUrl == null) {
							return;
						}
					} catch (IOException e) {
						e.printStackTrace();
						QBLToast.show("上传封面图片失败");
						return;
					}
			    }

			    List<NameValuePair> params = new ArrayList<NameValuePair>();
			    params.add(new BasicNameValuePair("userId", userId));
			    params.add(new BasicNameValuePair("title", mTitle));
			    params.add(new BasicNameValuePair("content", content));
			    params.add(new BasicNameValuePair("cover", mCoverUrl));
			    params.add(new BasicNameValuePair("recommend", mRecommend));

			    String respValue = null;
			    String api = null;
			    // mIsPreview picks the endpoint and is also passed back through onSuccess.
			    if (mIsPreview) {
			    	// 预览接口
					api = PREVIEW_API;
				} else {
					api = PUBLISH_API;
				}
			    
			    try {
			    	respValue = SimpleHttpClient.post(Constants.API.API_DOMAIN + api, params);
				} catch (IOException e) {
					e.printStackTrace();
					if(!Thread.currentThread().isInterrupted()) {
						onNetworkException();
					}
					return;
				}

				// An unparsable reply and any result other than "0" both go to onError. "url"
				// comes from optString, so a missing one is passed on as an empty string.
				JSONObject json = null;
				try {
					json = new JSONObject(respValue);
				} catch (JSONException e) {
					e.printStackTrace();
					onError(AppApplication.getApp().getString(R.string.response_exception));
					return;
				}

				String result = json.optString("result");
				String url = json.optString("url");

				if("0".equals(result)) {
					onSuccess(url);
				} else {
					onError("啊哦出错了");
				}
			}
		}
	}

	public void onSuccess(final String articleUrl) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onSuccess(mIsPreview, articleUrl);
			}
		});
	}

	public void onError(final String reason) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(reason);
			}
		});
	}

	public void onNetworkException() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.OnNetworkException();
			}
		});
	}

	/**
	 * 因为提交文章的格式为HTML，需要用循环按顺序调用阻塞式方法上传图片并更新SpannableStringBuilder的剩下未遍历的ImageSpan。
	 * 上传图片成功后，应该精确地替换原来的source值为服务器返回的图片url，否则如果服务器返回的url不可用，就是损坏的图片链接。
	 */
	public boolean buildContent() {
		AppApplication app = AppApplication.getApp();

		// Every ImageSpan in the copied content is collected. Spans with a null source are skipped
		// later rather than uploaded.
		ImageSpan[] spans = mContentBuilder.getSpans(0, mContentBuilder.length(), ImageSpan.class);

		//当内容含有要上传的图片时进行如下操作，spans的大小即要上传的图片数
		if (spans.length >= 1) {

			//name类型List
			ArrayList<String> names = new ArrayList<String>(1);
			// Each upload sends a single multipart part named "image". upFiles is cleared at the
			// start of every pass, so each request carries exactly one file.
			names.add("image");

			//文件List,
			ArrayList<File> upFiles = new ArrayList<File>(1);

			File file = null;

			//按spans的顺序一张张上传
			for(ImageSpan span : spans) {
				//上传图片时可以中断
				try {
					// The short sleep serves as the interruption check: an interrupted thread
					// throws here, and buildContent returns false without telling the listener.
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return false;
				}
				//不能膨胀upFiles
				upFiles.clear();

				String path = span.getSource();
				if(path == null) {
					continue;
				}

				// The span source is parsed as a Uri and resolved to a file path. Images already
				// replaced earlier in the loop stay replaced in the copy when this aborts.
				path = UriUtils.getRealFilePath(app, Uri.parse(path));
				if(path == null) {
					onError("图片上传失败，可能是文件不存在");
					return false;
				}

				file = new File(path);
				upFiles.add(file);

				String respAdr = null;
				try {
					// The raw response body is taken as the uploaded image URL without parsing it.
					respAdr = SimpleHttpClient.post(Constants.API.API_DOMAIN + Constants.API.API_UPLOAD_IMAGE, null, names, upFiles);
				} catch (IOException e) {
					e.printStackTrace();
					if(!Thread.currentThread().isInterrupted()) {
						onNetworkException();
					}
					return false;
				}
				//没有封面时用第一张图片的URL作封面
				if(mCoverUrl == null) {
					mCoverUrl = respAdr;
				}

				//定位旧的span的范围，关键步骤
				int start = mContentBuilder.getSpanStart(span);
				int end = mContentBuilder.getSpanEnd(span);
				mContentBuilder.removeSpan(span);

				//构造新的span，只需保存图片url作为source，所以第一个参数传入null
				ImageSpan newSpan = new ImageSpan(null ,respAdr);
				// The replacement span covers the same range as the old one and carries only the
				// server URL as its source, which is all Html.toHtml needs.
				mContentBuilder.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return true;
	}

	/**
	 * Returns the response body of the cover upload, sent with "?type=1" appended. Returns null
	 * when the path cannot be resolved. A network failure is reported through onNetworkException,
	 * unless interrupted, and then rethrown to run.
	 */
	public String uploadCover() throws IOException {
		String respAdr = null;

		String path = UriUtils.getRealFilePath(AppApplication.getApp(), mCover);
		if(path == null) {
			if(!Thread.currentThread().isInterrupted()) {
				onError("上传封面图失败，可能是文件不存在");
			}
		} else {
			ArrayList<String> fileNames = new ArrayList<String>(1);
			fileNames.add("image");
			ArrayList<File> upFiles = new ArrayList<File>(1);
			File file = new File(path);
			upFiles.add(file);
			try {
				respAdr = SimpleHttpClient.post(Constants.API.API_DOMAIN + Constants.API.API_UPLOAD_IMAGE + "?type=1", null, fileNames, upFiles);
			} catch (IOException e) {
				e.printStackTrace();
				if(!Thread.currentThread().isInterrupted()) {
					onNetworkException();
				}
				throw e;
			}
		}
		return respAdr;
	}

}
