package com.lanvozo.veface.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.cache.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bitmap decode, scale and encode helpers. Decoding may throw OutOfMemoryError, which callers
 * catch.
 */
public class ExtendedBitmapFactory {

    private static final int COMPRESS_QUALITY = 85;

    /**
     * Decodes a resource of the application.
     */
    public static Bitmap createBitmapFromResource(int resId) {
        return BitmapFactory.decodeResource(AppApplication.getApp().getResources(), resId);
    }

    /**
     * Decodes the image behind the Uri as RGB_565. A null Uri gives null.
     */
    public static Bitmap createBitmapFromUri(Context ctx, Uri uri) throws IOException {
        Bitmap bitmap = null;
        if (uri != null) {
            // Throws FileNotFoundException, an IOException, if the URI cannot be opened.
            ParcelFileDescriptor parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, createBitmapOption());
            } finally {
                parcelFileDescriptor.close();
            }
        }
        return bitmap;
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits maxWidth x maxHeight. A
     * bitmap that already fits is returned as it is.
     */
    public static Bitmap shrink(Bitmap src, int maxWidth, int maxHeight) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return src;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int dstWidth = Math.max(1, Math.round(width * scale));
        int dstHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
    }

    /**
     * Encodes the bitmap as PNG.
     */
    public static byte[] toByteArray(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes a copy of the image, scaled to fit maxWidth x maxHeight and encoded as JPEG, into
     * FileCache.compressDir() and returns its file Uri.
     */
    public static Uri compressImage(Context ctx, Uri src, int maxWidth, int maxHeight) throws IOException {
        // First pass reads only the size, to pick a sample size that keeps the decode small.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = ctx.getContentResolver().openInputStream(src);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }

        BitmapFactory.Options decodeOptions = createBitmapOption();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap;
        in = ctx.getContentResolver().openInputStream(src);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + src);
        }
        Bitmap shrunk = shrink(bitmap, maxWidth, maxHeight);

        File dir = FileCache.compressDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            shrunk.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        } finally {
            out.close();
        }
        if (shrunk != bitmap) {
            shrunk.recycle();
        }
        bitmap.recycle();
        return Uri.fromFile(file);
    }

    private static BitmapFactory.Options createBitmapOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }
}
