/*
 * Shows the current user's own articles with pull-to-refresh, load-more paging, tap-to-open and
 * confirmed deletion. onCreate injects the views, creates mUIHandler on the main thread and wires
 * the listeners in initView, and onStart starts a page-one refresh. Requests run as
 * RequestArticleListTask on ThreadPool, with mUIHandler and this activity as their
 * ArticleListDataChangedListener. Its setData, addData, setNextPage and finishLoading feed the
 * inner adapter and mNextPageId. The refresh layout's refreshing and loading flags keep a refresh
 * and a load-more from running together. mUIHandler also tags the tasks so that onDestroy can
 * cancel them.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.article.ArticleListData;
import com.lanvozo.veface.controller.article.ArticleListDataChangedListener;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.task.DeleteArticleTask;
import com.lanvozo.veface.task.RequestArticleListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;

public class MyArticleListActivity extends
        BaseActivity implements ArticleListDataChangedListener,AdapterView.OnItemClickListener {
    protected int mChannel = Constants.ArticleChannel.DEFAULT; // 频道
    protected String mSrc = Constants.ArticleSource.MINE; // 列表来源
    /**
     * Changed only through setNextPage. loadMore sends it and stops once it is "0", while
     * refreshes always ask for page "1" directly.
     */
    protected String mNextPageId = "1"; // 下一页Id

    /**
     * Built in initView. All list contents live in its ArticleListData, which the click and delete
     * paths read by index.
     */
    protected ArticleListAdapter mArticleListAdapter; // 适配器

    @InjectView(R.id.head) View mHead;
    @InjectView(R.id.btnBack) View mBtnBack;
    @InjectView(R.id.refresh) ExtendedRefreshLayout mRefreshLayout;
    @InjectView(R.id.listArticle) ListView mList;
    @InjectView(R.id.logo) protected View mLogo;
    @InjectView(R.id.textRefreshTip) TextView mTextRefreshTip;


    /**
     * Created in onCreate on the main thread. It is passed to every request task and is the tag
     * used to cancel them.
     */
    Handler mUIHandler;

    public static void start(Context packageContext) {
        Intent i = new Intent();
        i.setClass(packageContext, MyArticleListActivity.class);
        packageContext.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article_list);
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by the handler tag, then dropping anything already posted, keeps results from
        // arriving at a destroyed activity.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null); // 清空待处理的回调和消息
    }

    protected void initView() {
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                scrollToTop();
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        mArticleListAdapter = new ArticleListAdapter();

        mList.setOnItemClickListener(this); // 给ListView设置监听器,监听文章条目点击事件

        // 在设置适配器前先添加一个空HeaderView,设置后再移除
        View headerView = new View(this);
        // Adding a header before setAdapter makes the ListView wrap the adapter for header and
        // footer support. On platform versions that allow headers only before setAdapter, this
        // lets some be added later. Removing the header leaves no visible row.
        mList.addHeaderView(headerView);
        mList.setAdapter(mArticleListAdapter);
        mList.removeHeaderView(headerView);

        /** 设置下拉刷新监听器 */
        mTextRefreshTip.setText("还没有发表过文章，快去发表吧");
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                requestRefreshList();
            }
        });
        /** 设置加载监听器 */
        mRefreshLayout.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override public void onLoad() {
                loadMore();
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, for example back from WebActivity, so the list
        // is reloaded from page one each time.
        mRefreshLayout.setRefreshing(true);
        doRefreshList();
    }

    /**
     * 文章列表返回顶端
     */
    protected void scrollToTop(){
        // 返回顶部
        mList.smoothScrollToPosition(0);
    }

    /**
     * 请求刷新列表
     */
    protected void requestRefreshList() {
        // A pull during a load-more is cancelled at once, so at most one request type runs.
        if(mRefreshLayout.isLoading()){
            mRefreshLayout.setRefreshing(false);
            return;
        }
        mRefreshLayout.setRefreshing(true);
        doRefreshList();
    }

    /**
     * 执行请求刷新列表的操作
     */
    protected void doRefreshList() {
        // Refresh mode always requests page "1", whatever mNextPageId holds.
        ThreadTask threadTask = new RequestArticleListTask(mUIHandler,this,RequestArticleListTask.REFRESH_MODE,
                UserInfo.getUserId(), "1", mSrc);
        ThreadPool.getPool().addTask(threadTask);
    }

    /**
     * Clears the refresh flag that loadMore checks, so a load-more is refused until this is
     * called.
     */
    public void finishRefreshing(){
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载更多
     */
    public void loadMore(){
        // Mirrors requestRefreshList: a load-more during a refresh ends immediately without a
        // request.
        if(mRefreshLayout.isRefreshing()){
            finishLoading(false);
            return;
        }
        if("0".equals(mNextPageId)) { // 已经是最后一页
            finishLoading(false);
            return;
        }
        // Setting loading before queuing the task makes a pull during the load get refused by
        // requestRefreshList.
        mRefreshLayout.setLoading(true);
        ThreadTask threadTask = new RequestArticleListTask(mUIHandler,this,RequestArticleListTask.LOAD_MODE,
                UserInfo.getUserId(), mNextPageId, mSrc);
        ThreadPool.getPool().addTask(threadTask);
    }

    /**
     * Clears the loading flag, after which the next refresh or load-more is accepted.
     */
    @Override public void finishLoading(boolean isResponseOK) {
        mRefreshLayout.setLoading(false);
    }

    /** 删除列表中条目 */
    protected void deleteItem(int position){
        // position is a data index taken from the delete button's tag. The delete request is
        // queued and the row is removed locally right away, without waiting for the task.
        DeleteArticleTask deleteArticleTask = new DeleteArticleTask(UserInfo.getUserId(),mArticleListAdapter.mData.mListId.get(position));
        ThreadPool.getPool().addTask(deleteArticleTask);
        mArticleListAdapter.removeData(position);
    }

    @Override public void setNextPage(String pageId) {
        mNextPageId = pageId;
    }

    @Override public void setData(ArrayList listImageUrl, ArrayList listTitle, ArrayList listDate,
                                  ArrayList listReadCount, ArrayList listShareCount, ArrayList listId,
                                  ArrayList listUrl, ArrayList listType) {
        mArticleListAdapter.setData(listImageUrl, listTitle, listDate, listReadCount, listShareCount, listId, listUrl, listType);
    }

    @Override public void addData(ArrayList listImageUrl, ArrayList listTitle, ArrayList listDate,
                                  ArrayList listReadCount, ArrayList listShareCount,
                                  ArrayList listId, ArrayList listUrl, ArrayList listType) {
        mArticleListAdapter.addData(listImageUrl, listTitle, listDate, listReadCount, listShareCount, listId, listUrl, listType);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > (mArticleListAdapter.getCount() - mList.getFooterViewsCount()) || position <= (mList.getHeaderViewsCount()-1)) {
            return;
        }
        // ListView positions count header rows first. With one header, a click at position 3 maps
        // to data index 2. With none, the position is used as is.
        int pos = position - mList.getHeaderViewsCount(); // 要减掉Header的大小
        String articleId = mArticleListAdapter.mData.mListId.get(pos);
        String url = mArticleListAdapter.mData.mListUrl.get(pos);
        String type = mArticleListAdapter.mData.mListType.get(pos);
        // The id, URL and type come from the same index of three parallel lists, so those lists
        // must stay aligned.
        WebActivity.start(this, url, articleId, type, true, true);
    }

    /**
     * 文章列表适配器
     */
    public class ArticleListAdapter extends BaseAdapter {
        /**
         * Null until the first setData or addData, and getCount and updateTextTip treat null as an
         * empty list.
         */
        private ArticleListData mData = null; // 数据

        /**
         * Shows a stub while loading and the app icon for an empty or failed URI, caching images
         * in memory and on disk. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
         */
        protected DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_stub) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_veface) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_veface) //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();//构建完成

        /**
         * 新增数据
         */
        public void addData(ArrayList<String> listImageUrl, ArrayList<String> listTitle, ArrayList<String> listDate,
                            ArrayList<String> listReadCount, ArrayList<String> listShareCount,
                            ArrayList<String> listId, ArrayList<String> listUrl, ArrayList<String> listType) {
            // On the first page the append becomes a plain set.
            if (mData == null) {
                setData(listImageUrl, listTitle, listDate, listReadCount, listShareCount, listId, listUrl, listType);
                return;
            }
            // Index i of all eight lists describes one article, so each list must get the same
            // number of entries to stay aligned.
            mData.mListImageUrl.addAll(listImageUrl);
            mData.mListTitle.addAll(listTitle);
            mData.mListDate.addAll(listDate);
            mData.mListReadCount.addAll(listReadCount);
            mData.mListShareCount.addAll(listShareCount);
            mData.mListId.addAll(listId);
            mData.mListUrl.addAll(listUrl);
            mData.mListType.addAll(listType);
            notifyDataSetChanged();
        }

        /**
         * 设置数据
         */
        public void setData(ArrayList<String> listImageUrl, ArrayList<String> listTitle, ArrayList<String> listDate,
                            ArrayList<String> listReadCount, ArrayList<String> listShareCount, ArrayList<String> listId,
                            ArrayList<String> listUrl, ArrayList<String> listType) {
            if (mData == null) {
                // The ArticleListData is created once with mChannel and reused. Later calls only
                // swap its lists.
                mData = new ArticleListData(mChannel);
            }
            // The caller's list objects are stored by reference, so later addAll and remove calls
            // change those same lists.
            mData.mListImageUrl = listImageUrl;
            mData.mListTitle = listTitle;
            mData.mListDate = listDate;
            mData.mListReadCount = listReadCount;
            mData.mListShareCount = listShareCount;
            mData.mListId = listId;
            mData.mListUrl = listUrl;
            mData.mListType = listType;
            notifyDataSetChanged();
        }

        public void removeData(int position){
            // Each remove(int) drops by index and shifts later items down. Deleting index 2 of 5
            // moves items 3 and 4 to 2 and 3, and notifyDataSetChanged rebinds rows so the button
            // tags match again.
            mData.mListImageUrl.remove(position);
            mData.mListTitle.remove(position);
            mData.mListDate.remove(position);
            mData.mListReadCount.remove(position);
            mData.mListShareCount.remove(position);
            mData.mListId.remove(position);
            mData.mListUrl.remove(position);
            mData.mListType.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Every data change also refreshes the empty-list tip, so the tip cannot fall out of step
         * with the contents.
         */
        @Override public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            updateTextTip();
        }

        public void updateTextTip() {
            // The logo and tip show whenever there is no data, including before the first
            // response.
            if (mData != null && mData.getCount() > 0) {
                // 隐藏列表为空时的提示
                mLogo.setVisibility(View.GONE);
                mTextRefreshTip.setVisibility(View.GONE);
            } else {
                // 显示列表为空时的提示
                mLogo.setVisibility(View.VISIBLE);
                mTextRefreshTip.setVisibility(View.VISIBLE);
            }
        }

        @Override public int getCount() {
            return (mData != null) ? mData.getCount() : 0;
        }

        /**
         * Callers read mData directly by index, so no item object or id is provided.
         */
        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_article, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                viewHolder.textTime = (TextView) convertView.findViewById(R.id.textDate);
                viewHolder.textReadCount = (TextView) convertView.findViewById(R.id.textReadCount);
                viewHolder.textShareCount = (TextView) convertView.findViewById(R.id.textShareCount);

                viewHolder.btnDelete = convertView.findViewById(R.id.btnDelete);
                // One shared listener serves every row, and it finds its row only through the
                // button's tag.
                viewHolder.btnDelete.setOnClickListener(mOnDeleteButtonClickListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textTitle.setText(mData.mListTitle.get(position));
            viewHolder.textTime.setText(mData.mListDate.get(position));
            viewHolder.textReadCount.setText(mData.mListReadCount.get(position));
            viewHolder.textShareCount.setText(mData.mListShareCount.get(position));

            // The tag is rewritten on every bind because a recycled row may now show a different
            // position.
            viewHolder.btnDelete.setTag(position);

            ImageLoader.getInstance().displayImage(mData.mListImageUrl.get(position), viewHolder.image, mImageLoaderOptions); // 初始化图片

            return convertView;
        }

        protected View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View deleteButton) {
                final QBLPopupDialog popupDialog = new QBLPopupDialog(MyArticleListActivity.this,
                        "提示", "确定删除吗", "取消", "确定");
                popupDialog.setOnYesClickListener(new View.OnClickListener() {
                    // The position is read from the tag when the dialog opens, not when Yes is
                    // pressed.
                    private int position = (Integer) deleteButton.getTag();
                    @Override
                    public void onClick(View v) {
                        deleteItem(position);
                        // The dialog closes only after the delete task is queued and the row is
                        // removed.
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

        public class ViewHolder {
            ImageView image;
            TextView textTitle;
            TextView textTime;
            TextView textReadCount;
            TextView textShareCount;
            View btnDelete;
        }
    }
}
