/*
 * Lists the current user's shared articles, with pull-to-refresh, load-more paging, opening and
 * deleting. Requests go to the thread pool as RequestShareListTask objects built with the UI
 * handler and this activity: a refresh always asks for page "1", while load-more asks for
 * nextPageId. The inner adapter keeps ten parallel string lists, one entry per row at the same
 * index, which setData or addData fill and which getView and the click listeners read. Refreshing
 * and loading are kept from overlapping, and onDestroy cancels handler-tagged tasks and drops
 * queued handler messages.
 */
package com.lanvozo.veface.controller.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.task.DeleteShareTask;
import com.lanvozo.veface.task.RequestShareListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseActivity {

	/**
	 * Starts the screen with an explicit intent that carries no extras; onCreate takes the user id
	 * from UserInfo instead.
	 */
	public static void start(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ShareListActivity.class);
		ctx.startActivity(intent);
	}

	@InjectView(R.id.head)
	View mHead;
	@InjectView(R.id.btnBack)
	View mBtnBack;
	@InjectView(R.id.refresh)
	ExtendedRefreshLayout mRefreshLayout;
	@InjectView(R.id.listArticle)
	ListView mList;
	@InjectView(R.id.textRefreshTip)
	TextView mTextRefreshTip;

	public ShareListAdapter adapter;

	Handler mUIHandler;

	/**
	 * Set on the first onStart, so coming back to a stopped screen does not reload the list.
	 */
	protected boolean isRefreshed = false;
	private String mUserId;

	/**
	 * Page id for the next load-more request. A value of null, "0" or "" means there is no further
	 * page, and loadMoreData then stops without a request. It starts at "1", the same page a
	 * refresh asks for.
	 */
	public String nextPageId = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list_with_author);
		ButterKnife.inject(this);
		mUIHandler = new Handler();
		mUserId = UserInfo.getUserId();
		initView();
	}

	private void initView() {
		mHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.smoothScrollToPosition(0);
			}
		});
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.theme_color));
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		mRefreshLayout.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMoreData();
			}
		});

		adapter = new ShareListAdapter();
		// Adding a header before setAdapter makes ListView wrap the adapter in a
		// HeaderViewListAdapter, which older Android versions need before headers or footers can
		// be added later. Removing the dummy at once leaves no visible header.
		View dummy = new View(this);
		mList.addHeaderView(dummy);
		mList.setAdapter(adapter);
		mList.removeHeaderView(dummy);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isRefreshed) {
			isRefreshed = true;

			// Posting delays the refresh until queued layout work has run, so the spinner is
			// started on a laid-out view rather than inside onStart.
			mRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshList();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the pool to cancel tasks tagged with the handler, then drops results already posted
		// to it, so queued results are not run after destruction.
		ThreadPool.getPool().cancelTasksByTag(mUIHandler);
		mUIHandler.removeCallbacksAndMessages(null);

	}

	/**
	 * Refresh and load-more are exclusive. A pull while a page is loading only hides the refresh
	 * spinner. Otherwise the spinner is shown and the first page is requested.
	 */
	private void refreshList() {
		if (mRefreshLayout.isLoading()) {
			mRefreshLayout.setRefreshing(false);
		} else {
			mRefreshLayout.setRefreshing(true);
			doRefreshList();
		}
	}

	private void doRefreshList() {
		ThreadTask threadTask = new RequestShareListTask(mUIHandler, this,
				RequestShareListTask.REFRESH_MODE, mUserId, "1");
		ThreadPool.getPool().addTask(threadTask);
	}

	/**
	 * Hides the load indicator without a request while a refresh runs, or when nextPageId marks
	 * the end (null, "0" or empty). For example, a nextPageId of "3" sends a LOAD_MODE request for
	 * page 3.
	 */
	private void loadMoreData() {
		if (mRefreshLayout.isRefreshing()) {
			finishLoading(false);
		} else if (nextPageId == null || "0".equals(nextPageId)
				|| "".equals(nextPageId)) {
			finishLoading(false);
		} else {
			ThreadTask threadTask = new RequestShareListTask(mUIHandler, this,
					RequestShareListTask.LOAD_MODE, mUserId, nextPageId);
			ThreadPool.getPool().addTask(threadTask);
		}
	}

	public void finishRefreshing() {
		mRefreshLayout.setRefreshing(false);
	}

	public void finishLoading(boolean onError) {
		mRefreshLayout.setLoading(false);
	}

	/**
	 * Removes the row locally without waiting for the server. The DeleteShareTask is queued, then
	 * the same index is removed from all ten lists so they stay aligned. For example, deleting
	 * position 2 of 5 rows leaves 4 rows, and the rows that were at 3 and 4 move to 2 and 3;
	 * notifyDataSetChanged makes getView rebind their position tags.
	 */
	private void deleteShareItem(final int position) {
		// Read before any removal, because the id at this index changes once the lists shrink.
		final String shareID = adapter.getShareId(position);

		ThreadPool.getPool().addTask(new DeleteShareTask(UserInfo.getUserId(), shareID));

		adapter.mListSharedId.remove(position);
		adapter.mListImageUrl.remove(position);
		adapter.mListUserName.remove(position);
		adapter.mListTitle.remove(position);
		adapter.mListDate.remove(position);
		adapter.mListReadCount.remove(position);
		adapter.mListLikeCount.remove(position);
		adapter.mListArticleId.remove(position);
		adapter.mListUrl.remove(position);
		adapter.mListArticleType.remove(position);
		adapter.notifyDataSetChanged();
    }


	public class ShareListAdapter extends BaseAdapter {

		/**
		 * The lists are parallel: index i of each list holds one field of row i. Every list must
		 * have the same length, because getCount uses mListUrl alone while getView indexes the
		 * others at the same position.
		 */
		private List<String> mListSharedId = new ArrayList<>();
		private List<String> mListImageUrl = new ArrayList<>();
		private List<String> mListUserName = new ArrayList<>();
		private List<String> mListTitle = new ArrayList<>();
		private List<String> mListDate = new ArrayList<String>();
		private List<String> mListReadCount = new ArrayList<String>();
		private List<String> mListLikeCount = new ArrayList<String>();
		private List<String> mListArticleId = new ArrayList<String>();
		private List<String> mListUrl = new ArrayList<String>();
		private List<String> mListArticleType = new ArrayList<String>();

		public String getShareId(int position) {
			return mListSharedId.get(position);
		}

        /**
         * Appends a page to the end of every list, so all arguments must have the same length to
         * keep rows aligned. Then it redraws and updates the empty tip.
         */
        public void addData(List<String> listSharedId, List<String> listImageUrl,
							List<String> listUserName, List<String> listTitle,
							List<String> listDate, List<String> listReadCount,
							List<String> listLikeCount, List<String> listArticleId,
    						List<String> listUrl,
							List<String> listArticleType) {
			mListSharedId.addAll(listSharedId);
			mListImageUrl.addAll(listImageUrl);
			mListUserName.addAll(listUserName);
			mListTitle.addAll(listTitle);
			mListDate.addAll(listDate);
			mListReadCount.addAll(listReadCount);
			mListLikeCount.addAll(listLikeCount);
			mListArticleId.addAll(listArticleId);
			mListUrl.addAll(listUrl);
			mListArticleType.addAll(listArticleType);
			notifyDataSetChanged();
			updateTextTip();
		}


		/**
		 * Replaces the lists by reference, not by copying, so later changes to the caller's lists
		 * show up here and the reverse.
		 */
		public void setData(List<String> listSharedId, List<String> listImageUrl,
							List<String> listUserName, List<String> listTitle,
							List<String> listDate, List<String> listReadCount,
							List<String> listLikeCount, List<String> listArticleId,
							List<String> listUrl, List<String> listArticleType) {
			mListSharedId = listSharedId;
			mListImageUrl = listImageUrl;
			mListUserName = listUserName;
			mListTitle = listTitle;
			mListDate = listDate;
			mListReadCount = listReadCount;
			mListLikeCount = listLikeCount;
			mListArticleId = listArticleId;
			mListUrl = listUrl;
			mListArticleType = listArticleType;
			notifyDataSetChanged();
			updateTextTip();
		}

		/**
		 * The empty-list tip is shown only when there are no rows, judged by mListUrl.
		 */
		private void updateTextTip() {
			if (mListUrl.size() > 0) {
				mTextRefreshTip.setVisibility(View.GONE);
			} else {
				mTextRefreshTip.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Images are cached in memory and on disk and scaled exactly to the target size. They are
		 * decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		 */
		private DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public int getCount() {
			return mListUrl != null ? mListUrl.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A row is inflated and wired only when no recycled view is offered. The holder caches
			// the child lookups, and the click listeners are attached once because they read the
			// position from the view tag at click time.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_article_with_author, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.imageHead = (ImageView) convertView
						.findViewById(R.id.imageHead);
				viewHolder.textUsername = (TextView) convertView
						.findViewById(R.id.textUsername);
				viewHolder.textTitle = (TextView) convertView
						.findViewById(R.id.textTitle);
				viewHolder.textTime = (TextView) convertView
						.findViewById(R.id.textDate);
				viewHolder.textReadCount = (TextView) convertView
						.findViewById(R.id.textReadCount);
				viewHolder.textLikeCount = (TextView) convertView
						.findViewById(R.id.textLikeCount);
				viewHolder.btnDelete = convertView.findViewById(R.id.btnDelete);

				viewHolder.textTitle.setOnClickListener(mOnTitleClickListener);
				viewHolder.btnDelete.setOnClickListener(mOnDeleteClickListener);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textUsername.setText(mListUserName.get(position));
			viewHolder.textTitle.setText(mListTitle.get(position));
			viewHolder.textTime.setText(mListDate.get(position));
			viewHolder.textReadCount.setText(mListReadCount.get(position));
			viewHolder.textLikeCount.setText(mListLikeCount.get(position));
			// The tags are rewritten on every bind, because a recycled row can show a different
			// position than when its listeners were attached.
			viewHolder.textTitle.setTag(position);
			viewHolder.btnDelete.setTag(position);

			viewHolder.imageHead.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(mListImageUrl.get(position),
					viewHolder.imageHead, mImageLoaderOptions);

			return convertView;
		}

		private class ViewHolder {
			ImageView imageHead;
			TextView textUsername;
			TextView textTitle;
			TextView textTime;
			TextView textReadCount;
			TextView textLikeCount;
			View btnDelete;
		}

		private View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				String articleId = mListArticleId.get(position);
				String url = mListUrl.get(position);
				String type = mListArticleType.get(position);
				WebActivity.start(ShareListActivity.this, url, articleId,
						type, true, true);
			}
		};

		private View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View deleteButton) {
				// Asks for confirmation before deleting. The row index is read from the button tag
				// when the yes listener is created, that is when the dialog opens, not when yes is
				// tapped.
				final QBLPopupDialog popupDialog = new QBLPopupDialog(ShareListActivity.this,
						"提示", "确定删除吗", "取消", "确定");
				popupDialog.setOnYesClickListener(new View.OnClickListener() {
					private int position = (Integer) deleteButton.getTag();
					@Override
					public void onClick(View v) {
						deleteShareItem(position);
						popupDialog.dismiss();
					}
				});
				popupDialog.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});
				popupDialog.show();
			}
		};
	}

}
