/*
 * Resets a password by phone: the user asks for an SMS verification code, types it in or has it
 * read from the inbox, then sets a new password. Asking for a code first runs CheckUserExistTask,
 * and only for an existing user does it register an inbox observer and ask SMSSDK to send a code.
 * Submitting validates the form and asks SMSSDK to verify the code. SMSEventHandler receives both
 * SDK results: it starts the resend countdown after a code is sent and runs FindPasswordTask after
 * a code is verified. mPhone and mPassword are written by the click handlers and read later by
 * these callbacks.
 */
package com.lanvozo.veface.controller.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.CheckUserExistTask;
import com.lanvozo.veface.task.FindPasswordTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.ExtendedEditText;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnGetVerifyCode)
    Button mBtnGetVerifyCode;

    @InjectView(R.id.btnSubmit)
    View mBtnSubmit;

    @InjectView(R.id.editPhone)
    ExtendedEditText mEditPhone;

    @InjectView(R.id.editVerifyCode)
    ExtendedEditText mEditVerifyCode;

    @InjectView(R.id.editPassword)
    ExtendedEditText mEditPassword;

    @InjectView(R.id.editPasswordConfirm)
    ExtendedEditText mEditPasswordConfirm;

    /**
     * 验证码发送时间
     */
    private int mVerifyCodeTime = 0;
    /**
     * Drives the countdown ticks; a new timer is made on every start, and stopVerifyCodeTimer
     * cancels it and sets it to null.
     */
    private Timer mSMSTimer;
    /**
     * Non-null only while an inbox observer is registered. The observer clears it itself once it
     * fills in a code, so the next code request registers a fresh one.
     */
    private SMSContentObserver mSMSContentObserver;
    private EventHandler mSMSEventHandler;
    private String mPhone;
    private String mVerifyCode;
    private String mPassword;
    /**
     * Given to both pool tasks and used to post countdown ticks; onDestroy uses it as the tag for
     * cancelling tasks and drops its pending messages.
     */
    Handler mUIHandler;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Must run before initView, which sets listeners on the injected fields.
        ButterKnife.inject(this);
        mUIHandler = new Handler();

        SMSSDK.initSDK(AppApplication.getApp(),
                "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");
        if (mSMSEventHandler == null) {
            mSMSEventHandler = new SMSEventHandler();
        }
        // Both SDK requests report back only through this handler, so it must be registered before
        // either request; onDestroy unregisters it.
        SMSSDK.registerEventHandler(mSMSEventHandler);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitButtonClick();
            }
        });

        // Restores the text under the same keys that onSaveInstanceState writes, so the two
        // methods must keep them paired. The countdown and the inbox observer are not restored.
        if (savedInstanceState != null) {
            mEditPhone.setText(savedInstanceState.getString("EditPhone"));
            mEditVerifyCode.setText(savedInstanceState.getString("EditVerifyCode"));
            mEditPassword.setText(savedInstanceState.getString("EditPassword"));
            mEditPasswordConfirm.setText(savedInstanceState.getString("EditConfirmPassword"));
            mVerifyCode = savedInstanceState.getString("VerifyCode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EditPhone", mEditPhone.getText().toString());
        outState.putString("EditVerifyCode", mEditVerifyCode.getText().toString());
        outState.putString("EditPassword", mEditPassword.getText().toString());
        outState.putString("EditConfirmPassword", mEditPasswordConfirm.getText().toString());
        outState.putString("VerifyCode", mVerifyCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks, and removeCallbacksAndMessages(null) below
        // drops ticks that are already queued on mUIHandler.
        stopVerifyCodeTimer();
        if(mSMSContentObserver != null) {
            getContentResolver().unregisterContentObserver(mSMSContentObserver);
        }
        SMSSDK.unregisterEventHandler(mSMSEventHandler);

        // Asks the pool to cancel tasks under the mUIHandler tag, which is the handler both tasks
        // in this class are given.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Only empty input is rejected here, with no length check as in submit. mPhone is read
        // later by afterCheckUserExist and by the SDK handler's toast.
        mPhone = mEditPhone.getText().toString();
        if("".equals(mPhone)) {
            mEditPhone.startShakeAnimation();
            QBLToast.show("请输入手机号");
        } else {
            checkUserExist(mPhone);
        }
    }

    private void checkUserExist(String phone) {
        // The dialog is closed by onCheckUserExistError, by the user-not-found branch, or by
        // SMSEventHandler once the SDK reports the code request.
        showProgressDialog("正在获取验证码");
        ThreadPool.getPool().addTask(new CheckUserExistTask(new CheckUserExistTask.CheckUserListener() {
            @Override
            public void onResult(final boolean isExist) {
                afterCheckUserExist(isExist);
            }

            @Override
            public void onError(String msg) {
                onCheckUserExistError(msg);
            }
        }, mUIHandler, phone));
    }

    public void onCheckUserExistError(String msg) {
        dismissProgressDialog();
        QBLToast.show(msg);
    }

    public void afterCheckUserExist(boolean isExist) {
        // For an existing user the progress dialog stays open until the SDK reports. Otherwise it
        // is closed, and a prompt's cancel button goes back via onBackPressed while its yes button
        // just dismisses.
        if(isExist) {
            // 验证码发送短信
            if (mSMSContentObserver == null) {
                mSMSContentObserver = new SMSContentObserver(new Handler());
                // notifyForDescendants is true, so changes under any sms sub-URI reach onChange.
                getContentResolver().registerContentObserver(
                        Uri.parse("content://sms/"),
                        true,
                        mSMSContentObserver);
            }
            // The outcome arrives in SMSEventHandler as EVENT_GET_VERIFICATION_CODE.
            SMSSDK.getVerificationCode("86", mPhone);
        } else {
            hideSoftInput();
            dismissProgressDialog();
            final QBLPopupDialog dialog = new QBLPopupDialog(this, "提示", "此用户不存在！", "去登陆", "好");
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    onBackPressed();
                }
            });
            dialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 提交用户修改密码信息
     */
    private void onSubmitButtonClick() {
        mPhone = mEditPhone.getText().toString();
        // Phone and password lengths come from StringUtils.getBytesLength, while the code length
        // is a plain character count.
        int phoneLength = StringUtils.getBytesLength(mPhone);
        String verifyCode = mEditVerifyCode.getText().toString();
        int verifyCodeLength = mEditVerifyCode.getText().toString().length();
        mPassword = mEditPassword.getText().toString();
        int passwordLength = StringUtils.getBytesLength(mPassword);
        String confirmPassword = mEditPasswordConfirm.getText().toString();
        // Checks run in order, and only the first failing one shakes its field and shows a
        // message. For example, a phone whose byte length is 10 stops at the second check, and
        // nothing after it is looked at.
        if(phoneLength < 1) {
            mEditPhone.startShakeAnimation();
            QBLToast.show("请输入手机号");
        }
        else if(phoneLength < 11) {
            mEditPhone.startShakeAnimation();
            QBLToast.show("请输入一个合法的手机号码");
        }
        else if(verifyCodeLength < 1) {
            mEditVerifyCode.startShakeAnimation();
            QBLToast.show("请输入验证码");
        }
        else if(passwordLength < 1) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("请输入密码");
        }
        else if(passwordLength < 6) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("密码太短了");
        }
        else if(passwordLength > 16) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("密码太长了");
        }
        else if(StringUtils.hasEmojiCharacter(mPassword)) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("密码含有非法字符");
        }
        else if("".equals(confirmPassword)) {
            mEditPasswordConfirm.startShakeAnimation();
            QBLToast.show("请确认密码");
        }
        else if(!mPassword.equals(confirmPassword)) {
            mEditPasswordConfirm.startShakeAnimation();
            QBLToast.show("密码不一致");
        }
        else {
            showProgressDialog("请稍候");
            // This only asks for verification. The password is changed in submit once SMSSDK
            // reports EVENT_SUBMIT_VERIFICATION_CODE as complete, using mPhone and mPassword as
            // set above.
            SMSSDK.submitVerificationCode("86", mPhone, verifyCode);
        }
    }

    private void submit() {
        // On success all four fields are cleared; on failure or error they keep their text. In
        // every case the dialog opened by onSubmitButtonClick is closed.
        ThreadPool.getPool().addTask(new FindPasswordTask(mUIHandler, new FindPasswordTask.FindPasswordListener() {
            @Override
            public void onResult(boolean isSuccess) {
                dismissProgressDialog();
                if(isSuccess) {
                    mEditPhone.getText().clear();
                    mEditVerifyCode.getText().clear();
                    mEditPassword.getText().clear();
                    mEditPasswordConfirm.getText().clear();
                    QBLToast.show("修改成功！");
                } else {
                    QBLToast.show("修改失败！");
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                QBLToast.show(msg);
            }
        }, mPhone, mPassword));
    }

    /**
     * 开始倒计时
     */
    public void startVerifyCodeTimer() {
        // Stopping first ensures that repeated starts never leave two timers ticking.
        stopVerifyCodeTimer();
        mVerifyCodeTime = 60;
        mSMSTimer = new Timer();
        final Runnable timerTickRunnable = new Runnable() {
            @Override
            public void run() {
                onVerifyCodeTimerTick();
            }
        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the tick is posted to mUIHandler
                // and the button is only touched there.
                mUIHandler.post(timerTickRunnable);
            }
        };
        // The first tick comes at delay 0, so the button shows "59秒" at once. Tick 60 shows "0秒",
        // and tick 61, about 60 seconds after start, re-enables the button. Ticks keep coming
        // after that, each re-setting the enabled label, until stopVerifyCodeTimer.
        mSMSTimer.schedule(task, 0, 1000);
    }

    /**
     * 结束倒计时
     */
    public void stopVerifyCodeTimer() {
        if(mSMSTimer != null) {
            mSMSTimer.cancel();
            mSMSTimer = null;
        }
        // With the count at 0, a tick already queued takes the else branch and re-enables the
        // button.
        mVerifyCodeTime = 0;
    }

    public void onVerifyCodeTimerTick() {
        if(mVerifyCodeTime > 0) {
            --mVerifyCodeTime;
            mBtnGetVerifyCode.setText(mVerifyCodeTime + "秒");
            mBtnGetVerifyCode.setEnabled(false);
        } else {
            mBtnGetVerifyCode.setText("获取验证码");
            mBtnGetVerifyCode.setEnabled(true);
        }
    }

    /**
     * 取出验证码
     */
    protected static String getVerifyCode(String sms){
        // Matches exactly four digits with no digit on either side, and the loop keeps the last
        // match. For example, "code 1234, valid 10 minutes" gives "1234", "12345" gives "", and
        // "1111 then 2222" gives "2222".
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(sms);
        String code = "";
        while (m.find()) {
            code = m.group();
        }
        return code;
    }

    protected class SMSContentObserver extends ContentObserver {

        protected Cursor mSMSCursor;

        public SMSContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // loadInBackground runs synchronously here. Sorting by _id descending puts the newest
            // message first, so moveToNext lands on it.
            mSMSCursor = new CursorLoader(FindPasswordActivity.this, Uri.parse("content://sms/inbox"), null, null, null, "_id desc").loadInBackground();
            if (mSMSCursor != null && mSMSCursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                mSMSCursor.moveToNext();
                int smsBodyColumn = mSMSCursor.getColumnIndex("body");
                String smsBody = mSMSCursor.getString(smsBodyColumn);
                String verifyCode = getVerifyCode(smsBody);
                // For a message with no four-digit code the observer stays registered and waits
                // for the next change.
                if("".equals(verifyCode)) {
                    mSMSCursor.close();
                    return;
                }
                // Once a code is found, the observer unregisters itself and clears the outer
                // field, so later inbox changes don't overwrite the code the user now has.
                if(mSMSContentObserver != null) {
                    getContentResolver().unregisterContentObserver(mSMSContentObserver);
                }
                mSMSContentObserver = null;
                mEditVerifyCode.setText(verifyCode);
            }
            if(mSMSCursor != null) {
                mSMSCursor.close();
            }
        }
    }

    protected class SMSEventHandler extends EventHandler {
        /**
         * SDK的事件触发
         *
         * @param event 事件类型
         * @param result 操作成功：SMSSDK.RESULT_COMPLETE;操作失败 SMSSDK.RESULT_ERROR
         * @param data 返回时携带一些数据
         */
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Any result other than RESULT_COMPLETE takes the failure branch, where data is
            // treated as a Throwable.
            if(result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // submit reads mPhone and mPassword, so they must still hold the values from
                    // onSubmitButtonClick when this event arrives.
                    submit();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // Closes the dialog opened by checkUserExist, which stays open for an existing
                    // user until this point.
                    dismissProgressDialog();
                    startVerifyCodeTimer();
                    QBLToast.show("验证码已发送至" + mPhone);
                }
            } else {
                dismissProgressDialog();
                ((Throwable)data).printStackTrace();
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    QBLToast.show("验证码验证失败");
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    QBLToast.show("无法请求验证码，请稍后重试");
                }
            }
        }
    }
}
