/*
 * Shares a web page to the platform picked by the share type. The constructor parses the page HTML
 * with Jsoup and takes the Open Graph url, image and description, falling back to the raw URL when
 * og:url is missing. run() downloads and shrinks the preview image where a Bitmap is needed, posts
 * the share call to the UI handler, and then posts the progress-dialog dismissal.
 */
package com.lanvozo.veface.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.listener.tencent.ShareIUiListener;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.util.image.ExtendedBitmapFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CallShareTask extends ThreadTask {

    /**
     * These fields start as empty strings, but mImageUrl and mDesc become null when the page has
     * no matching og tag, because the getters return null in that case.
     */
    private String mTitle="",
            mUrl="",
            mImageUrl="",
            mDesc="";

    private int mShareType;

    private WebActivity mContext;
    private Handler mUIHandler;

    public CallShareTask(Handler UIHandler, WebActivity context, int type, String body, final String title, final String raw_url){
        mUIHandler=UIHandler;
        mContext=context;
        mShareType=type;
        mTitle=title;

        Element doc=Jsoup.parse(body);
        if(doc != null){
            String wlUrl=getArticleUrl(doc);
            // An og:url tag with no content attribute gives an empty string from attr(), which is
            // not null, so mUrl becomes "" rather than raw_url.
            if(wlUrl != null){
                mUrl=wlUrl;
            }else{
                mUrl=raw_url;
            }
            mImageUrl=getImageUrl(doc);
            mDesc=getDescription(doc);
        }
        setTag(UIHandler);
    }

    @Override
    public void run() {
        switch (mShareType){
            case Constants.ShareScene.WECHAT_CIRCLE:
            case Constants.ShareScene.WECHAT_FRIEND:
            case Constants.ShareScene.WECHAT_FAVORITE:{
                // When the WeChat app is missing, a toast is shown and the switch exits without
                // sharing; onFinish below still dismisses the dialog.
                if(!ThirdAPI.getWechat().wxApi.isWXAppInstalled()){
                    QBLToast.show("尚未安装微信");
                    break;
                }
                // The image is loaded synchronously on the task's thread before posting, so the UI
                // thread only receives a finished Bitmap, which may be null.
                final Bitmap wxBitmap=getShareableImage(mImageUrl);
                int scene;
                // Maps WECHAT_CIRCLE to 1, WECHAT_FRIEND to 0 and WECHAT_FAVORITE to 2. The
                // default only keeps scene definitely assigned, since the outer case labels admit
                // just these three types.
                switch (mShareType){
                    case Constants.ShareScene.WECHAT_CIRCLE:
                        scene=1;
                        break;
                    case Constants.ShareScene.WECHAT_FRIEND:
                        scene=0;
                        break;
                    case Constants.ShareScene.WECHAT_FAVORITE:
                        scene=2;
                        break;
                    default:
                        scene=0;
                }
                // Copied into a final local because an anonymous Runnable can only capture final
                // or effectively final locals.
                final int fScene=scene;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThirdAPI.getWechat().share(mUrl, mTitle, wxBitmap, mDesc, fScene);
                    }
                });
                break;
            }
            case Constants.ShareScene.QQ:
            // QQ and QZONE pass the image URL string rather than a Bitmap, so no download happens
            // here; mShareType is forwarded to choose the target.
            case Constants.ShareScene.QZONE:{
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThirdAPI.getQQ().share(mContext,mShareType,mUrl,mTitle,mImageUrl,mDesc,ShareIUiListener.instance);
                    }
                });
                break;
            }
            case Constants.ShareScene.WEIBO:{
                final Bitmap wbBitmap=getShareableImage(mImageUrl);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThirdAPI.getWeibo().share(mContext, mUrl, mTitle, wbBitmap, mDesc);
                    }
                });
                break;
            }
        }
        // This runs after every branch, including share types that match no case. Because it is
        // posted after the share runnable, the handler runs the share call before the dismissal.
        onFinish();
    }

    /**
     * Loads the URL synchronously through ImageLoader and falls back to the built-in ic_wx
     * drawable when that returns null. The result is passed to shrink with 127 by 127. It returns
     * null if decoding the fallback or shrinking runs out of memory.
     */
    private Bitmap getShareableImage(String imageUrl){
        Bitmap bitmap=null;
        Bitmap loaded= ImageLoader.getInstance().loadImageSync(imageUrl);
        if(loaded==null) {//获取网络图片失败时，使用内置图片
            Log.d("", "获取网络图片出错");
            try{
                loaded=ExtendedBitmapFactory.createBitmapFromResource(R.drawable.ic_wx);
            }catch(OutOfMemoryError error){
                error.printStackTrace();
                return bitmap;
            }
        }
        try{
            // An OutOfMemoryError here is swallowed and bitmap stays null, so the share calls must
            // accept a null Bitmap.
            bitmap= ExtendedBitmapFactory.shrink(loaded, 127, 127);
        }catch(OutOfMemoryError e){

        }
        return bitmap;
    }

    /**
     * Returns the content attribute of the first element whose property attribute equals og:url,
     * or null when there is none; getImageUrl and getDescription repeat this lookup for og:image
     * and og:description.
     */
    private String getArticleUrl(Element doc){
        String articleUrl=null;
        if(doc != null){
            Elements tags= doc.getElementsByAttributeValue("property", "og:url");
            if(tags != null){
                Element el=tags.first();
                if(el != null){
                    articleUrl=el.attr("content");
                }
            }
        }
        return articleUrl;
    }

    private String getImageUrl(Element doc){
        String imageUrl=null;
        if(doc != null){
            Elements tags= doc.getElementsByAttributeValue("property","og:image");
            if(tags != null){
                Element img=tags.first();
                if(img != null){
                    imageUrl=img.attr("content");
                }
            }
        }
        return imageUrl;
    }

    private String getDescription(Element doc){
        String description=null;
        if(doc != null){
            Elements tags= doc.getElementsByAttributeValue("property", "og:description");
            if(tags != null){
                Element el=tags.first();
                if(el != null){
                    description=el.attr("content");
                }
            }
        }
        return description;
    }

    /**
     * Posted to mUIHandler so the activity's dialog is dismissed on that handler's thread.
     */
    private void onFinish(){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.dismissProgressDialog();
            }
        });
    }

}
