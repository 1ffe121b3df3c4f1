/*
 * Shows a web page, usually an article, in a WebView with a title bar, an optional share panel and
 * a script bridge through which page scripts can trigger sharing, copying, favouriting and ad
 * selection. start packs the URL, article id and type, and the button flags into extras; onCreate
 * reads them before initView configures the WebView and loads the URL. URLs that isArticleUrl
 * matches are loaded by POST with the user id, both at start and when links are followed. After
 * each page finishes, an injected script sends the page HTML back, and share needs that HTML.
 * Share, favourite and shareable-URL work is queued on ThreadPool with mUIHandler, and
 * BuildShareableUrlTask answers through the ShareableUrlListener methods here.
 */
package com.lanvozo.veface.controller.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.Link;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.setting.DomainSettingActivity;
import com.lanvozo.veface.listener.BackGestureDetector;
import com.lanvozo.veface.task.AddFavouriteTask;
import com.lanvozo.veface.task.BuildShareableUrlTask;
import com.lanvozo.veface.task.CallShareTask;
import com.lanvozo.veface.thirdapi.ArticleShareInfo;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.uikit.popup.QBLPopupWindow;
import com.lanvozo.veface.user.UserInfo;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.apache.http.util.EncodingUtils;

public class WebActivity extends BaseActivity implements BuildShareableUrlTask.ShareableUrlListener {
    @InjectView(R.id.btnBack)View mBtnBack;
    @InjectView(R.id.textTitle)TextView mTextTitle;
    @InjectView(R.id.btnAddFavorite)View mBtnAddCollection;
    @InjectView(R.id.btnShare)View mBtnShare;
    @InjectView(R.id.progressBar)SmoothProgressBar mProgressBar;
    @InjectView(R.id.webView)WebView mWebView;
    /**
     * Created in onCreate on the main thread. Bridge calls post onto it, every background task
     * here is given it, and onDestroy uses it to cancel those tasks and drop pending callbacks.
     */
    Handler mUIHandler;
    /**
     * Built on the first popupShareWindow call and then reused; the panel's own buttons dismiss it
     * through this field.
     */
    QBLPopupWindow mPopupSharePanel;

    private String mArticleURL;
    private String mArticleId;
    private String mArticleType;
    /**
     * HTML of a finished page as sent back by the injected script. It stays null until the first
     * page reports, and share refuses to run while it is null.
     */
    private String mArticleSource;

    private GestureDetector mGestureDetector;

    /**
     * The keys must match the ones onCreate reads; a null articleId or articleType is stored as
     * null.
     */
    private static Bundle makeBundle(String url, String articleId, String articleType, boolean hasAddCollectionButton, boolean hasShareButton){
        Bundle b = new Bundle();
        b.putString("Url", url);
        b.putString("ArticleId", articleId);
        b.putString("ArticleType", articleType);
        b.putBoolean("HasAddCollectionButton", hasAddCollectionButton);
        b.putBoolean("HasShareButton", hasShareButton);
        return b;
    }

    /**
     * True between onPageStarted and onPageFinished; share refuses to run while it is set.
     */
    private boolean mLoading = false;

    @SuppressWarnings("unused")
    public static void start(Context context, String url){
        // Opens a plain page with no article id or type, and with both the favourite and share
        // flags off.
        start(context, url, null, null, false, false);
    }

    public static void start(Context context, String url, String articleId, String articleType,
                             boolean hasAddCollectionButton, boolean hasShareButton){
        Bundle b = makeBundle(url, articleId, articleType, hasAddCollectionButton, hasShareButton);
        Intent it = new Intent();
        it.putExtras(b);
        it.setClass(context, WebActivity.class);
        context.startActivity(it);
    }

    private boolean mHasAddCollectionButton = false;
    private boolean mHasShareButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.inject(this);
        mUIHandler = new Handler();
        // Without extras every field keeps its default, so mArticleURL stays null and loadUrl in
        // initView loads nothing.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mArticleURL = extras.getString("Url");
            mArticleId = extras.getString("ArticleId");
            mArticleType = extras.getString("ArticleType");
            mHasAddCollectionButton = extras.getBoolean("HasAddCollectionButton");
            mHasShareButton = extras.getBoolean("HasShareButton");
        }
        // Must come after ButterKnife.inject, since initView uses the injected views.
        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Passes the activity lifecycle to the WebView so the page's processing pauses and resumes
        // with it.
        mWebView.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // clearCache(true) removes the WebView's cached files from disk as well as from memory.
        mWebView.clearCache(true);
        // Done before destroy, so that task results and bridge runnables still queued on
        // mUIHandler are dropped rather than run against a destroyed WebView.
        ThreadPool.getPool().cancelTasksByTag(mUIHandler);
        mUIHandler.removeCallbacksAndMessages(null);
        mWebView.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ad-picker request is handled; when data is null nothing is started.
        switch (requestCode){
            case Constants.RequestCode.SELECT_IMAGE_AD:
                if(data != null) {
                    String adId = data.getStringExtra("AdId");
                    showProgressDialog(getString(R.string.wait_a_few_times));
                    // Sends the chosen ad id and the current article URL. Each of the three
                    // listener callbacks below dismisses this dialog.
                    ThreadPool.getPool().addTask(new BuildShareableUrlTask(mUIHandler, this, UserInfo.getUserId(), mArticleURL, adId));
                }
                break;
        }
    }

    public void initView(){
        enableGesture();
        if(mHasShareButton){
            mBtnShare.setVisibility(View.VISIBLE);
            mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupShareWindow();
                }
            });
        }else{
            mBtnShare.setVisibility(View.GONE);
        }
        // The favourite button is always hidden, whatever HasAddCollectionButton says; favouriting
        // is reachable only through the bridge's addCollection.
        mBtnAddCollection.setVisibility(View.GONE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = mWebView.getSettings();
        // Cached copies are used whenever present, even if stale; the network is used only on a
        // cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // JavaScript is needed both for the local_obj bridge and for the source-reading script run
        // in onPageFinished.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // Exposes InJavaScriptLocalObj to pages in this WebView as window.local_obj.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        loadUrl(mArticleURL);
    }

    protected void enableGesture(){
        // A recognised back gesture calls BaseActivity's onBackPressed directly. It therefore
        // skips the WebView-history step that onBackPressed below applies to the back key.
        mGestureDetector = new GestureDetector(this, new BackGestureDetector(){
            @Override
            protected void onBack() {
                WebActivity.super.onBackPressed();
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event so the WebView never sees it; false lets
                // normal scrolling and taps through.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onBackPressed(){
        // The back key first walks back through the WebView's history, and the activity handles it
        // only once there is none left.
        if(mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    public void loadUrl(String url){
        // A null URL is ignored. Article URLs are POSTed with the user id; everything else is a
        // plain GET.
        if(url != null){
            if(isArticleUrl(url)){
                loadUrlInUserMode(url);
            }else{
                mWebView.loadUrl(url);
            }
        }
    }

    public void loadUrlInUserMode(String url){
        if(url != null)
            mWebView.postUrl(url, getUserData());
    }

    /**
     * Form body for the POST: "userId=" followed by the current user id.
     */
    public byte[] getUserData(){
        return EncodingUtils.getBytes("userId=" + UserInfo.getUserId(), "base64");
    }

    public boolean isArticleUrl(String url){
        // A prefix match on the hard-coded article path, so any URL starting with it counts as an
        // article, whatever follows.
        return url != null && url.startsWith("http://www.vendor.example/weilian/article/article");
    }

    /** The app's own pages: its article pages and its help pages (Link). Links may lead elsewhere. */
    public boolean isOwnPage(String url){
        return url != null && (url.startsWith("http://www.vendor.example/") || url.startsWith(Link.LINK_DOMAIN));
    }

    @Override
    public void onBuildShareableUrlComplete(String sharedUrl, String articleId, String articleType) {
        dismissProgressDialog();
        // All three values must be non-null to switch articles; otherwise the old URL, id and type
        // are kept and the current article is simply reloaded.
        if(sharedUrl != null && articleId != null && articleType != null) {
            mArticleURL = sharedUrl;
            mArticleId = articleId;
            mArticleType = articleType;
        }
        // Reloads by POST whatever mArticleURL now holds. For example, if the task returns a new
        // shared URL, the WebView moves to it with the user id body.
        loadUrlInUserMode(mArticleURL);
    }

    @Override
    public void onBuildShareableUrlError(String errorString) {
        dismissProgressDialog();
        // A null message just closes the dialog, with no toast.
        if(errorString != null){
            QBLToast.show(errorString);
        }
    }

    @Override
    public void onNoAdException() {
        dismissProgressDialog();
        QBLToast.show("请先设置广告链接");
        // After the toast, opens DomainSettingActivity.
        DomainSettingActivity.start(this);
    }

    // Exposed to page scripts as window.local_obj; calls are forwarded to the UI thread. All but
    // readSource act only while one of the app's own pages is shown (see isOwnPage).
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void readSource(final String html) {
            // The bridge method is not called on the UI thread, so the write is posted. That way
            // mArticleSource is only changed on the UI thread, where share reads it.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mArticleSource = html;
                }
            });
        }

        @JavascriptInterface
        public void shareToMoments(){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // WebView.getUrl must be called on the UI thread, which is why the own-page
                    // check runs inside the posted runnable. It therefore checks the page shown
                    // when the runnable runs, not when the script called.
                    if(isOwnPage(mWebView.getUrl()))
                        WebActivity.this.share(Constants.ShareScene.WECHAT_CIRCLE);
                }
            });
        }

        @JavascriptInterface
        public void shareToWechat(){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isOwnPage(mWebView.getUrl()))
                        WebActivity.this.share(Constants.ShareScene.WECHAT_FRIEND);
                }
            });
        }

        @JavascriptInterface
        public void shareToQQ(){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isOwnPage(mWebView.getUrl()))
                        WebActivity.this.share(Constants.ShareScene.QQ);
                }
            });
        }

        @JavascriptInterface
        public void copyUrl(final String url){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isOwnPage(mWebView.getUrl()))
                        WebActivity.this.copyUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void addCollection(){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Favourites the article id and type held by the activity, whichever own page
                    // is shown.
                    if(isOwnPage(mWebView.getUrl()))
                        WebActivity.this.addCollection();
                }
            });
        }

        @JavascriptInterface
        public void addToWxCollection(){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isOwnPage(mWebView.getUrl()))
                        WebActivity.this.share(Constants.ShareScene.WECHAT_FAVORITE);
                }
            });
        }

        @JavascriptInterface
        public void changeAd(){
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the ad picker for a result, which onActivityResult receives.
                    if(isOwnPage(mWebView.getUrl()))
                        ImageAdSelectorActivity.startForResult(WebActivity.this);
                }
            });
        }
    }

    /**
     * Bottom sheet of share targets, built once per activity. Each button first dismisses the
     * panel through mPopupSharePanel, which popupShareWindow assigns right after construction,
     * before any click can happen.
     */
    protected class PopupShareWindow extends QBLPopupWindow{
        public PopupShareWindow(Activity activity) {
            super(activity);
            LayoutInflater mInflater = (LayoutInflater)getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View contentView = mInflater.inflate(R.layout.popup_share_panel, null);
            View btnCancel = contentView.findViewById(R.id.btnCancel);
            View btnWechatMoments = contentView.findViewById(R.id.btnMoments);
            View btnWechatFriend = contentView.findViewById(R.id.btnWechatFriend);
            View btnWechatFavorite = contentView.findViewById(R.id.btnWechatFavorite);
            View btnQQ = contentView.findViewById(R.id.btnQQ);
            View btnQzone = contentView.findViewById(R.id.btnQzone);
            View btnWeibo = contentView.findViewById(R.id.btnWeibo);
            View btnCopyUrl = contentView.findViewById(R.id.btnCopyUrl);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                }
            });
            btnWechatMoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    share(Constants.ShareScene.WECHAT_CIRCLE);
                }
            });
            btnWechatFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    share(Constants.ShareScene.WECHAT_FRIEND);
                }
            });
            btnWechatFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    share(Constants.ShareScene.WECHAT_FAVORITE);
                }
            });
            btnQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    share(Constants.ShareScene.QQ);
                }
            });
            btnQzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    share(Constants.ShareScene.QZONE);
                }
            });
            btnWeibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    share(Constants.ShareScene.WEIBO);
                }
            });
            btnCopyUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupSharePanel.dismiss();
                    // Copies the page now shown, which may differ from mArticleURL after following
                    // links.
                    copyUrl(mWebView.getUrl());
                }
            });
            // Full width, content height, and focusable through the last argument so the popup
            // takes key events. Together with the background drawable, setOutsideTouchable lets
            // touches outside dismiss it.
            mPopupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.gray_popup_bg)));
            mPopupWindow.setOutsideTouchable(true);
        }

        @Override
        public void show(){
            showShadowBackground();
            // Anchored at the bottom edge of the decor view with no offset.
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void copyUrl(String url){
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("url",url));
        QBLToast.show("已复制");
    }

    protected void share(int shareType){
        // While a load is in progress, or before any source has arrived, only a toast is shown and
        // no task is queued.
        if(mLoading || mArticleSource == null)
            QBLToast.show("请等待页面加载完毕");
        else {
            showProgressDialog(getString(R.string.wait_a_few_times));
            // The task gets the stored HTML plus the title and URL read from the WebView now, not
            // from the start extras.
            ThreadPool.getPool().addTask(new CallShareTask(mUIHandler, this,
                    shareType, mArticleSource, mWebView.getTitle(), mWebView.getUrl()));
            // The static ArticleShareInfo records id, type and scene only when the shown page is
            // exactly mArticleURL. Shares of pages reached by links leave it untouched.
            if(mWebView.getUrl().equals(mArticleURL)) {
                ArticleShareInfo.articleType = mArticleType;
                ArticleShareInfo.articleId = mArticleId;
                ArticleShareInfo.shareScene = shareType;
            }
        }
    }

    protected void addCollection(){
        // Uses the id and type from the start extras or from the last shareable-URL build; a start
        // without them passes nulls.
        showProgressDialog(getString(R.string.wait_a_few_times));
        ThreadPool.getPool().addTask(new AddFavouriteTask(mUIHandler, this,
                UserInfo.getUserId(), mArticleId, mArticleType));
    }

    protected void popupShareWindow(){
        if(mPopupSharePanel == null)
            mPopupSharePanel = new PopupShareWindow(this);
        mPopupSharePanel.show();
    }

    private class MyWebViewClient extends WebViewClient {
        // Hands the loaded page's HTML back to InJavaScriptLocalObj.readSource
        String mReadSrcScript;

        public MyWebViewClient(){
            // Wraps the html element's innerHTML in a head tag pair and passes it as one string to
            // readSource.
            mReadSrcScript = "window.local_obj.readSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+" +
                    "'</head>');";
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Article links are requested again by POST with the user id, and returning true stops
            // the WebView's own GET. Other links get the default handling.
            if(WebActivity.this.isArticleUrl(url)){
                WebActivity.this.loadUrlInUserMode(url);
                return true;
            }else{
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // evaluateJavascript exists from KitKat on; older versions run the same script through
            // a javascript: URL.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(mReadSrcScript, null);
            } else {
                view.loadUrl("javascript:" + mReadSrcScript);
            }
            // The flag is cleared right after the script is queued; the HTML itself arrives later
            // through readSource.
            mLoading = false;
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set as a load begins, so share is blocked until onPageFinished clears it.
            mLoading = true;
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title bar follows each page's title as the WebView reports it, replacing the
            // previous one.
            mTextTitle.setText(title);
        }
    }
}
