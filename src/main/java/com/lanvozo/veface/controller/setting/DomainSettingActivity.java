/*
 * Lets the user bind a domain to their account once. On start it shows a progress dialog and
 * queues a GetDomainSettingTask. setDomainText is public so the loaded value can be applied, and
 * it locks or unlocks editing. Submit trims and checks the input, then asks for confirmation in a
 * popup. Only after the user confirms does it queue a SetDomainTask. Both tasks get mUIHandler,
 * which is also the tag used to cancel them when the activity is destroyed.
 */
package com.lanvozo.veface.controller.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.GetDomainSettingTask;
import com.lanvozo.veface.task.SetDomainTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.user.UserInfo;

/**
 *
 * 说明:域名设置界面
 *
 */
public class DomainSettingActivity extends BaseActivity {
    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnSubmit)
    TextView mBtnSubmit;

    @InjectView(R.id.editDomain)
    EditText mEditDomain;

    /**
     * Created in onCreate and passed to every queued task. It is also the tag that onDestroy
     * cancels by, so tasks queued here can be cancelled as a group.
     */
    Handler mUIHandler;

    /**
     * 启动该界面
     * @param context
     */
    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context,DomainSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_setting);
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged tasks first, then clearing the handler's queue, stops results from
        // being posted to a destroyed activity.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /** 初始化控件 */
    private void initView() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        refreshDomain();
    }

    /**
     * With canModify false, both the edit box and the submit button are disabled, so a domain that
     * is already bound cannot be sent again.
     */
    public void setDomainText(String text,boolean canModify){
        mEditDomain.setText(text);
        if(!canModify){ //不可修改
            mEditDomain.setEnabled(false);
            mBtnSubmit.setEnabled(false);
        }else {
            mEditDomain.setEnabled(true);
            mBtnSubmit.setEnabled(true);
        }
    }

    /** 刷新 */
    private void refreshDomain() {
        // The progress dialog is shown before the task is queued, and this class never dismisses
        // it.
        showProgressDialog(getString(R.string.wait_a_few_times));
        ThreadPool.getPool().addTask(new GetDomainSettingTask(mUIHandler,this, UserInfo.getUserId()));
    }

    /** 提交 */
    private void submit() {
        hideSoftInput();
        final String domain = mEditDomain.getText().toString().trim();
        // Input made only of spaces trims to "", so it gets the prompt instead of the
        // confirmation.
        if(domain.trim().equals("")){
            QBLToast.show("请输入域名");
        }else {
            Log.d("长度",""+domain.length());
            String showStr;
            // Long domains are cut for the dialog only. A 200-character domain shows its first 146
            // characters plus "...", 149 in all, and one of exactly 150 is shown whole. The
            // untrimmed value is still the one submitted.
            if(domain.length()>150){
                showStr = domain.substring(0,146)+"...";
            }else {
                showStr = domain;
            }

            // The message warns that the binding cannot be changed afterwards, then shows the
            // domain.
            String msg = "绑定后不可修改，确定提交吗？\n\n" + showStr;
            final QBLPopupDialog popupDialog = new QBLPopupDialog(this,
                    "提示", msg, "取消", "确定");
            popupDialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.dismiss();
                    showProgressDialog(getString(R.string.wait_a_few_times));
                    // The queued task gets the trimmed domain captured when submit ran, not the
                    // edit box's current text.
                    ThreadPool.getPool().addTask(new SetDomainTask(mUIHandler,DomainSettingActivity.this,UserInfo.getUserId(), domain));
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
    }
}
