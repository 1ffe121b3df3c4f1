/*
 * Shows the user's image ad settings as a list where each row can be made the default ad or
 * deleted, and blank rows can be added for new entries. The adapter keeps the rows as four
 * parallel lists, and the activity keeps the chosen default in defaultAdId. getView reads both to
 * draw each row. Network work runs as ThreadPool tasks that are given mUIHandler and this
 * activity. Set-default and delete results come back through afterSetDefaultAd and onRemoveAd.
 * Each onStart and each pull-to-refresh queues a reload task, and onDestroy cancels whatever is
 * still queued.
 */
package com.lanvozo.veface.controller.setting;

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
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.lanvozo.veface.task.DeleteImageAdTask;
import com.lanvozo.veface.task.RefreshImageAdSettingListTask;
import com.lanvozo.veface.task.SetDefaultAdTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.IOSSwitchButton;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageAdSettingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Launches the activity with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, ImageAdSettingListActivity.class);
        context.startActivity(i);
    }

    @InjectView(R.id.btnBack) View mBtnBack;
    @InjectView(R.id.btnAdd) View mBtnAdd;
    @InjectView(R.id.btnDelete) View mBtnDelete;
    @InjectView(R.id.iconDelete) ImageView mIconDelete;
    @InjectView(R.id.textDeleteDone) TextView mTextDeleteDone;
    @InjectView(R.id.refresh) public SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.listSetting) ListView mListSetting;

    public AdSettingListAdapter adapter;

    /**
     * Passed to every background task and used as the tag for cancelling them in onDestroy. It is
     * created in onCreate, before any task can be queued.
     */
    private Handler mUIHandler;

    /**
     * True while rows show delete buttons instead of default switches. Only setEditMode assigns
     * it.
     */
    private boolean mEditMode = false;

    /**
     * Id of the row whose switch shows as on; null means no row is marked. This class sets it
     * after a successful set-default result and clears it when that ad is deleted.
     */
    public String defaultAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_ad_setting_list);
        // Injection must come before initComponents, which attaches listeners to the injected
        // views.
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        initComponents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued tasks tagged with this handler, then drops every callback and message
        // already posted to it, so no pending result reaches a destroyed activity.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 将刷新的方法放到队列稍后处理
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 刷新时显示下拉刷新状态
                mRefreshLayout.setRefreshing(true);
                refreshList();
            }
        });
    }

    private void initComponents() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        // 初始化ListView
        adapter = new AdSettingListAdapter();
        mListSetting.setAdapter(adapter);
        mListSetting.setOnItemClickListener(this);

        // 新增配置按钮
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEmptyItem();
            }
        });

        // 删除按钮
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!mEditMode);
            }
        });



        // 自定义下拉刷新的颜色
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // 设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新列表数据
                refreshList();
            }
        });
    }

    private void addEmptyItem() {
        // A new blank row is allowed only while the count is under MAX_COUNT, and only if no row
        // already has a null or empty id. When one is found, the loop returns silently, so at most
        // one unsaved row exists at a time.
        if(adapter.listAdId.size() < Constants.AdImage.MAX_COUNT) {
            // 检查队列里面是否有空的项
            for(String adId : adapter.listAdId) {
                if(adId == null || "".equals(adId)) {
                    return;
                }
            }
            // The blank row gets empty strings for all four fields and is inserted at the top.
            adapter.addData("", "", "", "");
        } else {
            QBLToast.show("最多只能有10项广告");
        }
    }

    /**
     * 设置删除模式
     * @param mode 是否为删除模式
     */
    private void setEditMode(boolean mode) {
        // Ignores calls that leave the mode unchanged. Otherwise it redraws the rows, so getView
        // swaps switches for delete buttons, and it swaps the header's add button and delete icon
        // for the done text.
        if(mEditMode != mode) {
            mEditMode = mode;
            adapter.notifyDataSetChanged();
            if(mEditMode) {
                mBtnAdd.setVisibility(View.GONE);
                mIconDelete.setVisibility(View.GONE);
                mTextDeleteDone.setVisibility(View.VISIBLE);
            } else {
                mBtnAdd.setVisibility(View.VISIBLE);
                mIconDelete.setVisibility(View.VISIBLE);
                mTextDeleteDone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All four lists share the same index, so one position reads one row. For a blank row,
        // empty strings go to the edit screen.
        String adId = adapter.listAdId.get(position);
        String imageUrl = adapter.listImageUrl.get(position);
        String url = adapter.listUrl.get(position);
        String adType = adapter.listAdType.get(position);
        // 更改广告
        ImageAdSettingActivty.start(this, adId, imageUrl, url, adType);
    }

    /**
     * Keeps each row as the same index in four parallel lists: id, image url, link url and ad
     * type. Every change must touch all four together, or the positions fall out of step.
     */
    public class AdSettingListAdapter extends BaseAdapter {
        List<String> listAdId = new ArrayList<String>(Constants.AdImage.MAX_COUNT);
        List<String> listImageUrl = new ArrayList<String>(Constants.AdImage.MAX_COUNT);
        List<String> listUrl = new ArrayList<String>(Constants.AdImage.MAX_COUNT);
        List<String> listAdType = new ArrayList<String>(Constants.AdImage.MAX_COUNT);

        // 广告加载配置
        private DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public void addData(String adId, String imageUrl, String url, String adType) {
            // Inserting at index 0 in every list puts new rows first.
            listAdId.add(0, adId);
            listImageUrl.add(0, imageUrl);
            listUrl.add(0, url);
            listAdType.add(0, adType);
            notifyDataSetChanged();
        }

        public void setData(List<String> adIdList, List<String> imageUrlList, List<String> urlList, List<String> adTypeList) {
            // Stores the given lists by reference, so the four must have equal length. Later
            // addData and removeAdFromList calls change those same lists.
            this.listAdId = adIdList;
            this.listImageUrl = imageUrlList;
            this.listUrl = urlList;
            this.listAdType = adTypeList;
            notifyDataSetChanged();
        }

        public void removeAdFromList(String adId) {
            // Removes the first row whose id matches, at the same index in all four lists. With
            // duplicate ids, only the first matching row goes.
            int position = listAdId.indexOf(adId);
            listAdId.remove(position);
            listImageUrl.remove(position);
            listUrl.remove(position);
            listAdType.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count comes from the id list alone, which holds as long as all four lists
            // stay the same length.
            return listAdId != null ? listAdId.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data. Click and button handlers read the lists
            // directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Listeners are attached once per inflated view. Because a recycled view serves many
            // positions, they find their row through the position tag set on each bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_ad_setting, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.imageAdTypeIcon = (ImageView) convertView.findViewById(R.id.imageAdTypeIcon);
                viewHolder.imageBackground = (ImageView) convertView.findViewById(R.id.imageBackground);
                viewHolder.textTip = (TextView) convertView.findViewById(R.id.textTip);
                viewHolder.switchButton = (IOSSwitchButton) convertView.findViewById(R.id.btnSwitch);
                viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
                viewHolder.switchButton.setOnCheckedChangeListener(new OnItemCheckListener());
                viewHolder.btnDelete.setOnClickListener(new OnDeleteButtonClickListener());
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Refreshing the tags here makes the switch and delete listeners act on the row now
            // shown, not the one this view was first built for.
            viewHolder.switchButton.setTag(position);
            viewHolder.btnDelete.setTag(position);
            // 显示图片
            String imageUrl = listImageUrl.get(position);
            // The loader runs for every row. A non-empty url shows the loaded image and type icon,
            // and an empty url shows the placeholder image and tip instead.
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageBackground, mImageLoaderOptions);
            if (!"".equals(imageUrl)) {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.textTip.setVisibility(View.GONE);
                viewHolder.imageBackground.setVisibility(View.VISIBLE);
                viewHolder.imageAdTypeIcon.setVisibility(View.VISIBLE);
                // 根据广告类型，显示广告类型图标
                // 上，下，浮动
                if (Constants.AdType.AD_TYPE_TOP.equals(listAdType.get(position))) {
                    viewHolder.imageAdTypeIcon.setImageResource(R.drawable.ad_type_top_icon);
                } else if (Constants.AdType.AD_TYPE_BOTTOM.equals(listAdType.get(position))) {
                    viewHolder.imageAdTypeIcon.setImageResource(R.drawable.ad_type_bottom_icon);
                } else if (Constants.AdType.AD_TYPE_SUSPEND.equals(listAdType.get(position))) {
                    viewHolder.imageAdTypeIcon.setImageResource(R.drawable.ad_type_suspend_icon);
                } else {
                    // An unknown or empty type clears the icon, so a recycled view does not keep
                    // the previous row's icon.
                    viewHolder.imageAdTypeIcon.setImageBitmap(null);
                }
            } else {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.textTip.setVisibility(View.VISIBLE);
                viewHolder.imageBackground.setVisibility(View.GONE);
                viewHolder.imageAdTypeIcon.setVisibility(View.GONE);
            }
            // 设置默认开关状态
            String currentItemAdId = listAdId.get(position);
            // Only the row whose id equals defaultAdId is checked; with defaultAdId null, every
            // switch is off. If setChecked here reaches OnItemCheckListener, the state already
            // matches defaultAdId, so the listener does nothing.
            if (null == defaultAdId || !defaultAdId.equals(currentItemAdId)) {
                viewHolder.switchButton.setChecked(false);
            } else {
                viewHolder.switchButton.setChecked(true);
            }
            // 是否显示删除按钮
            if (mEditMode) {
                viewHolder.switchButton.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.switchButton.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            ImageView imageAdTypeIcon;
            ImageView imageBackground;
            TextView textTip;
            IOSSwitchButton switchButton;
            Button btnDelete;
        }

        /**
         * 开关状态监听器，用于点击开关之后设置默认
         */
        private class OnItemCheckListener implements CompoundButton.OnCheckedChangeListener {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on a non-default row requests the change, or for a blank row refuses and
                // flips the switch back off. Turning off the current default flips it back on, so
                // the default changes only by choosing another row. After a request,
                // afterSetDefaultAd redraws either way, so a failure turns the switch off again.
                int position = (int) buttonView.getTag();
                String targetAdId = listAdId.get(position);
                if(isChecked) {
                    if(defaultAdId == null || !defaultAdId.equals(targetAdId)) {
                        // 设置为默认
                        if("".equals(targetAdId)) {
                            dismissProgressDialog();//隐藏进度条
                            QBLToast.show("请先编辑广告后再设置");
                            buttonView.setChecked(false);
                        } else {
                            setDefaultAd(targetAdId);
                        }
                    }
                } else {
                    // 取消默认
                    if(defaultAdId != null && defaultAdId.equals(targetAdId)) {
                        buttonView.setChecked(true);
                    }

                }

            }
        }

        private class OnDeleteButtonClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                String targetAdId = listAdId.get(position);
                // Null or empty ids, and any id other than the default, may be deleted. For
                // example, with defaultAdId "a", tapping the delete button on row "a" only shows
                // the toast, while an empty row is removed.
                if(targetAdId == null || "".equals(targetAdId) || !targetAdId.equals(defaultAdId)) {
                    // 删除
                    removeAd(targetAdId);
                } else {
                    QBLToast.show("不能删除默认广告");
                }
            }
        }
    }

    private void refreshList() {
        // Queues a reload for the current user, handing the task the handler and this activity to
        // report back through.
        RefreshImageAdSettingListTask task = new RefreshImageAdSettingListTask(
                mUIHandler, this, UserInfo.getUserId());
        ThreadPool.getPool().addTask(task);
    }

    private void setDefaultAd(String adId) {
        // The dialog stays up until the task reports; the callback is afterSetDefaultAd.
        showProgressDialog("正在设置");
        SetDefaultAdTask task = new SetDefaultAdTask(mUIHandler, this, UserInfo.getUserId(), adId);
        ThreadPool.getPool().addTask(task);
    }

    /**
     * 后台操作结束之后回调本方法
     * @param result 操作是否成功
     * @param targetAdId 对应请求参数里面的adId
     */
    public void afterSetDefaultAd(boolean result, String targetAdId) {
        // A failed request leaves defaultAdId unchanged, but the list is still redrawn so every
        // switch matches it again.
        if(result) {
            this.defaultAdId = targetAdId;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除广告
     * @param adId 广告Id
     */
    private void removeAd(String adId) {
        // An empty id has nothing to delete remotely, so the row is removed at once through
        // onRemoveAd. Any other id goes to the delete task behind a progress dialog.
        if("".equals(adId)) {
            onRemoveAd(true, adId);
        } else {
            showProgressDialog("正在删除");
            DeleteImageAdTask task = new DeleteImageAdTask(mUIHandler, this, UserInfo.getUserId(), adId);
            ThreadPool.getPool().addTask(task);
        }
    }

    public void onRemoveAd(boolean result, String targetAdId) {
        if(result) {
            // Clears defaultAdId before the row leaves the lists when the deleted row was the
            // default. A false result leaves both the id and the list untouched.
            if(defaultAdId != null && defaultAdId.equals(targetAdId)) {
                defaultAdId = null;
            }
            adapter.removeAdFromList(targetAdId);
        }
    }
}
