/*
 * Shows the login form, optionally first showing a slowly zooming splash image, and starts
 * password or third-party logins. onCreate reads the SplashImage extra, binds the views, creates
 * the UI handler and wires the click listeners. It then either runs the splash or reveals the form
 * at once. During the splash a Timer posts scale steps to the handler every 16 ms, and a runnable
 * posted for 2000 ms later opens the main screen if UserInfo reports a login, or reveals the form
 * otherwise. Login tasks receive the handler and this activity, and onDestroy cancels whatever is
 * still tagged with or queued on that handler.
 */
package com.lanvozo.veface.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.task.LoginVefaceTask;
import com.lanvozo.veface.task.RequestLoginQQTask;
import com.lanvozo.veface.task.RequestLoginWeiboTask;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.ExtendedEditText;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.image.ExtendedBitmapFactory;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
    /**
     * Set to the last created screen. The static toMainActivity finishes it and sets it back to
     * null; its own onDestroy clears it too.
     */
    public static LoginActivity instance = null;

    @InjectView(R.id.imgSplash)
    ImageView mImageViewSplash;
    @InjectView(R.id.head)
    View mHeadView;
    @InjectView(R.id.content)
    View mContentView;
    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnRegister)
    View mBtnRegister;
    @InjectView(R.id.btnFindPassword)
    View mBtnFindPassword;
    @InjectView(R.id.editUsername)
    ExtendedEditText mEditUsername;
    @InjectView(R.id.editPassword)
    ExtendedEditText mEditPassword;
    @InjectView(R.id.btnLogin)
    View mBtnLogin;
    @InjectView(R.id.btnWechat)
    View mBtnWechat;
    @InjectView(R.id.btnQQ)
    View mBtnQQ;
    @InjectView(R.id.btnWeibo)
    View mBtnWeibo;

    private boolean mNeedSplashImage;       //是否需要显示启动界面图片
    /**
     * Created on the first Weibo click and kept, so onActivityResult can hand later results to the
     * same handler.
     */
    private SsoHandler mWeiboSsoHandler;
    /**
     * Kept so onDestroy can cancel the scale ticks if the screen closes before the dismiss
     * runnable stops them.
     */
    private Timer mSplashTimer;
    /**
     * Main-thread handler created in onCreate. Splash steps and login tasks post through it, and
     * onDestroy uses it as the tag for cancelling pool tasks.
     */
    Handler mUIHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        // A missing extra counts as true, so only callers that pass false, such as
        // toLoginActivity, skip the splash.
        mNeedSplashImage = getIntent().getBooleanExtra("SplashImage", true);

        setContentView(R.layout.activity_login);
        // This must follow setContentView, because the views are looked up in the layout just set.
        ButterKnife.inject(this);

        // The handler is created before startSplashAnimation, which posts to it at once.
        mUIHandler = new Handler();
        initView();

        if (mNeedSplashImage) {
            startSplashAnimation();
        } else {
            onSplashAnimationFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pool tasks tagged with this handler, then drops queued runnables. This also
        // stops the delayed splash dismiss from running after destroy, so the splash timer that it
        // would have cancelled is cancelled here.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
        if (mSplashTimer != null) {
            mSplashTimer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with this request code are left alone here. Every other code goes to the Weibo
        // handler, but only once a Weibo login has created it.
        if (requestCode == 10100) {
            //此请求码不在这里处理
        } else {
            //微博
            if (mWeiboSsoHandler != null) {
                mWeiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    //初始化界面
    private void initView() {
        //点击返回按钮
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //点击注册按钮
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(LoginActivity.this);
            }
        });

        //点击登陆按钮
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        //点击找回密码按钮
        mBtnFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.start(LoginActivity.this);
            }
        });

        //点击使用微信账号登陆按钮
        mBtnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoginWechat();
            }
        });
        mBtnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoginQQ();
            }
        });
        mBtnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoginWeibo();
            }
        });
    }

    //开启启动界面图片动画
    private void startSplashAnimation() {
        mContentView.setVisibility(View.GONE);
        mImageViewSplash.setVisibility(View.VISIBLE);
        // An OutOfMemoryError while decoding leaves splash null, and the form is then shown at
        // once.
        Bitmap splash = null;
        try {
            splash = ExtendedBitmapFactory.createBitmapFromResource(R.drawable.splash);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (splash == null) {
            onSplashAnimationFinish();
        } else {
            mImageViewSplash.setImageBitmap(splash);
            // The tag carries the bitmap to onSplashAnimationFinish, which recycles it.
            mImageViewSplash.setTag(splash);
            final Timer timer = new Timer();
            mSplashTimer = timer;
            final Runnable scaleSplashImageRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick multiplies the current scale. With about 125 ticks of 16 ms in
                    // 2000 ms, the image grows to roughly 1.001^125 ≈ 1.13 times its size, fewer
                    // if ticks run late.
                    mImageViewSplash.setScaleX(mImageViewSplash.getScaleX() * 1.001f);
                    mImageViewSplash.setScaleY(mImageViewSplash.getScaleY() * 1.001f);
                }
            };
            final Runnable dismissSplashImageRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops the scale ticks before the screen changes. The handler runs this on
                    // the main thread.
                    timer.cancel();
                    //判断是否已登陆，如果已经登陆，直接显示主页面
                    boolean loginState = UserInfo.isLogin();
                    if (loginState) {
                        toMainActivity();
                    } else {
                        onSplashAnimationFinish();
                    }
                }
            };
            final TimerTask scaleSplashImageTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, so the view change is posted to the main
                    // thread instead of being made here.
                    mUIHandler.post(scaleSplashImageRunnable);
                }
            };
            timer.schedule(scaleSplashImageTask, 0, 16);
            mUIHandler.postDelayed(dismissSplashImageRunnable, 2000);
        }
    }

    //启动画面显示结束
    private void onSplashAnimationFinish() {
        mImageViewSplash.setVisibility(View.GONE);
        mHeadView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        //回收图片
        mImageViewSplash.setImageDrawable(null);
        // The image is detached from the view first, so the view never draws a recycled bitmap.
        // The tag is null when startSplashAnimation did not set it, and recycling is then skipped.
        final Bitmap image = (Bitmap) mImageViewSplash.getTag();
        if (image != null) {
            image.recycle();
        }
    }

    //登陆
    private void login() {
        final String username = mEditUsername.getText().toString();
        final String password = mEditPassword.getText().toString();
        // Only an exactly empty field is rejected, so text of spaces is sent as it is. The
        // username is checked first, so when both fields are empty only it shakes.
        if ("".equals(username)) {
            mEditUsername.startShakeAnimation();
            QBLToast.show("请输入用户名");
        } else if ("".equals(password)) {
            mEditPassword.startShakeAnimation();
            QBLToast.show("请输入密码");
        } else {
            showProgressDialog("正在登录");
            // The progress dialog is shown before queuing. The task gets the handler and this
            // activity to report its result back.
            ThreadPool.getPool().addTask(new LoginVefaceTask(mUIHandler, this, username, password));
        }
    }

    //使用微信登陆
    private void requestLoginWechat() {
        ThirdAPI.getWechat().requestLogin();
    }

    private void requestLoginQQ() {
        // Runs on the pool with the UI handler, so onDestroy can cancel it by that tag.
        ThreadPool.getPool().addTask(new RequestLoginQQTask(mUIHandler, this));
    }

    private void requestLoginWeibo() {
        if (mWeiboSsoHandler == null) {
            // Built once and reused, so the result arriving in onActivityResult reaches the
            // handler that started the request.
            mWeiboSsoHandler = new SsoHandler(this, ThirdAPI.getWeibo().getAuthInfo());
        }
        // Unlike the QQ task, this one runs directly on the calling main thread, not through the
        // pool.
        new RequestLoginWeiboTask(mUIHandler, this, mWeiboSsoHandler).run();
    }

    //进入主页
    public void toMainActivity() {
        // Only this screen is finished; the static instance is left for onDestroy to clear.
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    //进入主页
    public static void toMainActivity(Activity context) {
        // A null context does nothing. When the caller is not the login screen, both the caller
        // and any live login screen are finished. The intent is still started from the caller
        // after its finish call.
        if (context != null) {
            if (context == instance) {
                instance.finish();
                instance = null;
            } else {
                context.finish();
                if (instance != null) {
                    instance.finish();
                    instance = null;
                }
            }
            final Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    //进入登陆页面
    public static void toLoginActivity(Activity context) {
        final Intent intent = new Intent(context, LoginActivity.class);
        // The false extra makes the new login screen skip the splash, and the calling screen is
        // finished after the start.
        intent.putExtra("SplashImage", false);
        context.startActivity(intent);
        context.finish();
    }
}
