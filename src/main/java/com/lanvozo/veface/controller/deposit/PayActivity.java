/*
 * Starts a payment order for one package with a chosen payment type. start packs the current user
 * ID and the package ID into the intent, and onCreate reads them back. Each payment item click
 * shows a progress dialog and queues a MakeOrderTask with the user ID, the type string and the
 * package ID. The UI handler is passed to the task and is also the cancel tag in onDestroy.
 */
package com.lanvozo.veface.controller.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.MakeOrderTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.user.UserInfo;

public class PayActivity
        extends BaseActivity {
    @InjectView(R.id.btnBack)   View mBtnBack = null;
    @InjectView(R.id.itemWXPay) View mItemWXPay = null;
    @InjectView(R.id.itemAliPay)View mItemAliPay = null;

    Handler mUIHandler = new Handler();

    //交易过程中用
    private String mUserId = null;
    private String mPackageId = null;

    /**
     * The user ID is read when start is called, not when the activity is created.
     */
    private static Bundle makeBundle(String packageId) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", UserInfo.getUserId());
        bundle.putString("PackageId", packageId);
        return bundle;
    }

    public static void start(Context context, String packageId) {
        Bundle bundle = makeBundle(packageId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.inject(this);
        // The "UserId" and "PackageId" keys must match makeBundle. The extras are only present
        // when the activity is launched through start.
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("UserId");
        mPackageId = bundle.getString("PackageId");
        mUIHandler = new Handler();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued tasks tagged with the handler and clears anything posted to it, so no
        // queued work runs after destruction.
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

        mItemWXPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "WxPay" and "AliPay" are the only type strings passed to pay, which forwards
                // them unchanged to the task.
                pay("WxPay");
            }
        });

        mItemAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay("AliPay");
            }
        });
    }

    /**
     * 支付
     */
    private void pay(String payType) {
        showProgressDialog(getString(R.string.wait_a_few_times));
        ThreadTask task = new MakeOrderTask(mUIHandler, this, mUserId, payType, mPackageId);
        ThreadPool.getPool().addTask(task);
    }
}
