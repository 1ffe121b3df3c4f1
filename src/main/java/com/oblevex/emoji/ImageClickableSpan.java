/*
 * A clickable text span. When clicked, it opens ImageActivity and passes its URI under the "Image"
 * key, which is the key that ImageActivity reads back.
 */
package com.oblevex.emoji;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public class ImageClickableSpan extends ClickableSpan {

	private Context mContext;
	private Uri mImageUri;

	public ImageClickableSpan(Context context, Uri uri) {
		super();
		this.mContext = context;
		this.mImageUri = uri;
	}

	@Override
	public void onClick(View widget) {
		// A null context or URI makes the click do nothing.
		if (mContext != null && mImageUri != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, ImageActivity.class);
			intent.putExtra("Image", mImageUri);
			mContext.startActivity(intent);
		}
	}
}
