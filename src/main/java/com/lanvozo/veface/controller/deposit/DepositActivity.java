/*
 * Lets the user pick a recharge package from a list and go on to payment. onCreate binds the
 * views, then initView wires the buttons and the adapter and starts a background
 * RefreshPackageListTask behind a progress dialog. The refresh callbacks store the list, redraw
 * the rows and close the dialog. Tapping a row records its package ID and redraws so that row's
 * check box shows. The deposit button passes that ID to PayActivity.start. The UI handler also
 * serves as the tag for cancelling pool tasks on destroy.
 */
package com.lanvozo.veface.controller.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.RefreshPackageListTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.util.List;

public class DepositActivity
        extends BaseActivity
        implements AdapterView.OnItemClickListener{
    @InjectView(R.id.btnBack)       View        mBtnBack = null;
    @InjectView(R.id.btnDeposit)    View        mBtnDeposit = null;
    @InjectView(R.id.listPackage)   ListView    mListPackage = null;

    /**
     * Created in onCreate and handed to each background task. onDestroy also uses it as the tag
     * for cancelling those tasks.
     */
    Handler mUIHandler = null;

    //列表数据
    private List<PackageInfo> mPackageInfoList = null;

    private PackageListAdapter mListAdapter = null;

    //当前选中的套餐ID
    private String mSelectPackageId = null;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DepositActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // ButterKnife.inject must follow setContentView so the ids exist. It must come before
        // initView, which dereferences every injected view.
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pool tasks tagged with the handler. removeCallbacksAndMessages(null) then drops
        // everything already posted, so nothing still queued on the handler runs after
        // destruction.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deposit();
            }
        });

        mListAdapter = new PackageListAdapter();
        mListPackage.setAdapter(mListAdapter);
        mListPackage.setOnItemClickListener(this);

        //下载数据
        refreshPackageList();
    }

    /**
     * 刷新列表
     */
    private void refreshPackageList() {
        // The dialog stays up until onRefreshComplete, onRefreshCancel or onRefreshError dismisses
        // it.
        showProgressDialog(getString(R.string.wait_a_few_times));

        ThreadTask task = new RefreshPackageListTask(mUIHandler, this);
        ThreadPool.getPool().addTask(task);
    }

    /**
     * 列表数据刷新成功
     * @param list
     */
    public void onRefreshComplete(List<PackageInfo> list) {
        // Keeps the given list reference. getCount and getView read this field directly, so
        // notifyDataSetChanged is needed to redraw the rows.
        mPackageInfoList = list;
        mListAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    /**
     * 刷新被取消
     */
    public void onRefreshCancel() {
        dismissProgressDialog();
    }

    /**
     * 刷新出错
     */
    public void onRefreshError(String msg) {
        dismissProgressDialog();
        // A null message closes the dialog without showing a toast.
        if (msg != null)
            QBLToast.show(msg);
    }

    /**
     * 充值
     */
    private void deposit() {
        // Stays null until a row is tapped. Only the ID string is kept, so a selection survives a
        // list refresh.
        if (mSelectPackageId == null) {
            QBLToast.show("请选择要充值的套餐");
            return;
        }
        PayActivity.start(this, mSelectPackageId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only when getCount is positive, so mPackageInfoList is non-null here.
        // Notifying makes getView recheck every row's box against the new ID.
        mSelectPackageId = mPackageInfoList.get(position).packageId;
        mListAdapter.notifyDataSetChanged();
    }

    private class PackageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before the first refresh completes the list is null, and the ListView shows no rows.
            return mPackageInfoList == null ? 0 : mPackageInfoList.size();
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

            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_package, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.textName = (TextView)convertView.findViewById(R.id.textName);
                viewHolder.textPrice = (TextView)convertView.findViewById(R.id.textPrice);
                viewHolder.check = (CheckBox)convertView.findViewById(R.id.check);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textName.setText(mPackageInfoList.get(position).name);
            // Appends the yuan sign to the price string, so "30" is shown as "30元".
            viewHolder.textPrice.setText(mPackageInfoList.get(position).price + "元");
            // Both branches are needed because recycled rows keep their earlier checked state.
            // With "p2" selected, only the row whose packageId is "p2" is checked and every other
            // row is cleared.
            if (mPackageInfoList.get(position).packageId.equals(mSelectPackageId)) {
                viewHolder.check.setChecked(true);
            } else {
                viewHolder.check.setChecked(false);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView textName;
            TextView textPrice;
            CheckBox check;
        }
    }
}
