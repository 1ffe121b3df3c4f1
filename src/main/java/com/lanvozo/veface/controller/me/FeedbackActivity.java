/*
 * Collects a feedback message and a contact detail and sends them off as a FeedbackTask.
 * Submitting checks both fields, shows a progress dialog and queues the task tagged with
 * mUIHandler. onSubmitSuccess clears the form, and onDestroy cancels the tagged tasks and clears
 * the handler.
 */
package com.lanvozo.veface.controller.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.FeedbackTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

public class FeedbackActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.btnBack)
    View mBtnBack;
    @InjectView(R.id.btnSubmit)
    View mBtnSubmit;
    @InjectView(R.id.editContent)
    EditText mEditContent;
    @InjectView(R.id.editContact)
    EditText mEditContact;

    private String mUserId;
    Handler mUIHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);

        mUIHandler = new Handler();
        mUserId = UserInfo.getUserId();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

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
    }

    private void submit() {
        String content = mEditContent.getText().toString();
        String contact = mEditContact.getText().toString();
        // Only an exactly empty string is rejected, and content is checked first, so an entirely
        // blank form reports the missing content. Input made only of spaces passes both checks.
        if ("".equals(content)) {
            QBLToast.show("请输入反馈意见");
        } else if ("".equals(contact)) {
            QBLToast.show("请输入联系方式");
        } else {
            showProgressDialog("正在提交");
            ThreadPool.getPool().addTask(new FeedbackTask(mUIHandler, this, mUserId, content, contact));
        }
    }

    /**
     * Empties both inputs in place through their Editable text.
     */
    public void onSubmitSuccess() {
        mEditContent.getText().clear();
        mEditContact.getText().clear();
    }
}
