/*
 * Saves and restores one article draft in the app's default ACache. store reads the title, the
 * content as HTML, the recommend flag and the cover URI from the editor widgets and writes each
 * under a Cache key, removing keys whose value is empty or null. restore reads the same keys back
 * into the widgets. Because the HTML parse leaves images without their pictures, restore rebuilds
 * the image spans through restoreSpans and loads the cover asynchronously before handing it to the
 * activity. clear empties that cache.
 */
package com.lanvozo.veface.controller.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;

import com.oblevex.emoji.EmojiEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.cache.ACache;
import com.lanvozo.veface.uikit.QBLToast;

/**
 * 缓存文章草稿数据
 */
public class ArticleCache {
    /**
     * Keys for the draft fields in the cache from getCache; store and restore must use the same
     * keys for a draft to round-trip.
     */
    public interface Cache {
        String ARTICLE_TITLE = "Title";
        String ARTICLE_CONTENT = "Content";
        String ARTICLE_IMAGE = "Image";
        String ARTICLE_RECOMMEND = "Recommend";
    }

    /**
     * Looked up on every call rather than kept in a field, using the application object as the
     * context.
     */
    public static ACache getCache() {
        return ACache.get(AppApplication.getApp());
    }

    /**
     * 缓存正在编辑的数据
     *
     * @param titleEt
     * @param contentEt
     * @param recommendCheck 是否推荐
     * @param coverUri
     */
    public static void store(EmojiEditText titleEt, EmojiEditText contentEt, CheckBox recommendCheck, Uri coverUri) {
        ACache cache = getCache();
        String title = titleEt.getText().toString();
        // Store HTML
        Editable content = contentEt.getText();
        // Converting to HTML keeps styling and image spans, with each image written as its source
        // string; restoreSpans later relies on that source to rebuild the pictures.
        String contentHtml = Html.toHtml(content);
        // Store recommend
        boolean recommend = recommendCheck.isChecked();
        // Store

        if (title.length() < 1) {
            // An empty title removes any earlier saved title instead of storing an empty string,
            // so restore then reads no value for it.
            cache.remove(Cache.ARTICLE_TITLE);
        } else {
            cache.put(Cache.ARTICLE_TITLE, title);
        }

        // The same rule applies to the content: an empty HTML string removes the key.
        if (contentHtml.length() < 1) {
            cache.remove(Cache.ARTICLE_CONTENT);
        } else {
            cache.put(Cache.ARTICLE_CONTENT, contentHtml);
        }

        if (coverUri == null) {
            cache.remove(Cache.ARTICLE_IMAGE);
        } else {
            // Only the string form is kept; restore parses it back with Uri.parse when the cover
            // loads.
            cache.put(Cache.ARTICLE_IMAGE, coverUri.toString());
        }

        // The flag is always written, as a boxed object, which is why restore reads it with
        // getAsObject and a Boolean cast.
        cache.put(Cache.ARTICLE_RECOMMEND, Boolean.valueOf(recommend));
    }

    /**
     * 恢复正在编辑的数据
     *
     * @param titleEt
     * @param contentEt
     * @param recommendCheck
     */
    public static void restore(final ArticleEditorActivity activity, EmojiEditText titleEt, EmojiEditText contentEt, CheckBox recommendCheck) {
        ACache cache = getCache();
        String title = cache.getAsString(Cache.ARTICLE_TITLE);
        titleEt.setText(title);
        String contentStr = cache.getAsString(Cache.ARTICLE_CONTENT);
        // When no content was saved, the content field is left untouched.
        if (contentStr != null) {
            // Parsed without an image getter, so the resulting ImageSpans carry only their source
            // string until restoreSpans replaces them.
            Spanned content = Html.fromHtml(contentStr);
            contentEt.setText(content);
            Editable et = contentEt.getText();
            restoreSpans(activity, et);
        }
        Boolean recommend = (Boolean) cache.getAsObject(Cache.ARTICLE_RECOMMEND);
        // A null result leaves the checkbox in its current state.
        if (recommend != null) {
            recommendCheck.setChecked(recommend);
        }
        final String coverUri = cache.getAsString(Cache.ARTICLE_IMAGE);
        // The cover loads asynchronously: setCover runs only when loading completes, and a failure
        // shows a toast and never calls setCover.
        if (coverUri != null) {
            // 读取文章封面图片
            ImageLoader.getInstance().loadImage(coverUri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View view) {
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    QBLToast.show("封面图载入失败");
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    // 没有出错
                    activity.setCover(Uri.parse(coverUri), bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            // Without a saved cover, the activity's cover is cleared right away.
            activity.setCover(null, null);
        }
    }

    /**
     * 在 HTML 反解析 字符串 之后恢复图片的显示
     *
     * @param context 获取图片资源要用到的 Context
     * @param editable 包含图片 ImageSpan 的字符串
     */
    public static void restoreSpans(Context context, Editable editable) {
        // 在这里检索出所有的 ImageSpan
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);

        // 遍历获取到的 ImageSpan 数组
        for (ImageSpan span : spans) {
            // The range is read before removeSpan, because a span that has been removed no longer
            // reports its start and end.
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);

            // 移除原有的 ImageSpan
            editable.removeSpan(span);

            // 重新生成 ImageSpan
            String uriStr = span.getSource();
            // Each replacement span is built from the saved source URI, so its picture is loaded
            // from that URI using the given context.
            Uri uri = Uri.parse(uriStr);
            ImageSpan newSpan = new ImageSpan(context, uri);
            // 设置 ImageSpan
            editable.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 清空草稿缓存
     */
    public static void clear() {
        // Calls clear on the cache object itself rather than removing the Cache keys one by one.
        getCache().clear();
    }


}
