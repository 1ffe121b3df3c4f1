/*
 * Shows one channel's articles in a pull-to-refresh list whose header is an auto-cycling image
 * banner. On the first lazy load it fills the banner and the list from the per-channel cache, then
 * queues two background tasks that fetch the banner and the first page, passing this fragment as
 * their listener, whose methods here replace or append the data and persist it. Pull-down refresh
 * and load-more are kept from overlapping through the refresh layout's refreshing and loading
 * flags, and paging stops once the next page id is "0". Clicks on a banner image or a list row
 * open that item's URL in WebActivity.
 */
package com.lanvozo.veface.controller.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.lanvozo.veface.controller.article.ArticleListData;
import com.lanvozo.veface.controller.article.ArticleListDataChangedListener;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.task.RefreshArticleImageBannerTask;
import com.lanvozo.veface.task.RequestArticleListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.ExtendedRefreshLayout;
import com.lanvozo.veface.uikit.ImageCycleView;
import com.lanvozo.veface.uikit.LazyFragment;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;

public class ArticleListWithImageCycleFragment extends LazyFragment implements ArticleListDataChangedListener, AdapterView.OnItemClickListener {

    public static ArticleListWithImageCycleFragment newInstance() {
        return new ArticleListWithImageCycleFragment();
    }

    /**
     * Created in onCreateView. It is used to post UI work and also as the tag by which
     * onDestroyView cancels background tasks.
     */
    Handler mUIHandler;

    /**
     * Used in every cache lookup and request, so setChannelId must be called before lazyLoad runs.
     */
    protected int mChannelId = 0;
    protected String mSrc = Constants.ArticleSource.PUBLIC;
    /**
     * Page requested by the next load-more. It starts at "1", is replaced through setNextPage, and
     * the value "0" stops further paging.
     */
    public String mNextPageId = "1";

    @InjectView(R.id.refresh)
    protected ExtendedRefreshLayout mRefreshLayout;
    @InjectView(R.id.listArticle)
    protected ListView mList;
    @InjectView(R.id.logo)
    protected View mLogo;
    @InjectView(R.id.textRefreshTip)
    protected TextView mTextRefreshTip;

    protected ArticleListAdapter mArticleListAdapter;
    protected ImageCycleView mImageCycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        // Fields must be injected before initView, which immediately uses mList and
        // mRefreshLayout.
        ButterKnife.inject(this, view);
        // The handler must exist before lazyLoad runs, since lazyLoad posts to it.
        mUIHandler = new Handler();
        initView();
        onPrepared();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels background tasks tagged with the handler and drops pending posts such as the
        // lazyLoad runnable, so no callback touches views that are gone.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化显示
     */
    private void initView() {

        // The banner is built in code and sized to the screen width before it becomes the list
        // header.
        mImageCycleView = new ImageCycleView(getActivity(), null);
        setImageCycleLayout();

        // Adding the header before setAdapter is required on older Android versions. With this one
        // header, list positions run one ahead of adapter indices, and onItemClick accounts for
        // that offset.
        mList.addHeaderView(mImageCycleView);
        mArticleListAdapter = new ArticleListAdapter();
        mList.setAdapter(mArticleListAdapter);
        // Stays hidden until the adapter's onUpdate finds at least one article.
        mList.setVisibility(View.GONE);
        mList.setOnItemClickListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });

        mRefreshLayout.setOnLoadListener(new ExtendedRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner cycles only while the fragment is resumed; onPause stops it.
        mImageCycleView.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageCycleView.pauseImageCycle();
    }

    @Override
    protected void lazyLoad() {
        // The work is posted rather than run inline. Cached banner and articles appear at once
        // with the spinner on, then doRefresh fetches fresh data.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);

                ImageCycleData imageCycleData = ImageCycleData.fromCache(mChannelId);
                ArticleListData articleListData = ArticleListData.fromCache(mChannelId);
                mImageCycleView.setImageResources(imageCycleData, mImageCycleViewListener);
                // The cached object becomes the adapter's backing data, so later appends change it
                // in place.
                mArticleListAdapter.loadFromCache(articleListData);
                mArticleListAdapter.notifyDataSetChanged();

                doRefresh();
            }
        });

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // mImageCycleView is only created in initView, so visibility changes that arrive before
        // the view exists are skipped.
        if (mImageCycleView != null) {
            mImageCycleView.startImageCycle();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (mImageCycleView != null) {
            mImageCycleView.pauseImageCycle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width changes on rotation, so the banner height is recomputed.
        setImageCycleLayout();
    }

    protected void setImageCycleLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Height is width scaled by 27/67, with the integer division done first. A width of 1080
        // gives 1080 / 67 = 16, then 16 * 27 = 432 pixels.
        mImageCycleView.setLayoutParams(new AbsListView.LayoutParams(width, width / 67 * 27));
    }

    protected void scrollToTop() {
        mList.smoothScrollToPosition(0);
    }

    /**
     * 请求刷新
     */
    protected void requestRefresh() {
        // A load-more already in progress cancels the pull-down, so the two never run together.
        // loadMoreData applies the same rule in the other direction.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            mRefreshLayout.setRefreshing(true);
            doRefresh();
        }
    }

    private void doRefresh() {
        String userId = UserInfo.getUserId();

        // Both tasks get the UI handler and this fragment as listener. The list request uses type
        // 0 with page "1", unlike the type 1 request in loadMoreData, which passes mNextPageId.
        ThreadTask refreshArticleImageBannerTask = new RefreshArticleImageBannerTask(mUIHandler, this, mChannelId, userId, mSrc);
        ThreadTask requestArticleListTask = new RequestArticleListTask(mUIHandler, this, 0, "", mChannelId, userId, "1", mSrc);
        ThreadPool.getPool().addTask(refreshArticleImageBannerTask);
        ThreadPool.getPool().addTask(requestArticleListTask);
    }

    @Override
    public void finishRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {

        // If a refresh is running, the load is ended at once. A next page id of "0" means no more
        // pages, so in that case the footer spinner is also just stopped.
        if (mRefreshLayout.isRefreshing()) {
            finishLoading(false);
        } else if ("0".equals(mNextPageId)) {
            finishLoading(false);
        } else {
            String userId = UserInfo.getUserId();
            // Type 1 with mNextPageId appends the next page. The task is tagged with the handler,
            // so onDestroyView cancels it.
            ThreadTask task = new RequestArticleListTask(mUIHandler, this, 1, "", mChannelId, userId, mNextPageId, mSrc);
            task.setTag(mUIHandler);
            ThreadPool.getPool().addTask(task);
        }

    }

    @Override
    public void finishLoading(boolean hasError) {
        // hasError is not consulted; the loading indicator is cleared either way.
        mRefreshLayout.setLoading(false);
    }


    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setImage(ArrayList<String> ids, ArrayList<String> type, ArrayList<String> titleList, ArrayList<String> imageList, ArrayList<String> urls) {

        // Replaces the banner data wholesale and caches it under this channel for the next cold
        // start, then displays it.
        ImageCycleData imageCycleData = new ImageCycleData(mChannelId);
        imageCycleData.idList = ids;
        imageCycleData.typeList = type;
        imageCycleData.titleList = titleList;
        imageCycleData.imageUrlList = imageList;
        imageCycleData.urlList = urls;
        imageCycleData.save();

        mImageCycleView.setImageResources(imageCycleData, mImageCycleViewListener);
    }

    @Override
    public void setNextPage(String nextPageId) {
        mNextPageId = nextPageId;
    }

    @Override
    public void setData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList) {
        // Full replacement of the list; the adapter also saves it to the cache.
        mArticleListAdapter.setData(imageList, titleList, dateList, readCountList, shareCountList, idList, urlList, typeList);
    }

    @Override
    public void addData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList) {
        // Appends a page. The appended rows are saved only when no data existed yet.
        mArticleListAdapter.addData(imageList, titleList, dateList, readCountList, shareCountList, idList, urlList, typeList);
    }

    protected ImageCycleView.ImageCycleViewListener mImageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView, ImageCycleData data) {
            // Clicks are ignored while any banner list is missing. position indexes the parallel
            // id, type and URL lists.
            if (!data.isEmpty()) {
                String url = data.urlList.get(position);
                String id = data.idList.get(position);
                String type = data.typeList.get(position);

                startWebPage(id, type, url);
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Banner images load asynchronously with the banner-specific options below.
            ImageLoader.getInstance().displayImage(imageURL, imageView, mImageLoaderOptions);
        }
    };

    /**
     * Options for banner images: loading and error placeholders, memory and disk caching, exact
     * scaling, and RGB_565, which stores two bytes per pixel instead of four.
     */
    DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_image_loading)
            .showImageForEmptyUri(R.drawable.ic_image_error)
            .showImageOnFail(R.drawable.ic_image_error)
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Renders rows from one ArticleListData whose lists are parallel by index. Every data change
     * goes through notifyDataSetChanged, so the empty-state views stay in step with the data.
     */
    public class ArticleListAdapter extends BaseAdapter {

        private ArticleListData mData = null;
        /**
         * Row thumbnails show the stub drawable while loading and for an empty URL, unlike the
         * banner options.
         */
        protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_stub)
                .showImageForEmptyUri(R.drawable.ic_image_stub)
                .showImageOnFail(R.drawable.ic_image_error)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public void saveData() {
            if (mData != null) {
                mData.save();
            }
        }

        public void addData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList) {

            // With no data yet, an append is treated as a full set, which also saves it.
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
                notifyDataSetChanged();
            }
        }

        /**
         * Does not notify by itself; lazyLoad calls notifyDataSetChanged right after.
         */
        public void loadFromCache(ArticleListData cache) {
            mData = cache;
        }

        public void setData(ArrayList<String> imageList, ArrayList<String> titleList, ArrayList<String> dateList, ArrayList<String> readCountList, ArrayList<String> shareCountList, ArrayList<String> idList, ArrayList<String> urlList, ArrayList<String> typeList) {
            // The existing object is reused, so data loaded from the cache is overwritten field by
            // field rather than replaced.
            if (mData == null) {
                mData = new ArticleListData(mChannelId);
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

        @Override
        public void notifyDataSetChanged() {
            // Every change ends in onUpdate, which switches between showing the list and showing
            // the logo with the refresh tip.
            super.notifyDataSetChanged();
            onUpdate();
        }

        private void onUpdate() {
            if (mData != null && mData.getCount() > 0) {
                mLogo.setVisibility(View.GONE);
                mTextRefreshTip.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
            } else {
                mLogo.setVisibility(View.VISIBLE);
                mTextRefreshTip.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // With no data object yet, the list has no rows.
            return mData != null ? mData.getCount() : 0;
        }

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

            ViewHolder holder;
            // Only new rows are inflated and get a ViewHolder of child lookups; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_article_lite, parent, false);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.textTime = (TextView) convertView.findViewById(R.id.textDate);
                holder.textReadCount = (TextView) convertView.findViewById(R.id.textReadCount);
                holder.textShareCount = (TextView) convertView.findViewById(R.id.textShareCount);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // ListView passes header-adjusted positions to this adapter, so position indexes the
            // parallel lists directly.
            holder.textTitle.setText(mData.mListTitle.get(position));
            holder.textTime.setText(mData.mListDate.get(position));
            holder.textReadCount.setText(mData.mListReadCount.get(position));
            holder.textShareCount.setText(mData.mListShareCount.get(position));

            ImageView image = holder.image;
            ImageLoader.getInstance().displayImage(mData.mListImageUrl.get(position), image, mOptions);
            return convertView;
        }

        public class ViewHolder {
            ImageView image;
            TextView textTitle;
            TextView textTime;
            TextView textReadCount;
            TextView textShareCount;
        }

    }

    private void startWebPage(String id, String type, String url) {
        // Nothing opens unless id, type and URL are all present.
        if (id != null && type != null && url != null) {
            WebActivity.start(getActivity(), url, id, type, true, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rejects header and footer positions. With one header, no footers and 5 articles,
        // position 0 (the banner) fails the second test, positions 1 to 5 pass, and i below maps
        // them to indices 0 to 4.
        if (position > mArticleListAdapter.getCount() - mList.getFooterViewsCount() || position <= mList.getHeaderViewsCount() - 1) {
            return;
        }

        int i = position - mList.getHeaderViewsCount();
        String articleId = mArticleListAdapter.mData.mListId.get(i);
        String url = mArticleListAdapter.mData.mListUrl.get(i);
        String type = mArticleListAdapter.mData.mListType.get(i);
        startWebPage(articleId, type, url);
    }

}
