/*
 * Runs the phone-number sign-up screen. Asking for a code first checks for an existing account on
 * the thread pool, then requests an SMS code through SMSSDK while a content observer watches the
 * inbox and fills in the code field. Registering runs local field checks, then submits the code to
 * SMSSDK, and only its success callback starts RegisterVefaceTask. A one-second Timer posting to
 * mUIHandler drives the 60-second resend countdown. onDestroy stops the timer, unregisters the
 * observer and SMS handler, and cancels pool tasks tagged with mUIHandler.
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
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Link;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.task.CheckUserExistTask;
import com.lanvozo.veface.task.RegisterVefaceTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.ExtendedEditText;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.popup.QBLPopupDialog;
import com.lanvozo.veface.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnGetVerifyCode)
    Button mBtnGetVerifyCode;

    @InjectView(R.id.btnRegister)
    View mBtnRegister;

    @InjectView(R.id.editPhone)
    ExtendedEditText mEditPhone;

    @InjectView(R.id.editVerifyCode)
    ExtendedEditText mEditVerifyCode;

    @InjectView(R.id.editPassword)
    ExtendedEditText mEditPassword;

    @InjectView(R.id.editPasswordConfirm)
    ExtendedEditText mEditPasswordConfirm;

    @InjectView(R.id.checkProtocol)
    CheckBox mCheckProtocol;

    @InjectView(R.id.linkProtocol)
    View mLinkProtocol;

    /**
     * Created in onCreate. Pool tasks receive it to deliver their results, and onDestroy uses it
     * as the tag to cancel them and to drop queued posts.
     */
    Handler mUIHandler;
    private EventHandler mSMSEventHandler;
    private Timer mSMSTimer;
    /**
     * Stays null until the first code request for an unregistered number, and is reset to null
     * once a code has been read from an SMS.
     */
    private SMSContentObserver mSMSContentObserver;

    private String mPhone;
    private String mPassword;
    private String mVerifyCode;

    /**
     * Seconds left in the resend countdown. At 0, the next tick re-enables the button.
     */
    private int mVerifyCodeTime = 0;


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // inject needs the inflated layout, so it must follow setContentView, and initView below
        // relies on the injected fields.
        ButterKnife.inject(this);

        mUIHandler = new Handler();

        // 注册短信事件
        SMSSDK.initSDK(AppApplication.getApp(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        if (mSMSEventHandler == null) {
            mSMSEventHandler = new SMSEventHandler();
        }
        // This one handler receives the results of both getVerificationCode and
        // submitVerificationCode. onDestroy unregisters it.
        SMSSDK.registerEventHandler(mSMSEventHandler);

        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegister();
            }
        });
        mLinkProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(RegisterActivity.this, Link.USER_AGREEMENT);
            }
        });

        // Restores the four fields and mVerifyCode after recreation. The keys must match those
        // written in onSaveInstanceState, including "EditConfirmPassword" for the confirm field.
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
        // Stopping the timer first keeps it from posting further ticks to a destroyed screen.
        stopVerifyCodeTimer();

        if (mSMSContentObserver != null)
            getContentResolver().unregisterContentObserver(mSMSContentObserver);
        SMSSDK.unregisterEventHandler(mSMSEventHandler);
        // Cancels pool tasks tagged with this handler, then removes anything already queued on it,
        // so no late result or tick reaches the destroyed views.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only an empty number is rejected before the existence check. The 11-byte minimum is enforced
     * only in requestRegister.
     */
    private void requestVerifyCode() {
        mPhone = mEditPhone.getText().toString();
        if ("".equals(mPhone)) {
            mEditPhone.startShakeAnimation();
            QBLToast.show("请输入手机号");
        } else {
            checkUserExist(mPhone);
        }
    }

    private void checkUserExist(String phone) {
        // The progress dialog stays up until an error, an existing account, or the SMSSDK callback
        // for the code request dismisses it.
        showProgressDialog("正在获取验证码");
        ThreadPool.getPool().addTask(new CheckUserExistTask(new CheckUserExistTask.CheckUserListener() {
            @Override
            public void onResult(boolean isExist) {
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

    /**
     * If the account exists, a dialog is shown: "去登陆" closes it and leaves the screen, and "好"
     * only closes it. Otherwise the inbox observer is registered and a code is requested with
     * country code 86, leaving the progress dialog to SMSEventHandler.
     */
    public void afterCheckUserExist(boolean exist) {
        if (exist) {
            hideSoftInput();
            dismissProgressDialog();
            // 手机号码已被注册
            final QBLPopupDialog dialog = new QBLPopupDialog(this,
                    "提示", "此手机号码已被注册", "去登陆", "好");
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onBackPressed();
                }
            });
            dialog.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // 注册短信接收观察者
            if (mSMSContentObserver == null) {
                mSMSContentObserver = new SMSContentObserver(new Handler());
                // Passing true also reports changes under sub-URIs of the SMS provider, so any
                // incoming message triggers onChange.
                getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSMSContentObserver);
            }
            // 获取SMS
            SMSSDK.getVerificationCode("86", mPhone);
        }
    }

    /**
     * Checks run in order and stop at the first failure, shaking the offending field. Phone and
     * password lengths are byte lengths from StringUtils.getBytesLength. For example, phone
     * "12345" gives 5, which is below 11, so "请输入一个合法的手机号码" is shown. A password must be 6 to 16
     * bytes and emoji-free.
     */
    private void requestRegister() {
        mPhone = mEditPhone.getText().toString();
        int phoneLen = StringUtils.getBytesLength(mPhone);
        String verifyCode = mEditVerifyCode.getText().toString();
        int verifyCodeLen = mEditVerifyCode.getText().toString().length();
        mPassword = mEditPassword.getText().toString();
        int passwordLen = StringUtils.getBytesLength(mPassword);
        String confirmPassword = mEditPasswordConfirm.getText().toString();

        if (phoneLen < 1) {
            mEditPhone.startShakeAnimation();
            QBLToast.show("请输入手机号");
        } else if (phoneLen < 11) {
            mEditPhone.startShakeAnimation();
            QBLToast.show("请输入一个合法的手机号码");
        } else if (verifyCodeLen < 1) {
            mEditVerifyCode.startShakeAnimation();
            QBLToast.show("请输入验证码");
        } else if (passwordLen < 1) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("请输入密码");
        } else if (passwordLen < 6) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("密码太短了");
        } else if (passwordLen > 16) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("密码太长了");
        } else if (StringUtils.hasEmojiCharacter(mPassword)) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("密码含有非法字符");
        } else if ("".equals(confirmPassword)) {
            mEditPasswordConfirm.startShakeAnimation();
            QBLToast.show("请确认密码");
        } else if (!mPassword.equals(confirmPassword)) {
            mEditPasswordConfirm.startShakeAnimation();
            QBLToast.show("密码不一致");
        } else if (!mCheckProtocol.isChecked()) {
            QBLToast.show("请先确认服务协议");
        } else {
            // Registration does not start here: SMSSDK verifies the code, and SMSEventHandler
            // calls register only on success.
            showProgressDialog("正在注册");
            SMSSDK.submitVerificationCode("86", mPhone, verifyCode);
        }
    }

    /**
     * Uses mPhone and mPassword as captured by the last requestRegister call.
     */
    private void register() {
        ThreadPool.getPool().addTask(new RegisterVefaceTask(mUIHandler, this, mPhone, mPassword));
    }

    public void startVerifyCodeTimer() {
        // Cancelling any running timer first means two timers never count down together.
        stopVerifyCodeTimer();
        mVerifyCodeTime = 60;
        mSMSTimer = new Timer();
        final Runnable timerTickRunnable = new Runnable() {
            @Override
            public void run() {
                onVerifyCodeTimerTick();
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the tick is posted to mUIHandler to
                // update the button on the main thread.
                mUIHandler.post(timerTickRunnable);
            }
        };
        // Zero initial delay makes the first tick immediate, so the button shows "59秒" at once. It
        // reaches "0秒" after 60 ticks and is re-enabled on the next tick. The timer keeps firing
        // until stopVerifyCodeTimer is called.
        mSMSTimer.schedule(timerTask, 0, 1000);
    }

    public void stopVerifyCodeTimer() {
        if (mSMSTimer != null) {
            mSMSTimer.cancel();
            mSMSTimer = null;
        }
        mVerifyCodeTime = 0;
    }

    public void onVerifyCodeTimerTick() {
        // Example: at 1, the count drops to 0 and shows "0秒" with the button disabled. On the next
        // tick the count is 0, so the label is reset and the button enabled.
        if (mVerifyCodeTime > 0) {
            mVerifyCodeTime--;
            mBtnGetVerifyCode.setText(mVerifyCodeTime + "秒");
            mBtnGetVerifyCode.setEnabled(false);
        } else {
            mBtnGetVerifyCode.setText("获取验证码");
            mBtnGetVerifyCode.setEnabled(true);
        }
    }

    /**
     * 从短信内容里获取验证码
     */
    protected static String getVerifyCode(String sms) {
        // The lookarounds require exactly four digits with no digit on either side. In "1234 ref
        // 567890", only 1234 matches, because 567890 is longer. The loop keeps the last match, and
        // "" is returned when there is none.
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(sms);
        String dynamicPassword = "";
        while (m.find()) {
            dynamicPassword = m.group();
        }
        return dynamicPassword;
    }

    /**
     * 短信事件处理器
     */
    protected class SMSEventHandler extends EventHandler {

        @Override
        public void afterEvent(int what, int result, Object data) {
            // On success, a submit result starts registration while the progress dialog stays up,
            // and a get result dismisses it, starts the countdown and confirms the number.
            // Otherwise the dialog is dismissed, data is treated as a Throwable, and a message
            // matching the event is shown.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (what == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { // 提交验证码成功
                    register();
                } else if (what == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 获取验证码成功
                    dismissProgressDialog();
                    startVerifyCodeTimer();
                    QBLToast.show("验证码已发送至" + mPhone);
                }
            } else {
                dismissProgressDialog();
                ((Throwable) data).printStackTrace();
                if (what == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { // 提交验证码失败
                    QBLToast.show("验证码验证失败");
                } else if (what == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 获取验证码失败
                    QBLToast.show("无法请求验证码，请稍后重试");
                }
            }
        }
    }

    /**
     * 短信内容监视器
     * 在此程序向用户请求验证码后开始监视电话短信内容
     */
    protected class SMSContentObserver extends ContentObserver {

        /**
         * Holds the inbox query result from the latest onChange, which closes it before returning.
         */
        protected Cursor mSMSCursor;

        public SMSContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Queries the inbox newest first ("_id desc"), so the first row is the latest message.
            CursorLoader cursorLoader = new CursorLoader(RegisterActivity.this,
                    Uri.parse("content://sms/inbox"), null, null, null, "_id desc");
            mSMSCursor = cursorLoader.loadInBackground();
            if (mSMSCursor != null && mSMSCursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // Moves from before the first row onto the newest message.
                mSMSCursor.moveToNext();
                int bodyColumn = mSMSCursor.getColumnIndex("body");
                String body = mSMSCursor.getString(bodyColumn);
                // 获取短信符合格式的验证码内容
                String verifyCode = getVerifyCode(body);
                // An SMS without a four-digit code leaves the observer registered, so it keeps
                // waiting for the next change.
                if ("".equals(verifyCode)) {
                    mSMSCursor.close();
                    return;
                }

                // 取消监听
                if (mSMSContentObserver != null) {
                    getContentResolver().unregisterContentObserver(mSMSContentObserver);
                }
                // Clearing the field lets a later code request register a fresh observer.
                mSMSContentObserver = null;
                // 设置内容到验证码输入框
                mEditVerifyCode.setText(verifyCode);
            }
            if (mSMSCursor != null)
                mSMSCursor.close();
        }
    }
}
