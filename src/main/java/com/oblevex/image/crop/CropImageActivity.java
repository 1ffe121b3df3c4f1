package com.oblevex.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片。Shows the part of the source image that will be kept: the largest centred area with
 * the requested aspect. It can be rotated by quarter turns; saving scales it to the requested size
 * and writes a PNG to the output Uri, started by {@link Crop}.
 */
public class CropImageActivity extends Activity {

    /**
     * Images are decoded at most this many pixels on a side, which is plenty for the small outputs
     * and keeps memory low.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private ImageView mImageView;

    private Uri mSourceUri;
    private Uri mOutputUri;
    /**
     * 输出尺寸；0 keeps the whole image at its own size.
     */
    private int mOutputWidth;
    private int mOutputHeight;

    /**
     * The source as loaded, turned by the rotations so far.
     */
    private Bitmap mBitmap;
    /**
     * The centred area of mBitmap that is shown and saved.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        mImageView = (ImageView) findViewById(R.id.imageView);
        TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
        TextView btnSave = (TextView) findViewById(R.id.btnSave);
        ImageView btnRotate = (ImageView) findViewById(R.id.btnRotate);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        Intent intent = getIntent();
        mSourceUri = intent.getData();
        mOutputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        mOutputWidth = intent.getIntExtra(Crop.EXTRA_WIDTH, 0);
        mOutputHeight = intent.getIntExtra(Crop.EXTRA_HEIGHT, 0);

        if (mOutputUri == null) {
            failAndFinish(R.string.should_specify_out_uri);
            return;
        }
        try {
            mBitmap = loadBitmap(mSourceUri);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            failAndFinish(R.string.out_of_memory);
            return;
        }
        if (mBitmap == null) {
            failAndFinish(R.string.load_image_failed);
            return;
        }
        updateCropped();
    }

    /**
     * Decodes the source, halving it as often as needed to stay within MAX_DECODE_SIZE.
     *
     * @return null when the data is not an image
     */
    private Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 顺时针旋转 90 度
     */
    private void rotate() {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        try {
            Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            mBitmap = rotated;
            updateCropped();
        } catch (OutOfMemoryError e) {
            showToast(R.string.out_of_memory);
        }
    }

    /**
     * Takes the largest centred area of mBitmap with the output aspect and shows it. A 1000 x 600
     * image with a 512 x 512 output keeps 600 x 600 from x = 200.
     */
    private void updateCropped() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            // Compare width / height with outWidth / outHeight without dividing.
            if ((long) width * mOutputHeight > (long) height * mOutputWidth) {
                cropWidth = Math.max(1, (int) ((long) height * mOutputWidth / mOutputHeight));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * mOutputHeight / mOutputWidth));
            }
        }
        mCropped = Bitmap.createBitmap(mBitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        mImageView.setImageBitmap(mCropped);
    }

    /**
     * Writes the kept area, scaled to the output size, as a PNG and returns its Uri in the
     * MediaStore.EXTRA_OUTPUT extra.
     */
    private void save() {
        if (mCropped == null) {
            return;
        }
        OutputStream out = null;
        try {
            Bitmap output = mCropped;
            if (mOutputWidth > 0 && mOutputHeight > 0) {
                output = Bitmap.createScaledBitmap(mCropped, mOutputWidth, mOutputHeight, true);
            }
            out = getContentResolver().openOutputStream(mOutputUri);
            if (!output.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                failAndFinish(R.string.save_image_failed);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            failAndFinish(R.string.save_image_failed);
            return;
        } catch (OutOfMemoryError e) {
            failAndFinish(R.string.out_of_memory);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent result = new Intent();
        result.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        setResult(RESULT_OK, result);
        finish();
    }

    private void failAndFinish(int messageRes) {
        showToast(messageRes);
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showToast(int messageRes) {
        View view = LayoutInflater.from(this).inflate(R.layout.toast, null);
        TextView textView = (TextView) view.findViewById(R.id.textMessage);
        textView.setText(messageRes);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
