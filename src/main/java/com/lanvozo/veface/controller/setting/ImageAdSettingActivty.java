/*
 * Edits an image ad: its picture and its placement of top, bottom or suspend. The ad id, image URI
 * and type come from the start intent. The picture is previewed with ImageLoader. A new picture
 * comes back through onActivityResult: GIFs are taken as they are, and other picks and camera
 * shots first go through a fixed-size crop. Submit checks that an image and a type are set, then
 * queues a SetImageAdTask on mUIHandler. onSubmitSuccess or onSubmitException ends the progress
 * dialog. State is saved and restored across recreation so the preview, type and changed flag
 * survive.
 */
package com.lanvozo.veface.controller.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblevex.image.crop.Crop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.listener.CameraButtonListener;
import com.lanvozo.veface.listener.ImageSelectListener;
import com.lanvozo.veface.task.SetImageAdTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.UriUtils;
import com.lanvozo.veface.util.image.MovieFactory;

import java.io.File;

/**
 * 修改图片广告界面
 *
 */
public class ImageAdSettingActivty extends BaseActivity{

    /**
     * Id of the ad being edited, read from the start intent and replaced by the id passed to
     * onSubmitSuccess.
     */
    String mAdId;
    /**
     * Null means no picture yet; submit refuses to go on until it is set.
     */
    Uri mAdImageUri;
    /**
     * Current placement. It holds whatever selectAdType last received, even a value matching no
     * option.
     */
    String mAdType;

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnCoverPick)
    View mBtnPickImage;

    @InjectView(R.id.imgPreview) ImageView mImagePreview;
    @InjectView(R.id.textPreview) TextView mTextPreview;

    @InjectView(R.id.optAdTop) ImageView mOptAdTop;
    @InjectView(R.id.optAdBottom) ImageView mOptAdBottom;
    @InjectView(R.id.optAdSuspend) ImageView mOptAdSuspend;

    @InjectView(R.id.btnSubmit)
    View mBtnSubmit;

    /**
     * Set only when a new image is picked or cropped, and kept across recreation. It decides whether
     * submit hands the image to the task.
     */
    boolean mIsImageChanged = false;

    /**
     * Shared by every preview load. RGB_565 uses two bytes per pixel, half of ARGB_8888.
     */
    private DisplayImageOptions mImageLoaderOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY) // 设置缩放比例
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The keys written here are the ones onCreate reads back from the intent.
     */
    private static Bundle makeBundle(String id,String uri,String link,String type){
        Bundle bundle = new Bundle();
        bundle.putString("AdId",id);
        bundle.putString("ImageUri",uri);
        bundle.putString("AdType",type);
        return bundle;
    }

    /**
     * 启动该界面
     * @param context
     * @param id
     */
    public static void start(Context context,String id,String imageUri,String link,String type){
        Bundle bundle = makeBundle(id,imageUri,link,type);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context,ImageAdSettingActivty.class);
        context.startActivity(intent);
    }

    Handler mUIHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_ad_setting);
        ButterKnife.inject(this);
        mUIHandler = new Handler();

        Intent intent = getIntent();

        mAdId = intent.getStringExtra("AdId");
        mAdType = intent.getStringExtra("AdType");
        // The image URI arrives as a string and is parsed only when it is non-empty.
        String adUriStr = intent.getStringExtra("ImageUri");
        // ImageUri may be absent, or empty for a blank row. mAdImageUri then stays null and the
        // placeholder text is shown.
        if(adUriStr != null && !"".equals(adUriStr)) {
            mAdImageUri = Uri.parse(adUriStr);
        }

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
        mOptAdTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAdType(Constants.AdType.AD_TYPE_TOP);
            }
        });
        mOptAdBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAdType(Constants.AdType.AD_TYPE_BOTTOM);
            }
        });
        mOptAdSuspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAdType(Constants.AdType.AD_TYPE_SUSPEND);
            }
        });
        // Posting defers the sizing until the view has been laid out and has a width. The pick
        // area is then made a third as tall as it is wide, so a width of 900 px gives a height of
        // 300 px.
        mBtnPickImage.post(new Runnable() {
            @Override
            public void run() {
                int width = mBtnPickImage.getWidth();
                // 设置高
                mBtnPickImage.getLayoutParams().height = width/3;
                mBtnPickImage.requestLayout();
            }
        });
        mBtnPickImage.setOnClickListener(new ImageSelectListener(this));
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Applies the intent's image and type to the views. This must run after the listeners and
        // fields are set up.
        afterAdImageChanged();
        selectAdType(mAdType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("AdId",mAdId);
        // The URI is saved as a Parcelable and the type as a string. The changed flag is saved
        // too, so a picked image is still uploaded after recreation.
        outState.putParcelable("AdImageUri",mAdImageUri);
        outState.putString("AdType",mAdType);
        outState.putBoolean("IsImageChanged",mIsImageChanged);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String adId = savedInstanceState.getString("AdId");
        Uri adImageUri = savedInstanceState.getParcelable("AdImageUri");
        String adType = savedInstanceState.getString("AdType");

        mAdId = adId;
        mAdImageUri = adImageUri;
        mIsImageChanged = savedInstanceState.getBoolean("IsImageChanged");
        afterAdImageChanged();
        // Setting the type through selectAdType refreshes the option icons as well as mAdType.
        selectAdType(adType);
    }

    /**
     * Exactly one icon is switched on for a known type. For null or an unknown value the icons
     * keep their last state, but mAdType is still overwritten.
     */
    private void selectAdType(String adType){
        mAdType = adType;
        if(Constants.AdType.AD_TYPE_TOP.equals(adType)){
            mOptAdTop.setImageResource(R.drawable.ad_type_top_on);
            mOptAdBottom.setImageResource(R.drawable.ad_type_bottom_off);
            mOptAdSuspend.setImageResource(R.drawable.ad_type_suspend_off);
        }else if(Constants.AdType.AD_TYPE_BOTTOM.equals(adType)){
            mOptAdTop.setImageResource(R.drawable.ad_type_top_off);
            mOptAdBottom.setImageResource(R.drawable.ad_type_bottom_on);
            mOptAdSuspend.setImageResource(R.drawable.ad_type_suspend_off);
        }else if(Constants.AdType.AD_TYPE_SUSPEND.equals(adType)){
            mOptAdTop.setImageResource(R.drawable.ad_type_top_off);
            mOptAdBottom.setImageResource(R.drawable.ad_type_bottom_off);
            mOptAdSuspend.setImageResource(R.drawable.ad_type_suspend_on);
        }
    }

    /**
     * 图片改变后执行
     */
    private void afterAdImageChanged() {
        if(mAdImageUri != null){
            String uriStr = mAdImageUri.toString();
            ImageLoader.getInstance().displayImage(uriStr,mImagePreview,mImageLoaderOptions);
            mTextPreview.setVisibility(View.GONE);
        }else {
            // Clearing the bitmap stops an old picture from staying visible when the URI becomes
            // null.
            mImagePreview.setImageBitmap(null);
            mTextPreview.setVisibility(View.VISIBLE);
        }
    }

    /** 提交 */
    private void submit() {
        // The image is checked before the type, so a form missing both first asks for the image.
        if(mAdImageUri == null){
            QBLToast.show("请设置广告图片");
        }else if(mAdType == null || "".equals(mAdType)){
            QBLToast.show("请选择广告类型");
        }else {
            showProgressDialog("正在保存");
            Uri imgUri = null;
            // An unchanged image is sent as null, so the task gets a URI only when a new picture
            // was chosen on this screen.
            if(mIsImageChanged){ //图片已修改
                imgUri = mAdImageUri;
            }
            ThreadPool.getPool().addTask(
                    new SetImageAdTask(mUIHandler,this,UserInfo.getUserId(),mAdId,mAdType,imgUri)
            );
        }
    }

    /**
     * 成功
     * 
     * @param id
     */
    public void onSubmitSuccess(String id) {
        // The returned id is stored, but finish follows at once.
        mAdId = id;
        dismissProgressDialog();
        QBLToast.show("保存成功");
        finish();
    }

    /**
     * 异常
     * 
     * @param msg
     */
    public void onSubmitException(String msg) {
        dismissProgressDialog();
        QBLToast.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 124: // 选图
                // A cancelled pick or a missing result intent is ignored, leaving the current
                // image as it is.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    handlePick(uri);
                }
                break;
            case Constants.RequestCode.CAMERA: // 拍照
                if (resultCode == RESULT_OK) {
                    // The camera result carries no URI here, so the target URI is read from
                    // CameraButtonListener's static field. Photos always go to the crop step.
                    Uri uri = CameraButtonListener.imageUri;
                    beginCrop(uri);
                }
                break;
            case 215: // 裁剪
                // The cropped image's URI is taken from the returned extras, not from the intent's
                // data.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    handleCrop(bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选图处理
     * 
     * @param uri
     */
    protected void handlePick(Uri uri) {
        if (uri != null) {
            // The content URI is resolved to a file path so the GIF check can inspect the file.
            String selectedImageFilePath = UriUtils.getRealFilePath(this, uri);
            // A GIF skips cropping and is used as it is; any other picked image is cropped first.
            if(MovieFactory.isGif(selectedImageFilePath)){
                onImageSelected(uri);
            }else {
                beginCrop(uri);
            }
        }
    }

    /**
     * 开始裁剪
     * 
     * @param uri
     */
    protected void beginCrop(Uri uri) {
        if (uri != null) {
            // Each crop writes to a new file from FileCache, at the fixed ad size from
            // Constants.AdImage.
            File cropFile = FileCache.newCropFile();
            Uri outputUri = Uri.fromFile(cropFile);
            Crop.of(uri, outputUri).withSize(Constants.AdImage.IMAGE_WIDTH,Constants.AdImage.IMAGE_HEIGHT).start(this);
        }
    }

    /**
     * 裁剪处理
     * 
     * @param bundle
     */
    protected void handleCrop(Bundle bundle) {
        if (bundle != null) {
            // The output URI is read under MediaStore.EXTRA_OUTPUT, and a missing entry gives
            // null, which onImageSelected ignores.
            Uri uri = (Uri) bundle.get(MediaStore.EXTRA_OUTPUT);
            onImageSelected(uri);
        }
    }

    /**
     * 选图成功
     */
    protected void onImageSelected(Uri uri) {
        // Only a non-null URI sets the changed flag, so a failed crop neither marks the image
        // changed nor clears the preview.
        if(uri != null) {
            mIsImageChanged = true;
            mAdImageUri = uri;
            afterAdImageChanged();
        }
    }

}
