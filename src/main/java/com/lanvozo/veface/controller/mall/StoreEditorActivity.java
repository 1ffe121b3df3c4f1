/*
 * Lets the current user edit their store's name, keyword, service QQ, service phone, logo and
 * banner. onCreate binds the views, wires the click handlers and calls loadStore, which fetches
 * store_info on the thread pool and fills the fields, passing the images through setImage. Tapping
 * the logo or banner records that ImageView in mSelectingImage before image selection starts.
 * onActivityResult then routes the picked or photographed Uri back through setImage, which keeps
 * mLogo and mBanner current. submit sends the text fields plus mLogo and mBanner as set_store, and
 * each request reports back on mUIHandler, which onDestroy clears.
 */
package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.listener.CameraButtonListener;
import com.lanvozo.veface.listener.ImageSelectListener;
import com.lanvozo.veface.task.MallRequestTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Store details editing screen. It opens with the user's saved store, and btnSubmit saves the
 * fields and pictures.
 */
public class StoreEditorActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnSubmit)
    View mBtnSubmit;

    @InjectView(R.id.imageLogo)
    ImageView mImageLogo;

    @InjectView(R.id.imageBanner)
    ImageView mImageBanner;

    @InjectView(R.id.editName)
    EditText mEditName;

    @InjectView(R.id.editKeyword)
    EditText mEditKeyWord;

    @InjectView(R.id.editServiceQQ)
    EditText mEditServiceQQ;

    @InjectView(R.id.editServicePhone)
    EditText mEditServicePhone;

    /**
     * Created on the main thread in onCreate; request callbacks are posted to it, and onDestroy
     * uses it as the tag to cancel this screen's tasks.
     */
    Handler mUIHandler;
    ImageSelectListener mImageSelectListener;
    /** 店铺标志和横幅：已保存图片的url，或新选图片的Uri */
    String mLogo;
    String mBanner;
    /** 正在接收图片的ImageView */
    ImageView mSelectingImage;

    /**
     * Opens the editor with no extras; loadStore looks up the store by UserInfo.getUserId().
     */
    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, StoreEditorActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_store_editor);
        // Injection must come before setListeners and loadStore, because both read the bound
        // views.
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        mImageSelectListener = new ImageSelectListener(this);
        setListeners();
        loadStore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel queued tasks tagged with the handler, then drop anything already posted to it so
        // no callback writes to the views of a destroyed screen.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void setListeners() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnClickListener onImageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remember which image was tapped, because the selection result arrives later in
                // onActivityResult and this field is how it knows which view the image belongs to.
                mSelectingImage = (ImageView) v;
                mImageSelectListener.onClick(v);
            }
        };
        mImageLogo.setOnClickListener(onImageClick);
        mImageBanner.setOnClickListener(onImageClick);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 加载店铺信息 */
    private void loadStore() {
        showProgressDialog(getString(R.string.wait_a_few_times));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
        ThreadPool.getPool().addTask(new MallRequestTask("store_info", params, null, mUIHandler,
                new MallRequestTask.MallRequestListener() {
                    @Override
                    public void onComplete(JSONObject json) {
                        dismissProgressDialog();
                        // optString returns an empty string for a missing key, so an absent field
                        // clears its EditText and an absent image is skipped by setImage.
                        mEditName.setText(json.optString("name"));
                        mEditKeyWord.setText(json.optString("keyword"));
                        mEditServiceQQ.setText(json.optString("serviceQQ"));
                        mEditServicePhone.setText(json.optString("servicePhone"));
                        setImage(mImageLogo, json.optString("logo"));
                        setImage(mImageBanner, json.optString("banner"));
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
                }));
    }

    /** 保存店铺信息，新选的图片先上传 */
    private void submit() {
        showProgressDialog("正在保存");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
        params.add(new BasicNameValuePair("name", mEditName.getText().toString()));
        params.add(new BasicNameValuePair("keyword", mEditKeyWord.getText().toString()));
        params.add(new BasicNameValuePair("serviceQQ", mEditServiceQQ.getText().toString()));
        params.add(new BasicNameValuePair("servicePhone", mEditServicePhone.getText().toString()));
        List<NameValuePair> images = new ArrayList<NameValuePair>();
        // mLogo and mBanner hold either the saved url or a newly picked Uri string, and stay null
        // if that image was never set.
        images.add(new BasicNameValuePair("logo", mLogo));
        images.add(new BasicNameValuePair("banner", mBanner));
        ThreadPool.getPool().addTask(new MallRequestTask("set_store", params, images, mUIHandler,
                new MallRequestTask.MallRequestListener() {
                    @Override
                    public void onComplete(JSONObject json) {
                        dismissProgressDialog();
                        // A result of "0" counts as success; any other value shows the server's
                        // msg.
                        if ("0".equals(json.optString("result"))) {
                            QBLToast.show("保存成功");
                        } else {
                            QBLToast.show(json.optString("msg"));
                        }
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
                }));
    }

    /** 显示店铺标志或横幅，空地址不显示 */
    private void setImage(ImageView view, String uri) {
        // An empty uri leaves both the view and mLogo or mBanner unchanged.
        if (uri.isEmpty()) return;
        // The views are compared by identity: only mImageLogo updates mLogo, and every other view,
        // including mImageBanner, updates mBanner. For example, a gallery pick on the banner
        // stores its Uri string in mBanner for the next submit.
        if (view == mImageLogo) {
            mLogo = uri;
        } else {
            mBanner = uri;
        }
        ImageLoader.getInstance().displayImage(uri, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // For request code 124 the Uri comes from the result intent, so the intent must be
        // non-null.
        if (requestCode == 124 && resultCode == RESULT_OK && data != null) { // 选图
            uri = data.getData();
        } else if (requestCode == Constants.RequestCode.CAMERA && resultCode == RESULT_OK) { // 拍照
            // The camera result is taken from CameraButtonListener.imageUri rather than from the
            // intent, so data may be null here.
            uri = CameraButtonListener.imageUri;
        }
        // A cancelled or unmatched result leaves uri null and changes nothing.
        if (uri != null) {
            setImage(mSelectingImage, uri.toString());
        }
    }

}
