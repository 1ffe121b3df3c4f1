/*
 * Shows a pull-to-refresh list of the user's image ads and returns the tapped ad's id to the
 * calling activity as its result. Each time the activity starts, a runnable posted to the refresh
 * layout turns the spinner on and queues a RefreshImageAdSettingSelectorTask on the shared thread
 * pool, handing it this activity and a UI handler. onRefreshComplete passes four parallel lists to
 * the inner adapter, which draws each row's background image and type icon from the same index.
 * onDestroy cancels pool tasks tagged with that handler and empties its queue.
 */
package com.lanvozo.veface.controller.common;

import android.app.Activity;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.RefreshImageAdSettingSelectorTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageAdSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.btnBack) View mBtnBack;//返回按钮
    @InjectView(R.id.refresh) public SwipeRefreshLayout mRefreshLayout;//刷新
    @InjectView(R.id.listSetting) ListView mListSetting;//列表
    /**
     * Created on the main thread in onCreate; it is passed to every refresh task and is the tag
     * onDestroy cancels those tasks by.
     */
    Handler mUIHandler;//任务回调用handler
    public AdSettingListAdapter mAdapter = null;//广告列表Adapter

    //进入广告选择界面,requestCode==SELECT_IMAGE_AD
    public static void startForResult(Activity context) {
        // Started for a result so the chosen id reaches the caller's onActivityResult under
        // request code SELECT_IMAGE_AD.
        Intent intent = new Intent();
        intent.setClass(context, ImageAdSelectorActivity.class);
        context.startActivityForResult(intent, Constants.RequestCode.SELECT_IMAGE_AD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_ad_selector);

        // Must follow setContentView because the views are looked up in the inflated layout; until
        // then the injected fields are null and initComponents would fail.
        ButterKnife.inject(this);

        mUIHandler = new Handler();

        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping queued tasks first, then every pending message and runnable on the handler (a
        // null token matches all), keeps no refresh work aimed at the finished activity.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);

        mUIHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting to the view defers the refresh until the layout is attached, so the spinner set
        // in the runnable is visible; since onStart runs whenever the activity becomes visible
        // again, returning to it reloads the list.
        mRefreshLayout.post(mRefreshRunnable);
    }

    private void initComponents() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //设置listView相关
        mAdapter = new AdSettingListAdapter();
        mListSetting.setAdapter(mAdapter);
        mListSetting.setOnItemClickListener(this);

        //设置刷新监听以及按钮颜色
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // A swipe already shows the spinner itself, so this path only queues the task, unlike
        // mRefreshRunnable.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getCount is based on listAdId's size, so the tapped position is a valid index here;
        // getItemId always returns 0, so the id parameter carries nothing.
        String adId = mAdapter.listAdId.get(position);//广告id
        Intent intent = new Intent();
        // The caller reads the chosen id under the key "AdId" when its result for request code
        // SELECT_IMAGE_AD arrives.
        intent.putExtra("AdId", adId);
        setResult(RESULT_OK, intent);
        finish();
    }


    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Setting refreshing from code does not fire the refresh listener, so the list load is
            // started explicitly on the next line.
            mRefreshLayout.setRefreshing(true);
            refreshList();
        }
    };

    /**
     * The handler passed here is the same object onDestroy uses to cancel queued tasks.
     */
    private void refreshList() {
        //线程池加入一个任务
        ThreadPool.getPool().addTask(
                //执行广告列表刷新任务
                new RefreshImageAdSettingSelectorTask(
                        mUIHandler, this,
                        UserInfo.getUserId()
                ));
    }

    //ui线程操作
    //刷新完成调用该方法
    public void onRefreshComplete(List adIdList, List imageUrlList, List urlList, List adTypeList) {
        //刷新完成,添加至adapter
        mAdapter.setData(adIdList, imageUrlList, urlList, adTypeList);
    }


    /*------------------------------------------------以下为内部adapter类---------------------------------------------------------------*/
    /**
     * 广告选择界面列表的adapter
     */
    //adapter,继承自BaseAdapter
    public class AdSettingListAdapter extends BaseAdapter {
        /**
         * The four lists are parallel: index i in each describes one ad, and getView reads the
         * image URL and type at the list-id position, so they must be at least as long as
         * listAdId.
         */
        List<String> listAdId = new ArrayList<>(10);
        List<String> listImageUrl = new ArrayList<>(10);
        List<String> listUrl = new ArrayList<>(10);
        List<String> listAdType = new ArrayList<>(10);

        //每个item使用缓存布局
        private class ViewHolder {
            ImageView imageAdTypeIcon;
            ImageView imageBackground;
        }

        //imageLoader 加载选项options
        private DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_loading)
                .showImageForEmptyUri(R.drawable.ic_image_error)
                .showImageOnFail(R.drawable.ic_image_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //添加数据
        public void setData(List adIdList, List imageUrlList, List urlList, List adTypeList) {
            // Stores the caller's lists by reference without copying, so later changes to them
            // show here; a null adIdList makes getCount return 0.
            listAdId = adIdList;
            listImageUrl = imageUrlList;
            listUrl = urlList;
            listAdType = adTypeList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null != listAdId ? listAdId.size() : 0;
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
            ViewHolder viewHolder;
            // Only a newly inflated row looks its ImageViews up; a recycled row reuses the holder
            // kept in its tag.
            if (convertView == null) {//加载item的xml布局
                convertView = getLayoutInflater().inflate(R.layout.item_image_ad_selector, parent, false);
                viewHolder = new ViewHolder();
                //findViewById
                viewHolder.imageAdTypeIcon = (ImageView) convertView.findViewById(R.id.imageAdTypeIcon);
                viewHolder.imageBackground = (ImageView) convertView.findViewById(R.id.imageBackground);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String imageUrl = listImageUrl.get(position);
            // Shows the loading drawable while fetching and the error drawable for an empty or
            // failed URI; memory and disk caching plus RGB_565 and in-sample scaling reduce
            // repeated downloads and bitmap memory.
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageBackground, mImageLoaderOptions);

            // For example, a type equal to AD_TYPE_BOTTOM gets the bottom icon; any unmatched
            // value clears the icon, which also removes one left by the previous use of a recycled
            // row.
            if (Constants.AdType.AD_TYPE_TOP.equals(listAdType.get(position))) {
                viewHolder.imageAdTypeIcon.setImageResource(R.drawable.ad_type_top_icon);
            } else if (Constants.AdType.AD_TYPE_BOTTOM.equals(listAdType.get(position))) {
                viewHolder.imageAdTypeIcon.setImageResource(R.drawable.ad_type_bottom_icon);
            } else if (Constants.AdType.AD_TYPE_SUSPEND.equals(listAdType.get(position))) {
                viewHolder.imageAdTypeIcon.setImageResource(R.drawable.ad_type_suspend_icon);
            } else {
                viewHolder.imageAdTypeIcon.setImageBitmap(null);
            }

            return convertView;
        }

    }
}
