package com.lanvozo.veface.net;

import android.content.Context;
import android.net.Uri;

import com.lanvozo.veface.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Universal-Image-Loader downloader of the app. Besides the schemes the base class knows, it opens
 * plain file paths (such as the saved head file) and turns documents-style media content URIs
 * into media-library URIs before opening them.
 */
public class ImageDownloader extends BaseImageDownloader {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
        if (MEDIA_DOCUMENTS_AUTHORITY.equals(Uri.parse(imageUri).getAuthority())) {
            imageUri = ImageLoaderUtils.toLoadableUri(imageUri);
        }
        return super.getStreamFromContent(imageUri, extra);
    }

    /**
     * A URI without scheme that starts with "/" is read as a file path.
     */
    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri.startsWith("/")) {
            return getStreamFromFile(Scheme.FILE.wrap(imageUri), extra);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
