/*
 * Shows the current user's collected articles in a pull-to-refresh list that also loads more items
 * when the user pulls past its end. Both gestures queue a RequestCollectionListTask on the shared
 * ThreadPool, passing mUIHandler and this activity. A refresh always asks for page "1", and a load
 * asks for nextPageId. Each path checks the other, so a refresh and a load are not started
 * together. The adapter holds eight parallel string lists: setData replaces them and addData
 * extends them. finishRefreshing and finishLoading only stop the indicators. Deleting a row queues
 * a DeleteCollectionTask and drops the row locally at once.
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
import com.lanvozo.veface.task.DeleteCollectionTask;
import com.lanvozo.veface.task.RequestCollectionListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CollectionListActivity.class);
        context.startActivity(intent);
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

    /**
     * Created in onCreate and used as the tag for every request this screen queues, so onDestroy
     * can cancel them all through it.
     */
    private Handler mUIHandler;
    /**
     * Limits the automatic refresh in onStart to the first start of this instance, so returning to
     * the screen does not reload the list.
     */
    private boolean isRefreshed = false;
    public ArticleListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list_with_author);
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        // Read once here; every refresh and load request sends this id.
        mUserId = UserInfo.getUserId();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests were queued with mUIHandler as their tag, so this cancels every one this screen
        // started. removeCallbacksAndMessages(null) then drops anything still waiting on the
        // handler.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // Tapping the title bar scrolls the list back to the first row.
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mList.smoothScrollToPosition(0);
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // ExtendedRefreshLayout adds a load-more callback alongside the swipe refresh, and it
        // leads to loadMoreData.
        mRefreshLayout.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        });
        adapter = new ArticleListAdapter();

        // On older Android versions, a ListView accepts header or footer views only if one was
        // added before setAdapter. Adding and removing an empty header here wraps the adapter, so
        // such views can still be added later.
        View headerView = new View(this);
        mList.addHeaderView(headerView);
        mList.setAdapter(adapter);
        mList.removeHeaderView(headerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isRefreshed) {
            isRefreshed = true;
            // Posting defers the first refresh until after the current start-up work, when the
            // layout is in place to show the spinner.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                }
            });
        }
    }

    private void refreshList() {
        // A running load-more takes priority. The spinner the swipe turned on is switched off and
        // no request is sent, so a refresh never starts on top of a load.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            // Set explicitly because onStart reaches this path without any swipe gesture.
            mRefreshLayout.setRefreshing(true);
            doRefreshList();
        }
    }

    private String mUserId;
    /**
     * Page to ask for on the next load; it starts at "1". A value of "0", "" or null means there
     * is no further page, and loadMoreData then only ends the loading state.
     */
    public String nextPageId = "1";

    private void doRefreshList() {
        // Refresh from the first page
        ThreadTask task = new RequestCollectionListTask(mUIHandler, this, RequestCollectionListTask.REFRESH_MODE, mUserId, "1");
        ThreadPool.getPool().addTask(task);
    }

    private void loadMoreData() {
        // Mirror of refreshList: while a refresh runs, the load indicator is stopped at once
        // instead of queueing a second request.
        if (mRefreshLayout.isRefreshing()) {
            finishLoading(false);
            return;
        }
        // Example: if nextPageId is "3", a LOAD_MODE request for page "3" is queued; if it is "0",
        // finishLoading(false) just hides the indicator.
        if (nextPageId != null && !"0".equals(nextPageId) && !"".equals(nextPageId)) {
            // Load the next page
            ThreadTask task = new RequestCollectionListTask(mUIHandler, this, RequestCollectionListTask.LOAD_MODE, mUserId, nextPageId);
            ThreadPool.getPool().addTask(task);
        } else {
            finishLoading(false);
        }
    }

    public void finishRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    public void finishLoading(boolean onError) {
        mRefreshLayout.setLoading(false);
    }

    /**
     * Queues the server delete without waiting for it. The row then disappears at once, because
     * the same index is removed from all eight lists and they stay aligned.
     */
    private void deleteArticleItem(int position) {
        // The id must be read before the lists shrink, because after removal the same position
        // names the next row.
        String id = adapter.getCollectionId(position);
        ThreadTask task = new DeleteCollectionTask(UserInfo.getUserId(), id);
        ThreadPool.getPool().addTask(task);
        adapter.mListId.remove(position);
        adapter.mListImageUrl.remove(position);
        adapter.mListUserName.remove(position);
        adapter.mListTitle.remove(position);
        adapter.mListDate.remove(position);
        adapter.mListReadCount.remove(position);
        adapter.mListLikeCount.remove(position);
        adapter.mListUrl.remove(position);
        adapter.notifyDataSetChanged();
        // Shows the empty tip again once the last row has been deleted.
        adapter.updateTextTip();
    }

    /**
     * Rows are stored as parallel lists: index i in each list belongs to the same article, so
     * every change must touch all eight together. getCount and updateTextTip use mListUrl's size
     * as the row count.
     */
    public class ArticleListAdapter extends BaseAdapter {
        private List<String> mListId = new ArrayList<String>();
        private List<String> mListImageUrl = new ArrayList<String>();
        private List<String> mListUserName = new ArrayList<String>();
        private List<String> mListTitle = new ArrayList<String>();
        private List<String> mListDate = new ArrayList<String>();
        private List<String> mListReadCount = new ArrayList<String>();
        private List<String> mListLikeCount = new ArrayList<String>();
        private List<String> mListUrl = new ArrayList<String>();

        public String getCollectionId(int position) {
            return mListId.get(position);
        }

        /**
         * Appends one page of rows. Every argument list must be the same length; otherwise rows
         * mix fields from different articles, and getView can index past the end of a shorter
         * list.
         */
        public void addData(List<String> listId, List<String> listImageUrl, List<String> listUserName, List<String> listTitle, List<String> listDate, List<String> listReadCount, List<String> listLikeCount, List<String> listUrl) {
            mListId.addAll(listId);
            mListImageUrl.addAll(listImageUrl);
            mListUserName.addAll(listUserName);
            mListTitle.addAll(listTitle);
            mListDate.addAll(listDate);
            mListReadCount.addAll(listReadCount);
            mListLikeCount.addAll(listLikeCount);
            mListUrl.addAll(listUrl);
            notifyDataSetChanged();
            updateTextTip();
        }

        /**
         * Replaces all rows by keeping the caller's list objects themselves, so later deletions
         * here change those same lists.
         */
        public void setData(List<String> listId, List<String> listImageUrl, List<String> listUserName, List<String> listTitle, List<String> listDate, List<String> listReadCount, List<String> listLikeCount, List<String> listUrl) {
            mListId = listId;
            mListImageUrl = listImageUrl;
            mListUserName = listUserName;
            mListTitle = listTitle;
            mListDate = listDate;
            mListReadCount = listReadCount;
            mListLikeCount = listLikeCount;
            mListUrl = listUrl;
            notifyDataSetChanged();
            updateTextTip();
        }

        private void updateTextTip() {
            if (mListUrl.size() > 0) {
                mTextRefreshTip.setVisibility(View.GONE);
            } else {
                mTextRefreshTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            // mListUrl can only become null if setData is handed null, in which case the list
            // shows zero rows.
            return mListUrl != null ? mListUrl.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a freshly inflated row looks up its children and attaches the shared click
            // listeners. Recycled rows get the same holder back from the view's tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_article_with_author, parent, false);
                holder = new ViewHolder();
                holder.imageHead = (ImageView) convertView.findViewById(R.id.imageHead);
                holder.textUsername = (TextView) convertView.findViewById(R.id.textUsername);
                holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.textTime = (TextView) convertView.findViewById(R.id.textDate);
                holder.textReadCount = (TextView) convertView.findViewById(R.id.textReadCount);
                holder.textLikeCount = (TextView) convertView.findViewById(R.id.textLikeCount);
                holder.btnDelete = convertView.findViewById(R.id.btnDelete);

                holder.textTitle.setOnClickListener(mOnTitleClickListener);
                holder.btnDelete.setOnClickListener(mOnDeleteClickListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textUsername.setText(mListUserName.get(position));
            holder.textTitle.setText(mListTitle.get(position));
            holder.textTime.setText(mListDate.get(position));
            holder.textReadCount.setText(mListReadCount.get(position));
            holder.textLikeCount.setText(mListLikeCount.get(position));

            // The position is tagged on every bind, because a recycled view still carries its old
            // row's position and a click would otherwise act on the wrong row.
            holder.textTitle.setTag(position);
            holder.btnDelete.setTag(position);

            // Cleared first so a recycled row does not show the previous article's image while the
            // new one loads.
            holder.imageHead.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(mListImageUrl.get(position), holder.imageHead, mImageLoaderOptions);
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

        /**
         * Finds the row from the tag set in getView and opens that article's URL in WebActivity.
         */
        private View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                String articleUrl = mListUrl.get(position);
                WebActivity.start(CollectionListActivity.this, articleUrl, null, null, false, true);
            }
        };

        private View.OnClickListener mOnDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View deleteButton = view;
                final QBLPopupDialog popupDialog = new QBLPopupDialog(CollectionListActivity.this, "提示", "确定删除吗", "取消", "确定");
                popupDialog.setOnYesClickListener(new View.OnClickListener() {
                    // The position is read when the dialog is built, so confirming deletes the row
                    // whose button was tapped, even if that button's tag is changed afterwards.
                    private int position = (Integer) deleteButton.getTag();

                    @Override
                    public void onClick(View view) {
                        deleteArticleItem(position);
                        popupDialog.dismiss();
                    }
                });
                popupDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });
                popupDialog.show();
            }
        };

        /**
         * Images are cached in memory and on disk and scaled exactly to the view. They are decoded
         * as RGB_565 at two bytes per pixel instead of four, which halves the bitmap memory for
         * each row image.
         */
        private DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
