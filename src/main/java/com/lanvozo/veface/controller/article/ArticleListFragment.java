/*
 * Shows a lazily loaded, paged list of articles filtered by keyword, channel and source. On first
 * load it shows the channel's cached data for the public source, then requests page 1 through
 * RequestArticleListTask on the thread pool, handing itself over as the listener for setNextPage,
 * setData, addData, finishRefreshing and finishLoading. Pull-to-refresh replaces the rows, while
 * load-more appends the page named by mNextPageId, with "0" ending paging; the two are kept
 * mutually exclusive. The inner adapter owns an ArticleListData and caches public, keyword-free
 * results. It also tracks one selected row, whose URL is copied into the container activity's URL
 * field, and a delete that, once confirmed, removes the article on the server and locally.
 */
package com.lanvozo.veface.controller.article;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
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
import com.lanvozo.veface.cache.ACache;
import com.lanvozo.veface.cache.CacheKey;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.task.DeleteArticleTask;
import com.lanvozo.veface.task.RequestArticleListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.LazyFragment;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;

public class ArticleListFragment
        extends LazyFragment implements ArticleListDataChangedListener, AdapterView.OnItemClickListener {
    /**
     * Receives the selected article's URL through getEditUrl; it is reset from getActivity in
     * onCreate.
     */
    protected ShareUrlActivity mContainerActivity;
    protected String mKeyWord;
    protected int mChannel = 0;
    protected String mSrc = Constants.ArticleSource.PUBLIC;
    @InjectView(R.id.refresh)
    ExtendedRefreshLayout mRefreshLayout;
    @InjectView(R.id.listArticle)
    ListView mList;
    @InjectView(R.id.logo)
    protected View mLogo;
    @InjectView(R.id.textRefreshTip)
    TextView mTextRefreshTip;
    /**
     * Created in onCreateView on the main thread and passed to every RequestArticleListTask;
     * onDestroyView also uses it as the tag for cancelling those tasks.
     */
    Handler mUIHandler;
    /**
     * Page id for the next load-more; refresh and filter changes reset it to "1", and "0" makes
     * loadMore stop.
     */
    protected String mNextPageId = "1";
    protected ArticleListAdapter mArticleListAdapter;
    protected ACache mArticleListCache;
    /**
     * Data index of the highlighted row, or -1 when none is selected.
     */
    protected int mSelectItemPosition = -1;

    /**
     * The filters are set directly on the fields; onSaveInstanceState keeps them so a recreated
     * fragment can read them back in onCreate.
     */
    public static Fragment newInstance(ShareUrlActivity containerActivity, String keyword, int channel, String src) {
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.mContainerActivity = containerActivity;
        fragment.mKeyWord = keyword;
        fragment.mChannel = channel;
        fragment.mSrc = src;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same named cache that ArticleListData reads and writes.
        mArticleListCache = ACache.get(getActivity(), CacheKey.ARTICLE_List);
        // A fragment the framework restores is built without newInstance, so its container and
        // filters are set here.
        mContainerActivity = (ShareUrlActivity) getActivity();
        // Without saved state, the values set by newInstance or the field defaults are kept.
        if (savedInstanceState != null) {
            mKeyWord = savedInstanceState.getString("KeyWord");
            mChannel = savedInstanceState.getInt("Channel");
            mSrc = savedInstanceState.getString("Src");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KeyWord", mKeyWord);
        outState.putInt("Channel", mChannel);
        outState.putString("Src", mSrc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_article_list, container, false);
        ButterKnife.inject(this, v);
        mUIHandler = new Handler();
        initView();
        onPrepared();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending tasks are cancelled before the handler's queue is cleared, so no task can post a
        // result after the clearing step.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    protected void initView() {
        mArticleListAdapter = new ArticleListAdapter();

        mList.setOnItemClickListener(this);

        // Adding a header before setAdapter makes the ListView wrap the adapter in a header-aware
        // one; removing it right after leaves zero headers but keeps the wrapper, so onItemClick
        // sees a header count of 0.
        View headerView = new View(getActivity());
        mList.addHeaderView(headerView);// 增加一个空的 header
        mList.setAdapter(mArticleListAdapter);
        mList.removeHeaderView(headerView);

        // The mine source gets its own empty-list tip text; the others keep the layout's text.
        if (mSrc.equals(Constants.ArticleSource.MINE)) {
            mTextRefreshTip.setText("还没有发表过文章，快去发表吧");
        }

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefreshList();
            }
        });

        mRefreshLayout.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });

        onPrepared();
    }

    /**
     * Posted rather than run inline, then shows the spinner, fills the adapter from cache for the
     * public source only, and lets notifyDataSetChanged update the empty state through onUpdate
     * before page 1 is requested.
     */
    @Override
    protected void lazyLoad() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                // 初始化本地缓存
                if (mSrc.equals(Constants.ArticleSource.PUBLIC)) {
                    mArticleListAdapter.loadFromCache(ArticleListData.fromCache(mChannel));
                }
                mArticleListAdapter.notifyDataSetChanged();// 显示缓存
                doRefreshList();// 然后刷新
            }
        });

    }

    protected void scrollToTop() {
        mList.smoothScrollToPosition(0);
    }

    /**
     * 执行刷新，执行前判断状态
     */
    protected void requestRefreshList() {
        // Refresh is refused while a load-more is running, and the spinner the gesture started is
        // turned off again.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        mRefreshLayout.setRefreshing(true);
        doRefreshList();
    }

    /**
     * 执行刷新，直接马上刷新
     */
    protected void doRefreshList() {
        // Page 1 replaces every row, so an old selection index would point at a different article.
        mSelectItemPosition = -1;
        // Passes 0 and page "1" here, while loadMore passes 1 and mNextPageId; both pass the
        // current keyword, channel, user id and source.
        ThreadTask task = new RequestArticleListTask(mUIHandler, this, 0, mKeyWord, mChannel, UserInfo.getUserId(), "1", mSrc);
        ThreadPool.getPool().addTask(task);
    }

    @Override
    public void finishRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    public void loadMore() {
        // A load-more during a refresh, or after the last page ("0"), just clears the loading
        // indicator.
        if (mRefreshLayout.isRefreshing()) {
            finishLoading(false);
            return;
        }
        if ("0".equals(mNextPageId)) {
            finishLoading(false);
            return;
        }
        mRefreshLayout.setLoading(true);
        ThreadTask task = new RequestArticleListTask(mUIHandler, this, 1, mKeyWord, mChannel, UserInfo.getUserId(), mNextPageId, mSrc);
        ThreadPool.getPool().addTask(task);
    }

    @Override
    public void finishLoading(boolean onError) {
        mRefreshLayout.setLoading(false);
    }

    protected void deleteItem(int position) {
        // 从服务器删除
        ThreadPool.getPool().addTask(new DeleteArticleTask(UserInfo.getUserId(), mArticleListAdapter.mData.mListId.get(position)));
        // 删除选择
        if (mSelectItemPosition == position) {
            mSelectItemPosition = -1;
        } else if (mSelectItemPosition > position) {
            mSelectItemPosition--;
        }
        // 从本地删除
        mArticleListAdapter.removeData(position);
    }

    @Override
    public void setNextPage(String page) {
        mNextPageId = page;
    }

    @Override
    public void setData(ArrayList imageList, ArrayList titleList, ArrayList dateList, ArrayList readCountList, ArrayList shareCountList, ArrayList idList, ArrayList urlList, ArrayList typeList) {
        mArticleListAdapter.setData(imageList, titleList, dateList, readCountList, shareCountList, idList, urlList, typeList);
    }

    @Override
    public void addData(ArrayList imageList, ArrayList titleList, ArrayList dateList, ArrayList readCountList, ArrayList shareCountList, ArrayList idList, ArrayList urlList, ArrayList typeList) {
        mArticleListAdapter.addData(imageList, titleList, dateList, readCountList, shareCountList, idList, urlList, typeList);
    }

    /**
     * The page is reset only when the channel really changes.
     */
    protected void setChannel(int c) {
        if (c == mChannel) {
            return;
        }
        mChannel = c;
        setNextPage("1");
    }

    protected void setKeyWord(String keyWord) {
        // An equal non-null keyword is ignored, while setting null always resets the page to "1".
        if (keyWord != null && keyWord.equals(mKeyWord)) {
            return;
        }
        mKeyWord = keyWord;
        setNextPage("1");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 防止点击 footer view
        if (position <= mArticleListAdapter.getCount() - mList.getFooterViewsCount() && position > mList.getHeaderViewsCount() - 1) {
            int index = position - mList.getHeaderViewsCount();
            String articleId = mArticleListAdapter.mData.mListId.get(index);
            String url = mArticleListAdapter.mData.mListUrl.get(index);
            String type = mArticleListAdapter.mData.mListType.get(index);
            WebActivity.start(getActivity(), url, articleId, type, true, true);
        }
    }

    /**
     * mData stays null until loadFromCache or setData fills it, and every method that touches rows
     * relies on its eight lists staying aligned.
     */
    public class ArticleListAdapter extends BaseAdapter {
        private ArticleListData mData = null;
        /**
         * Background of the selected row; all other rows use the btn_white_selector drawable.
         */
        private int mSelectItemBackgroundColor = getResources().getColor(R.color.gray_darker);
        // 异步载入图片所用的参数
        protected DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_stub) // 显示正在加载时得图片
                .showImageForEmptyUri(R.drawable.ic_veface) // 设置网址为空时显示的图片
                .showImageOnFail(R.drawable.ic_veface) // 设置加载图片错误时显示的图片
                .cacheInMemory(true) // 是否把加载过的图片放入缓存中，下次加载减少网络压力
                .cacheOnDisk(true) // 同上
                .imageScaleType(ImageScaleType.EXACTLY) // 图片等比例显示，图片可能不能全部显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 使用16位相素
                .build();
        protected View.OnClickListener mOnSelectButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the row position that getView stores on the button at each bind.
                int position = (int) view.getTag();

                // Selecting a new row redraws the list for the highlight and copies that row's URL
                // into the container's URL field; tapping the selected row again clears both.
                if (mSelectItemPosition != position) {// 选中一个之前未选中的项
                    mSelectItemPosition = position;
                    mArticleListAdapter.notifyDataSetChanged();
                    String url = mData.mListUrl.get(mSelectItemPosition);
                    mContainerActivity.getEditUrl().setText(url);
                } else {// 取消选择
                    mSelectItemPosition = -1;
                    mContainerActivity.getEditUrl().getText().clear();
                    notifyDataSetChanged();
                }
            }
        };
        protected View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View deleteButton) {
                final QBLPopupDialog popupDialog = new QBLPopupDialog(getActivity(), "提示", "确定删除吗", "取消", "确定");
                popupDialog.setOnYesClickListener(new View.OnClickListener() {
                    // Captured when the dialog is built, so the confirmation deletes the row that
                    // was tapped even if tags change later.
                    private int position;

                    {
                        position = (int) deleteButton.getTag();
                    }

                    @Override
                    public void onClick(View v) {
                        deleteItem(position);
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

        /**
         * Replaces the data without notifying; lazyLoad calls notifyDataSetChanged right after.
         */
        public void loadFromCache(ArticleListData data) {
            mData = data;
        }

        public void addData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList) {
            // With no data yet this behaves like setData, caching included; otherwise each page is
            // appended to all eight lists in the same order, and appended pages are not written to
            // the cache here.
            if (mData == null) {
                setData(imageList, titleList, dateList, readCountList, shareCountList, idList, urlList, typeList);
            } else {
                mData.mListImageUrl.addAll(imageList);
                mData.mListTitle.addAll(titleList);
                mData.mListDate.addAll(dateList);
                mData.mListReadCount.addAll(readCountList);
                mData.mListShareCount.addAll(shareCountList);
                mData.mListId.addAll(idList);
                mData.mListUrl.addAll(urlList);
                mData.mListType.addAll(typeList);
                notifyDataSetChanged();// 顺带调用 onUpdate()
            }
        }

        public void setData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList) {
            // The lists are held as given rather than copied, and the channel id is taken when the
            // data object is first created.
            if (mData == null) {
                mData = new ArticleListData(mChannel);
            }
            mData.mListImageUrl = imageList;
            mData.mListTitle = titleList;
            mData.mListDate = dateList;
            mData.mListReadCount = readCountList;
            mData.mListShareCount = shareCountList;
            mData.mListId = idList;
            mData.mListUrl = urlList;
            mData.mListType = typeList;
            saveData();
            notifyDataSetChanged();
        }

        /**
         * Drops the same index from all eight lists, then re-saves and redraws so the cache
         * matches the visible list.
         */
        public void removeData(int position) {
            mData.mListImageUrl.remove(position);
            mData.mListTitle.remove(position);
            mData.mListDate.remove(position);
            mData.mListReadCount.remove(position);
            mData.mListShareCount.remove(position);
            mData.mListId.remove(position);
            mData.mListUrl.remove(position);
            mData.mListType.remove(position);

            saveData();
            notifyDataSetChanged();
        }

        public void saveData() {
            // Only the public source with a null or empty keyword is cached, so search results
            // never overwrite a channel's cache.
            if (mSrc.equals(Constants.ArticleSource.PUBLIC) && (mKeyWord == null || "".equals(mKeyWord))) {// 关键字搜索不保存缓存
                if (mData != null) {
                    mData.save();
                }
            }
        }

        /**
         * Every data change also updates the empty-state views through onUpdate.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            onUpdate();
        }

        public void onUpdate() {
            // The logo and refresh tip show whenever there are no rows, including when mData is
            // null.
            if (mData != null && mData.getCount() > 0) {
                mLogo.setVisibility(View.GONE);
                mTextRefreshTip.setVisibility(View.GONE);
            } else {
                mLogo.setVisibility(View.VISIBLE);
                mTextRefreshTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.getCount();
        }

        /**
         * Items and ids are not exposed; callers read rows from mData by index.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows get a ViewHolder and the select listener once; recycled rows reuse both
            // through the view's tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_article, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                viewHolder.textTime = (TextView) convertView.findViewById(R.id.textDate);
                viewHolder.textReadCount = (TextView) convertView.findViewById(R.id.textReadCount);
                viewHolder.textShareCount = (TextView) convertView.findViewById(R.id.textShareCount);
                viewHolder.btnSelect = convertView.findViewById(R.id.btnSelect);
                viewHolder.btnSelect.setOnClickListener(mOnSelectButtonClickListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 数据获取、设置
            viewHolder.textTitle.setText(mData.mListTitle.get(position));
            viewHolder.textTime.setText(mData.mListDate.get(position));
            viewHolder.textReadCount.setText(mData.mListReadCount.get(position));
            viewHolder.textShareCount.setText(mData.mListShareCount.get(position));

            // 实现item的选中效果
            if (position == mSelectItemPosition) {
                convertView.setBackgroundColor(mSelectItemBackgroundColor);
            } else {
                convertView.setBackgroundResource(R.drawable.btn_white_selector);
            }

            // Re-tagged on every bind so a recycled button reports the row it currently shows.
            viewHolder.btnSelect.setTag(position);

            // 异步加载图片
            ImageLoader.getInstance().displayImage(mData.mListImageUrl.get(position), viewHolder.image, mImageLoaderOptions);

            return convertView;
        }

        public class ViewHolder {
            ImageView image;
            TextView textTitle;
            TextView textTime;
            TextView textReadCount;
            TextView textShareCount;
            View btnSelect;
        }
    }
}
