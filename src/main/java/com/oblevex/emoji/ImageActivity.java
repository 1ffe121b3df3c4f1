/*
 * Shows one image, whose URI comes from the "Image" extra that ImageClickableSpan sets. The image
 * is decoded through a read-only file descriptor from the content resolver, using the options
 * built when the activity is created. If the extra is missing, or decoding fails with an
 * IOException or OutOfMemoryError, no image is shown.
 */
package com.oblevex.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.IOException;

public class ImageActivity extends Activity {
	private BitmapFactory.Options mBitmapOption = createBitmapOption();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		displayImage();
	}

	private void displayImage() {
		Bundle bundle = getIntent().getExtras();
		Uri uri = null;
		if (bundle != null) {
			uri = bundle.getParcelable("Image");
		}

		if (uri != null) {
			Bitmap bitmap = null;
			try {
				// A null bitmap from decoding is not an exception, so the ImageView can receive
				// null.
				bitmap = createBitmapFromUri(this, uri);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return;
			}

			ImageView imageView = (ImageView) findViewById(R.id.imageView);
			imageView.setImageBitmap(bitmap);
		}
	}

	public BitmapFactory.Options createBitmapOption() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel, half of ARGB_8888, at the cost of alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return options;
	}

	public Bitmap createBitmapFromUri(Context context, final Uri uri)
			throws IOException {
		Bitmap bitmap = null;
		if (uri != null) {
			ParcelFileDescriptor parcelFileDescriptor = context
					.getContentResolver().openFileDescriptor(uri, "r");

			try {
				bitmap = BitmapFactory.decodeFileDescriptor(
						parcelFileDescriptor.getFileDescriptor(), null,
						mBitmapOption);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// The error is rethrown so that displayImage can stop, and the finally block still
				// closes the descriptor first.
				throw e;
			} finally {
				parcelFileDescriptor.close();
			}
		}
		return bitmap;
	}
}
