/*
 * Lets the user write an article with a title, formatted content, emoji, inline images and an
 * optional cover, then preview or publish it. onCreate binds the views, wires the listeners and
 * reloads a draft through ArticleCache; onDestroy and onSaveInstanceState write the draft back.
 * The image buttons record which picker was pressed in mPressedPickButtonId, so onActivityResult
 * can send the returned uri either to the cover or to the content. Compression runs in AsyncTasks
 * off the main thread. Preview and publish check byte lengths, then hand a PublishArticleTask to
 * the shared ThreadPool, and its listener ends in WebActivity or an error toast.
 */
package com.lanvozo.veface.controller.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblevex.emoji.EmojiEditText;
import com.oblevex.emoji.EmojiIcon;
import com.oblevex.emoji.EmojiPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.listener.CameraButtonListener;
import com.lanvozo.veface.listener.ImageSelectListener;
import com.lanvozo.veface.task.PublishArticleTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.util.UriUtils;
import com.lanvozo.veface.util.image.ExtendedBitmapFactory;
import com.lanvozo.veface.util.image.MovieFactory;

import java.io.IOException;

/**
 * The injected fields are package-private because ArticleEditorActivity$$ViewInjector assigns them
 * directly.
 */
public class ArticleEditorActivity extends BaseActivity {

    @InjectView(R.id.btnBack) View mBtnBack;
    @InjectView(R.id.btnPreview) View mBtnPreview;
    @InjectView(R.id.btnPublish) TextView mBtnPublish;
    @InjectView(R.id.editTitle) EmojiEditText mEditTitle;
    @InjectView(R.id.editContent) EmojiEditText mEditContent;
    @InjectView(R.id.btnEmoji) ImageButton mBtnEmoji;
    @InjectView(R.id.btnImagePick) ImageButton mBtnImage;
    @InjectView(R.id.btnBold) TextView mBtnBold;
    @InjectView(R.id.btnFontColor) TextView mBtnFontColor;
    @InjectView(R.id.btnFontSize) ImageButton mBtnFontSize;
    @InjectView(R.id.emojiPanel) EmojiPanel mEmojiPanel;
    @InjectView(R.id.btnCoverPick) View mBtnCover;
    @InjectView(R.id.textCover) View mTextCover;
    @InjectView(R.id.imageCover) ImageView mImageCover;
    @InjectView(R.id.btnClearCover) View mBtnClearCover;
    @InjectView(R.id.checkRecommend) CheckBox mCheckBoxRecommend;
    @InjectView(R.id.popupTextColorSelector) View mPopupTextColorSelector;
    @InjectView(R.id.btnRed) View mBtnTextColorRed;
    @InjectView(R.id.btnBlue) View mBtnTextColorBlue;
    @InjectView(R.id.btnOrange) View mBtnTextColorOrange;
    @InjectView(R.id.btnPurple) View mBtnTextColorPurple;
    @InjectView(R.id.btnGreen) View mBtnTextColorGreen;
    @InjectView(R.id.btnBlack) View mBtnTextColorBlack;

    // 选择的封面URI
    private Uri mCoverUri;
    // 按下的按钮类型
    private int mPressedPickButtonId = -1;
    // UI handler
    private Handler mUIHandler;

    /**
     * Cover previews load with ImageScaleType.EXACTLY and RGB_565, which stores two bytes per
     * pixel with no alpha, half the memory of ARGB_8888.
     */
    private DisplayImageOptions mImageDisplayOption = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Opens the editor with an explicit intent that carries no extras; the starting content comes
     * only from the draft cache.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ArticleEditorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_editor);
        // Injection must come before initListeners, because every listener is attached to an
        // injected field.
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        initListeners();
        // The draft is restored after the text watchers are attached, so any text it puts in the
        // fields passes through afterTextChanged and sets whether preview and publish are enabled.
        ArticleCache.restore(this, mEditTitle, mEditContent, mCheckBoxRecommend);
    }

    private void initListeners() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so this button closes the editor
                // even while the emoji panel is open, unlike the hardware back key handled in
                // onBackPressed.
                ArticleEditorActivity.super.onBackPressed();
            }
        });

        // 标题和内容监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // One watcher serves both fields and always reads both texts, so an edit in either
                // one re-checks the button state.
                ArticleEditorActivity.this.afterTextChanged(mEditTitle.getText(), mEditContent.getText());
            }
        };
        mEditTitle.addTextChangedListener(textWatcher);
        mEditContent.addTextChangedListener(textWatcher);

        View.OnClickListener closeEmojiClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEmojiPanelVisible(false);
            }
        };
        // Tapping either field hides the emoji panel, which also shows the cover button and the
        // recommend box again.
        mEditTitle.setOnClickListener(closeEmojiClickListener);
        mEditContent.setOnClickListener(closeEmojiClickListener);

        mBtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitArticle(true);
            }
        });

        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitArticle(false);
            }
        });

        mBtnImage.setOnClickListener(new ImageSelectListener(this){
            @Override
            public void onClick(View v) {
                // Focus moves to the content field before the picker opens, and the pick id is set
                // before super.onClick so that onActivityResult knows to insert the result into
                // the content.
                focusEditContent();
                hideSoftInput();
                mPressedPickButtonId = Params.PICK_ARTICLE_IMAGE_BUTTON;
                super.onClick(v);
            }
        });

        mBtnBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the content field's current bold state; setBold updates both the
                // editor and the button's text color.
                boolean current = mEditContent.getBold();
                setBold(!current);
            }
        });

        mBtnFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextColorSelectorClick();
            }
        });

        View.OnClickListener textColorButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A swatch's color is read from its ColorDrawable background. Any other kind of
                // background makes the click do nothing, not even close the popup.
                Drawable drawable = v.getBackground();
                if (drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    int colorValue = colorDrawable.getColor();
                    setColorSpan(colorValue);
                    // Toggling the popup here closes it once a color is applied.
                    onTextColorSelectorClick();
                }
            }
        };
        mBtnTextColorRed.setOnClickListener(textColorButtonListener);
        mBtnTextColorBlue.setOnClickListener(textColorButtonListener);
        mBtnTextColorOrange.setOnClickListener(textColorButtonListener);
        mBtnTextColorPurple.setOnClickListener(textColorButtonListener);
        mBtnTextColorGreen.setOnClickListener(textColorButtonListener);
        mBtnTextColorBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Black applies INVALID_COLOR rather than a color value; setColorSpan shows that
                // on the color button as text_black.
                setColorSpan(Params.INVALID_COLOR);
                onTextColorSelectorClick();
            }
        });

        mBtnFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean current = mEditContent.isLargeFont();
                setLargeFont(!current);
            }
        });

        mBtnEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the panel between shown and hidden.
                setEmojiPanelVisible(mEmojiPanel.getVisibility() != View.VISIBLE);
            }
        });

        mEmojiPanel.setOnEmojiSelectListener(new EmojiPanel.OnEmojiSelectListener() {
            @Override
            public void onEmojiSelect(EmojiIcon emojiIcon, String code) {
                // Only the icon is passed on; the code argument is ignored.
                ArticleEditorActivity.this.onEmojiSelect(emojiIcon);
            }
        });

        mBtnCover.setOnClickListener(new ImageSelectListener(this){
            @Override
            public void onClick(View v) {
                // Unlike the image button, the cover button does not move focus, because the cover
                // is not inserted into the text.
                hideSoftInput();
                mPressedPickButtonId = Params.PICK_COVER_IMAGE_BUTTON;
                super.onClick(v);
            }
        });

        mBtnClearCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null for both arguments clears the cover and restores the placeholder
                // text.
                setCover(null, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // With a null token, removeCallbacksAndMessages removes every callback and message still
        // queued on mUIHandler, so none of them runs after the screen is destroyed.
        super.onDestroy();
        // 保存草稿缓存
        ArticleCache.store(mEditTitle, mEditContent, mCheckBoxRecommend, mCoverUri);
        // 取消本页面的任务
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        // 取消回调
        mUIHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the picker choice, the cover uri and the content's bold, color and large-font state
        // go into the bundle; the text itself goes to ArticleCache.
        outState.putInt("PressedPickButtonId", mPressedPickButtonId);
        outState.putParcelable("CoverUri", mCoverUri);
        outState.putBoolean("FontBold", mEditContent.getBold());
        outState.putInt("FontColor", mEditContent.getFontColor());
        outState.putBoolean("FontSize", mEditContent.isLargeFont());
        // The process may be killed without onDestroy; the draft onRestoreInstanceState reloads
        // must then be this one, not an older one.
        ArticleCache.store(mEditTitle, mEditContent, mCheckBoxRecommend, mCoverUri);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The default is the field's current value, which is -1 on a freshly created activity.
        mPressedPickButtonId = savedInstanceState.getInt("PressedPickButtonId", mPressedPickButtonId);
        mCoverUri = savedInstanceState.getParcelable("CoverUri");
        // Formatting is restored through the setters so that the toolbar buttons match the editor,
        // before the draft text is reloaded.
        setBold(savedInstanceState.getBoolean("FontBold", false));
        setColorSpan(savedInstanceState.getInt("FontColor", Params.INVALID_COLOR));
        setLargeFont(savedInstanceState.getBoolean("FontSize", false));
        ArticleCache.restore(this, mEditTitle, mEditContent, mCheckBoxRecommend);
        // Puts the cursor at the end of the restored content.
        mEditContent.setSelection(mEditContent.length());
    }

    // 按返回键关闭表情面板
    @Override
    public void onBackPressed() {
        // The hardware back key closes the emoji panel first; only a second press leaves the
        // screen.
        if (mEmojiPanel.getVisibility() == View.VISIBLE) {
            setEmojiPanelVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /** 显示或隐藏表情面板 */
    private void setEmojiPanelVisible(boolean visible) {
        // When showing the panel, focus and the keyboard are handled first. The cover button and
        // the recommend box stay hidden while the panel is open.
        if (visible) {
            focusEditContent();
            hideSoftInput();
            mEmojiPanel.setVisibility(View.VISIBLE);
            mBtnCover.setVisibility(View.GONE);
            mCheckBoxRecommend.setVisibility(View.GONE);
        } else {
            mEmojiPanel.setVisibility(View.GONE);
            mBtnCover.setVisibility(View.VISIBLE);
            mCheckBoxRecommend.setVisibility(View.VISIBLE);
        }
    }

    /** 监听输入变化事件 */
    private void afterTextChanged(Editable title, Editable content) {
        int titleLength = title.length();   // 支持中英文
        int contentLength = content.length();
        // 判断标题和内容长度，控制预览按钮和发布按钮
        boolean enable = titleLength > 0 && contentLength > 0;
        mBtnPreview.setEnabled(enable);
        mBtnPublish.setEnabled(enable);
    }

    /** 编辑框获得焦点 */
    private void focusEditContent() {
        // Only moves the cursor when the field is not already focused, so an existing cursor
        // position is kept.
        if (!mEditContent.hasFocus()) {
            mEditContent.setSelection(mEditContent.length());
            mEditContent.requestFocus();
        }
    }

    /** 设置加粗 */
    private void setBold(boolean bold) {
        // The button turns black when bold is on and gray when it is off.
        if (bold) {
            mBtnBold.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            mBtnBold.setTextColor(getResources().getColor(R.color.text_gray));
        }
        mEditContent.setBold(bold);
    }

    /** btnFontColor点击事件 */
    private void onTextColorSelectorClick() {
        // Toggles the color popup; the swatch clicks reuse this to close it.
        if (mPopupTextColorSelector.getVisibility() != View.VISIBLE) {
            mPopupTextColorSelector.setVisibility(View.VISIBLE);
        } else {
            mPopupTextColorSelector.setVisibility(View.GONE);
        }
    }

    /** 设置字号 */
    private void setLargeFont(boolean largeFont) {
        // The editor's large-font flag is set first; the button icon then shows the focused
        // variant while large font is on.
        mEditContent.setLargeFont(largeFont);
        if (largeFont) {
            mBtnFontSize.setImageResource(R.drawable.editor_ic_font_size_focus);
        } else {
            mBtnFontSize.setImageResource(R.drawable.editor_ic_font_size);
        }
    }

    /** 提交文章 */
    private void submitArticle(boolean isPreview) {
        String title = mEditTitle.getText().toString();
        Editable content = mEditContent.getText();
        // getBytes uses the platform default charset, which is UTF-8 on Android, so a Chinese
        // character counts as 3 bytes. A three-character Chinese title gives 9 and passes
        // TITLE_MIN_LENGTH, while an eight-letter English title gives 8 and is rejected as too
        // short.
        int titleBytesLen = title.getBytes().length; // 支持中英文统计
        int contentBytesLen = content.toString().getBytes().length;
        boolean recommend = mCheckBoxRecommend.isChecked();

        // The checks run in order: title empty, title short, content empty, content short. Only
        // the first failure is shown, and no task starts.
        if (titleBytesLen < 1) {
            QBLToast.show("请输入标题");
        } else if (titleBytesLen < Params.TITLE_MIN_LENGTH) {
            QBLToast.show("标题过短");
        } else if (contentBytesLen < 1) {
            QBLToast.show("请输入文章内容");
        } else if (contentBytesLen < Params.CONTENT_MIN_LENGTH) {
            QBLToast.show("多写点东西吧");
        } else {
            showProgressDialog("请稍候");
            // The task receives the content Editable itself, along with the cover uri, the
            // recommend flag and isPreview. The progress dialog stays up until onPublishSuccess or
            // onPublishError dismisses it.
            ThreadPool.getPool().addTask(new PublishArticleTask(mUIHandler, new PublishArticleTask.PublishArticleListener() {
                @Override
                public void onSuccess(boolean isPreview, String url) {
                    onPublishSuccess(isPreview, url);
                }
                @Override
                public void onError(String msg) {
                    onPublishError(msg);
                }
                @Override
                public void OnNetworkException() {
                    // A network exception goes through the same error path, using a string
                    // resource as its message.
                    onPublishError(getResources().getString(R.string.network_exception));
                }
            }, title, content, mCoverUri, recommend, isPreview));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imageUri stays null for other request codes, for a cancelled pick, or for a gallery
        // result without data.
        Uri imageUri = null;
        switch(requestCode) {
            // 从相册选择
            case 124:
                if (resultCode == RESULT_OK && data != null) {
                    imageUri = data.getData();
                }
                break;

            // 拍照
            case Constants.RequestCode.CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera result carries no uri in data; it is read from the static
                    // CameraButtonListener.imageUri instead.
                    imageUri = CameraButtonListener.imageUri;
                }
                break;
        }

        // Routing happens for every result, including a null uri: for the cover button a null uri
        // clears the current cover, while for the image button it is ignored.
        switch (mPressedPickButtonId) {
            case Params.PICK_COVER_IMAGE_BUTTON:
                onCoverSelect(imageUri);
                break;
            case Params.PICK_ARTICLE_IMAGE_BUTTON:
                onArticleImageSelect(imageUri);
                break;
        }
    }

    /**
     * 选择文章图片
     */
    private void onArticleImageSelect(Uri uri) {
        // A null uri inserts nothing and shows no progress dialog.
        if (uri != null) {
            new AsyncTask<Uri, Integer, Uri>() {
                @Override
                protected void onPreExecute() {
                    showProgressDialog(getString(R.string.image_loading));
                }
                @Override
                protected Uri doInBackground(Uri... params) {
                    Uri srcUri = params[0];
                    // The file path is resolved only so the GIF check below can be made.
                    String path = UriUtils.getRealFilePath(getApplicationContext(), srcUri);
                    Uri compressUri = null;
                    try {
                        compressUri = compressArticleImage(params[0]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    // Compression runs for every image, but its result is used only for non-GIF
                    // files; on IOException or OutOfMemoryError it stays null and onPostExecute
                    // shows a toast instead of inserting.
                    Uri retUri;  // 对于gif图直接返回uri，不需要压缩
                    if (MovieFactory.isGif(path)) {
                        retUri = srcUri;
                    } else {
                        retUri = compressUri;
                    }
                    return retUri;
                }
                @Override
                protected void onPostExecute(Uri uri) {
                    // On a null result a toast replaces the insertion; the dialog is dismissed in
                    // both cases.
                    if (uri != null) {
                        mEditContent.insertImage(uri);
                    } else {
                        QBLToast.show(getString(R.string.load_image_failed));
                    }
                    dismissProgressDialog();
                }
            }.execute(uri);
        }
    }

    /**
     * 选择封面
     */
    private void onCoverSelect(Uri uri) {
        // A null uri clears the cover without starting a task.
        if (uri == null) {
            setCover(null, null);
        } else {
            new AsyncTask<Uri, Integer, Object[]>() {
                @Override
                protected void onPreExecute() {
                    showProgressDialog(getString(R.string.image_loading));
                }
                @Override
                protected Object[] doInBackground(Uri... params) {
                    Uri srcUri = params[0];
                    Uri compressUri = null;
                    Bitmap bitmap = null;
                    try {
                        compressUri = compressCoverImage(srcUri);
                        // The preview bitmap is loaded synchronously from the compressed uri while
                        // on the background thread.
                        bitmap = ImageLoader.getInstance().loadImageSync(compressUri.toString(), mImageDisplayOption);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    // Both values are returned together; either one stays null if compression or
                    // loading failed.
                    return new Object[]{compressUri, bitmap};
                }
                @Override
                protected void onPostExecute(Object[] params) {
                    Uri compressUri = (Uri) params[0];
                    Bitmap bitmap = (Bitmap) params[1];
                    // The cover is set only when both the uri and the bitmap exist; otherwise the
                    // existing cover is left unchanged and a toast is shown.
                    if (compressUri != null && bitmap != null) {
                        setCover(compressUri, bitmap);
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        QBLToast.show(getString(R.string.load_image_failed));
                    }
                }
            }.execute(uri);
        }
    }

    /**
     * 设置封面
     */
    public void setCover(Uri uri, Bitmap image) {
        // If either argument is null, the cover is cleared: the placeholder text shows, and the
        // image and clear button hide. When both are non-null, the image shows and the placeholder
        // hides.
        if (uri == null || image == null) {
            mCoverUri = null;
            mImageCover.setImageBitmap(null);
            mTextCover.setVisibility(View.VISIBLE);
            mImageCover.setVisibility(View.GONE);
            mBtnClearCover.setVisibility(View.GONE);
        } else {
            mCoverUri = uri;
            mImageCover.setImageBitmap(image);
            mTextCover.setVisibility(View.GONE);
            mImageCover.setVisibility(View.VISIBLE);
            mBtnClearCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择表情
     */
    public void onEmojiSelect(EmojiIcon emojiIcon) {
        // When nothing is selected, start equals end and the emoji is inserted at the cursor;
        // otherwise it replaces the selected text.
        if (emojiIcon != null) {
            String emoji = emojiIcon.getEmoji();
            int start = mEditContent.getSelectionStart();
            int end = mEditContent.getSelectionEnd();
            Editable et = mEditContent.getText();
            et.replace(start, end, emoji);
        }
    }

    /**
     * Inline images are compressed with IMAGE_MAX_SIZE, 640, as both size limits.
     */
    private Uri compressArticleImage(Uri uri) throws IOException {
        return ExtendedBitmapFactory.compressImage(
                this, uri, Params.IMAGE_MAX_SIZE, Params.IMAGE_MAX_SIZE);
    }

    /**
     * Covers use the smaller COVER_MAX_SIZE, 256, as both size limits.
     */
    private Uri compressCoverImage(Uri uri) throws IOException {
        return ExtendedBitmapFactory.compressImage(
                this, uri, Params.COVER_MAX_SIZE, Params.COVER_MAX_SIZE);
    }

    /**
     * The editor receives the value as given, including INVALID_COLOR; only the button's own color
     * is replaced with text_black for that value.
     */
    public void setColorSpan(int color) {
        mEditContent.setFontColor(color);
        if (color == Params.INVALID_COLOR) {
            mBtnFontColor.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            mBtnFontColor.setTextColor(color);
        }
    }

    /**
     * A preview leaves the draft as it is. Publishing clears the title, content and cover, and
     * clearing the text runs the watcher, which disables both buttons. In both cases the returned
     * url opens in WebActivity.
     */
    public void onPublishSuccess(boolean isPreview, String url) {
        dismissProgressDialog();
        if (!isPreview) {
            QBLToast.show("发布成功");
            mEditTitle.getText().clear();
            mEditContent.getText().clear();
            setCover(null, null);
        }
        WebActivity.start(this, url, null, null, false, true);
    }

    /**
     * The progress dialog is dismissed before the message is shown, so the draft can be edited and
     * sent again.
     */
    public void onPublishError(String msg) {
        dismissProgressDialog();
        QBLToast.show(msg);
    }

    /**
     * The two minimum lengths are in bytes, not characters. The two size values are passed to
     * compressImage as both limits. INVALID_COLOR is the value that means no chosen color.
     */
    interface Params {
        int PICK_COVER_IMAGE_BUTTON = 0;
        int PICK_ARTICLE_IMAGE_BUTTON = 1;
        int TITLE_MIN_LENGTH = 9;
        int CONTENT_MIN_LENGTH = 9;
        int COVER_MAX_SIZE = 256;
        int IMAGE_MAX_SIZE = 640;
        int INVALID_COLOR = -1;
    }

}
