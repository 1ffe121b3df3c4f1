/*
 * Shows nine store counters, for orders, visitors and PV, each as total, today and yesterday, and
 * animates every number into its TextView. onCreate creates mUIHandler and the listener. onStart
 * calls updateStatistic each time the screen becomes visible, which shows a progress dialog and
 * queues an UpdateStatisticTask on the thread pool. The task posts userId to the store_statistic
 * endpoint, parses the JSON reply and posts its outcome through the handler to the listener, which
 * dismisses the dialog and either starts the animations or shows a toast. onDestroy cancels tasks
 * tagged with the handler and clears its queue.
 */
package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.anim.ScrollNumberAnimator;
import com.lanvozo.veface.user.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreStatisticActivity extends BaseActivity {

    /**
     * The same duration argument is given to all nine ScrollNumberAnimator instances.
     */
    protected final int NUM_ANIM_TIME = 600;

    /**
     * Created on the main thread in onCreate; task results are posted to it, it is handed to every
     * animator, and it serves as the task tag that onDestroy cancels by.
     */
    Handler mUIHandler;

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.textOrderTotal)
    TextView mTextOrderTotal;

    @InjectView(R.id.textOrderToday)
    TextView mTextOrderToday;

    @InjectView(R.id.textOrderYesterday)
    TextView mTextOrderYesterday;

    @InjectView(R.id.textVisitorTotal)
    TextView mTextVisitorTotal;

    @InjectView(R.id.textVisitorToday)
    TextView mTextVisitorToday;

    @InjectView(R.id.textVisitorYesterday)
    TextView mTextVisitorYesterday;

    @InjectView(R.id.textPVTotal)
    TextView mTextPVTotal;

    @InjectView(R.id.textPVToday)
    TextView mTextPVToday;

    @InjectView(R.id.textPVYesterday)
    TextView mTextPVYesterday;

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, StoreStatisticActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_store_statistic);
        ButterKnife.inject(this);
        // The handler must exist before setListener and onStart run, since both the task and the
        // animators are given it.
        mUIHandler = new Handler();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel pool tasks tagged with this handler, which matches the setTag in
        // UpdateStatisticTask, then discard posted callbacks so no result lands after destruction.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {

    }

    private void setListener() {

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The listener is assigned here in onCreate, and onStart follows onCreate in the activity
        // lifecycle, so updateStatistic never queues a task with a null listener.
        mUpdateStatisticListener = new UpdateStatisticTask.UpdateStatisticListener() {

            @Override
            public void onUpdate(long orderTotal, long orderToday, long orderYesterday,
                                 long visitorTotal, long visitorToday, long visitorYesterday,
                                 long pvTotal, long pvToday, long pvYesterday) {
                // Every outcome dismisses the dialog shown in updateStatistic.
                dismissProgressDialog();
                setOrderCount(orderTotal, orderToday, orderYesterday);
                setVisitorCount(visitorTotal, visitorToday, visitorYesterday);
                setPVCount(pvTotal, pvToday, pvYesterday);

            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                QBLToast.show(msg);

            }

            @Override
            public void onNetWorkException() {
                dismissProgressDialog();
                QBLToast.show(R.string.network_exception);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so the counts are fetched again every time the
        // screen becomes visible, not only once.
        updateStatistic();
    }

    public void updateStatistic(){
        showProgressDialog(getResources().getString(R.string.wait_a_few_times));
        // The user id is read at call time and handed to the task, which posts it as the userId
        // parameter.
        ThreadPool.getPool().addTask(new UpdateStatisticTask(UserInfo.getUserId(), mUIHandler, mUpdateStatisticListener));
    }

    public void setOrderCount(long total, long today, long yesterday) {
        // There is one animator per TextView, all sharing mUIHandler, and they are started back to
        // back so the three counts animate together.
        ScrollNumberAnimator ani1 = new ScrollNumberAnimator(mUIHandler, mTextOrderTotal, total, NUM_ANIM_TIME);
        ScrollNumberAnimator ani2 = new ScrollNumberAnimator(mUIHandler, mTextOrderToday, today, NUM_ANIM_TIME);
        ScrollNumberAnimator ani3 = new ScrollNumberAnimator(mUIHandler, mTextOrderYesterday, yesterday, NUM_ANIM_TIME);
        ani1.start();
        ani2.start();
        ani3.start();
    }

    public void setVisitorCount(long total, long today, long yesterday) {
        ScrollNumberAnimator ani1 = new ScrollNumberAnimator(mUIHandler, mTextVisitorTotal, total, NUM_ANIM_TIME);
        ScrollNumberAnimator ani2 = new ScrollNumberAnimator(mUIHandler, mTextVisitorToday, today, NUM_ANIM_TIME);
        ScrollNumberAnimator ani3 = new ScrollNumberAnimator(mUIHandler, mTextVisitorYesterday, yesterday, NUM_ANIM_TIME);
        ani1.start();
        ani2.start();
        ani3.start();
    }

    public void setPVCount(long total, long today, long yesterday) {
        ScrollNumberAnimator ani1 = new ScrollNumberAnimator(mUIHandler, mTextPVTotal, total, NUM_ANIM_TIME);
        ScrollNumberAnimator ani2 = new ScrollNumberAnimator(mUIHandler, mTextPVToday, today, NUM_ANIM_TIME);
        ScrollNumberAnimator ani3 = new ScrollNumberAnimator(mUIHandler, mTextPVYesterday, yesterday, NUM_ANIM_TIME);
        ani1.start();
        ani2.start();
        ani3.start();
    }


    /**
     * Set in setListener and reused by every UpdateStatisticTask this activity queues.
     */
    UpdateStatisticTask.UpdateStatisticListener mUpdateStatisticListener;

    /**
     * The class is static, so the task keeps no implicit reference to the activity and reaches the
     * screen only through the handler and listener it is given.
     */
    public static class UpdateStatisticTask extends ThreadTask {

        final String API = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/store_statistic/"; // 更新统计数据

        String mUserId;
        Handler mUIHandler;
        UpdateStatisticListener mListener;

        public UpdateStatisticTask(String userId, Handler uiHandler, UpdateStatisticListener listener) {
            mUserId = userId;
            mUIHandler = uiHandler;
            mListener = listener;
            // Tagging with the handler is what lets cancelTasksByTag in onDestroy find this task.
            setTag(mUIHandler);
        }

        @Override
        public void run() {
            String respValue;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userId", mUserId));
            try {
                respValue = SimpleHttpClient.post(API, params);
            } catch (final IOException e) {
                // A network failure is reported only when the thread was not interrupted, so an
                // interrupted task posts nothing.
                if(!Thread.currentThread().isInterrupted()) mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onNetWorkException();
                    }
                });
                return;
            }
            // 解析返回数据
            JSONObject json;
            try {
                json = new JSONObject(respValue);
            } catch (final JSONException e) {
                e.printStackTrace();
                // An unparseable reply is reported as onError with the response_exception string.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(AppApplication.getApp().getString(R.string.response_exception));
                    }
                });
                return;
            }
            // optLong falls back to 0 for a missing key, so a reply of {"orderTotal":12} reports
            // 12 orders in total and zero for the other eight counts.
            final long orderTotal = json.optLong("orderTotal", 0);
            final long orderToday = json.optLong("orderToday", 0);
            final long orderYesterday = json.optLong("orderYesterday", 0);
            final long visitorTotal = json.optLong("visitorTotal", 0);
            final long visitorToday = json.optLong("visitorToday", 0);
            final long visitorYesterday = json.optLong("visitorYesterday", 0);
            final long pvTotal = json.optLong("pvTotal", 0);
            final long pvToday = json.optLong("pvToday", 0);
            final long pvYesterday = json.optLong("pvYesterday", 0);
            // The values are final locals so the posted Runnable can capture them; the listener
            // then runs on the handler's thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onUpdate(orderTotal, orderToday, orderYesterday,
                            visitorTotal, visitorToday, visitorYesterday,
                            pvTotal, pvToday, pvYesterday);
                }
            });
        }

        /**
         * Callbacks that a task posts through its handler: onUpdate for a parsed reply, onError
         * for an unparseable reply, and onNetWorkException for an IOException.
         */
        public interface UpdateStatisticListener {
            void onUpdate(long orderTotal, long orderToday, long orderYesterday,
                          long visitorTotal, long visitorToday, long visitorYesterday,
                          long pvTotal, long pvToday, long pvYesterday);
            void onError(String msg);
            void onNetWorkException();
        }
    }
}
