package com.oblevex.image.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 选图和裁剪。Picking returns with request code 124 and the picked image as the
 * result data; cropping returns with request code 215 and the output Uri in the
 * {@link MediaStore#EXTRA_OUTPUT} ("output") extra.
 */
public class Crop {

    private static final int REQUEST_PICK = 124;
    private static final int REQUEST_CROP = 215;

    /**
     * Extras of the intent that starts {@link CropImageActivity}.
     */
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";

    private Intent mCropIntent;

    private Crop(Uri source, Uri destination) {
        mCropIntent = new Intent();
        mCropIntent.setData(source);
        mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * @param source      the image to crop
     * @param destination where the cropped PNG is written
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * The output is width x height pixels; the crop takes that aspect from the middle of the image.
     */
    public Crop withSize(int width, int height) {
        mCropIntent.putExtra(EXTRA_WIDTH, width);
        mCropIntent.putExtra(EXTRA_HEIGHT, height);
        return this;
    }

    /**
     * The result goes to activity.onActivityResult.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    /**
     * The result goes to fragment.onActivityResult.
     */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    private Intent getIntent(Context context) {
        mCropIntent.setClass(context, CropImageActivity.class);
        return mCropIntent;
    }

    /**
     * 从相册选图，结果交给 activity.onActivityResult
     */
    public static void pickImage(Activity activity) {
        activity.startActivityForResult(getImagePicker(), REQUEST_PICK);
    }

    /**
     * 从相册选图，结果交给 fragment.onActivityResult
     */
    public static void pickImage(Fragment fragment) {
        fragment.startActivityForResult(getImagePicker(), REQUEST_PICK);
    }

    private static Intent getImagePicker() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }
}
