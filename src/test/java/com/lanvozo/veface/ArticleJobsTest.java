/*
 * Drives the article screens end to end under Robolectric: each test logs a fresh user in through
 * AppHarness, then types, clicks and drags from screen to screen, starting every activity from the
 * intent the previous one recorded. WebView is shadowed by PageWebView, which keeps the last POST
 * body and reports each load as finished without fetching anything. page() fetches that URL itself
 * over HTTP, where the proxy properties set by AppHarness route it to the backend, and hands the
 * HTML to the activity's readSource bridge. The other helpers act for the user or the system:
 * popup buttons, gallery results, drag gestures, a direct refresh call, and reading adapters row
 * by row.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.article.ArticleEditorActivity;
import com.lanvozo.veface.controller.article.SearchArticleActivity;
import com.lanvozo.veface.controller.article.ShareUrlActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.me.MyArticleListActivity;
import com.lanvozo.veface.controller.view.ArticleListWithImageCycleFragment;
import com.lanvozo.veface.controller.view.ViewFragment;
import com.lanvozo.veface.controller.view.articlechannelmanager.ArticleChannelManagerActivity;
import com.lanvozo.veface.user.UserInfo;
import com.oblevex.emoji.EmojiIcon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/** J13, J14, J16–J19: writing, previewing, searching, browsing and reading articles. */
@Config(shadows = ArticleJobsTest.PageWebView.class)
public class ArticleJobsTest extends AppHarness {

    // ---- helpers shared with ShareJobsTest and MyListsJobsTest ----

    /** Plays the browser: records what WebActivity POSTs and reports the page loaded. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Body of the last postUrl call, decoded as UTF-8; it stays null while the WebView has
         * only loaded by GET, which the tutorial check at the end relies on.
         */
        String postData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // The body is kept before loading so page() can replay the same form when it fetches
            // the URL.
            postData = new String(data, StandardCharsets.UTF_8);
            // Routing through loadUrl gives a POST the same client callbacks and last-loaded URL
            // as a plain load.
            loadUrl(url, null);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            // The app's WebViewClient is told the page started and finished for every URL, since
            // nothing is really fetched.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }
    }

    static PageWebView web(WebActivity activity) {
        // The cast holds only where PageWebView is the installed shadow, as this class's @Config
        // makes it; the plain ShadowWebView would throw ClassCastException.
        return (PageWebView) Shadow.extract((WebView) activity.findViewById(R.id.webView));
    }

    /** The page WebActivity shows, fetched as the WebView asked for it, and handed to its readSource script. */
    static String page(WebActivity activity) throws Exception {
        // Lets 100 ms of posted main-looper work run first, so the URL read next is the one the
        // activity ended up loading.
        idleFor(100);
        PageWebView web = web(activity);
        // With postData set the fetch is a form POST, otherwise a GET, matching how the WebView
        // was asked to load.
        String html = fetch(web.getLastLoadedUrl(), web.postData);
        js(activity, "readSource", "<head>" + html + "</head>");
        return html;
    }

    /**
     * HttpURLConnection honours the http.proxyHost and http.proxyPort system properties, so
     * whatever host the URL names, the request reaches the backend.
     */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null form means a GET; setDoOutput switches the connection to POST.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For a status of 400 or above getInputStream throws, so the error stream is read instead
        // and the error page's body is still returned.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Calls window.local_obj.name(args) as the page's script would. */
    static void js(WebActivity activity, String name, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("local_obj");
        // Every declared method with this name is invoked with the same arguments; if none has the
        // name, nothing is called and no error is raised.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                // The bridge's methods need not be public, so access is forced before the
                // reflective call.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Work the bridge method posts to the main thread runs here, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup() {
        // Robolectric records popups on the application, so this is the most recent popup shown by
        // any screen.
        PopupWindow window = shadowOf(AppApplication.getApp()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return window.getContentView();
    }

    static void clickView(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a new picture from the gallery into the editor's content, as its image button offers. */
    static void pickPicture(ArticleEditorActivity editor) throws Exception {
        click(editor, R.id.btnImagePick);
        clickView(popup().findViewById(R.id.btnLibrary));
        // The gallery request is started for a result, so Robolectric records it in both the
        // for-result list and the plain started list.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Taking it off the plain list too means later next or waitForNext calls on this editor
        // see the activity it starts afterwards, not the picker.
        assertEquals(pick, shadowOf(editor).getNextStartedActivity());
        // The result carries a file URI to an 800 by 600 PNG in the app's cache folder, as a
        // gallery would return it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(AppApplication.getApp().getCacheDir(), "photo.png"), 800, 600))));
        EditText content = (EditText) editor.findViewById(R.id.editContent);
        // The picture is inserted asynchronously, so the wait ends once exactly one ImageSpan is
        // in the content.
        waitFor("image inserted", () -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1);
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity so a test can later pause, stop,
        // destroy, save state or recreate it.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A pull-up on the list's last row, as ExtendedRefreshLayout reads it. */
    static void pullUp(ViewGroup refresh, ListView list) {
        // Scrolls to the last row, since the drag counts as a pull-up only from the list's end.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 400, then move and up at y 100: a 300 pixel upward drag over 20 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- J13, J14 ----

    @Test
    public void writeKeepDraftAndPublishArticle() throws Exception {
        MainActivity main = newUserLoggedIn();
        click(main, R.id.itemArticle);
        ActivityController<ArticleEditorActivity> first = nextController(main, ArticleEditorActivity.class);
        ArticleEditorActivity editor = first.get();
        type(editor, R.id.editTitle, "春天的第一篇文章");
        EditText content = (EditText) editor.findViewById(R.id.editContent);
        content.setText("今天去公园散步");
        // Puts the cursor at the end so the emoji and coloured text are appended after the
        // sentence.
        content.setSelection(content.length());
        click(editor, R.id.btnEmoji);
        idleFor(100);
        RecyclerView panel = (RecyclerView) editor.findViewById(R.id.emojiPanel);
        clickView(((ViewGroup) panel.getChildAt(0)).getChildAt(0));
        // All 834 emoji: the last of 120 rows, scrolled to in a recycled row, holds U+1F6C5 alone, its other cells empty.
        assertEquals(120, panel.getAdapter().getItemCount());
        panel.scrollBy(0, 100000);
        ViewGroup lastRow = (ViewGroup) panel.findViewHolderForAdapterPosition(119).itemView;
        assertEquals("\uD83D\uDEC5", ((EmojiIcon) lastRow.getChildAt(0).getTag()).getEmoji());
        // Rows hold 7 cells: 119 full rows carry 833 emoji, so the 834th sits alone in cell 0 and
        // cells 1 to 6 carry no tag and no drawable.
        for (int i = 1; i < 7; i++) {
            assertNull(lastRow.getChildAt(i).getTag());
            assertNull(((ImageView) lastRow.getChildAt(i)).getDrawable());
        }
        clickView(lastRow.getChildAt(0));
        click(editor, R.id.btnFontColor);
        // Red is chosen before typing, so the text inserted next takes the red span.
        click(editor, R.id.btnRed);
        content.getText().insert(content.length(), "花开了");
        pickPicture(editor);
        String text = content.getText().toString();
        int red = text.indexOf("花开了");
        // Checks the span over the three inserted characters, found by their index in the whole
        // text.
        assertEquals(0xFFE53935, content.getText().getSpans(red, red + 3, ForegroundColorSpan.class)[0].getForegroundColor());
        // The first editor runs its full teardown, including onDestroy, before the second visit.
        first.pause().stop().destroy();

        // The draft comes back on the next visit.
        click(main, R.id.itemArticle);
        ActivityController<ArticleEditorActivity> second = nextController(main, ArticleEditorActivity.class);
        editor = second.get();
        assertEquals("春天的第一篇文章", ((EditText) editor.findViewById(R.id.editTitle)).getText().toString());

        // A new title and a cover, then the process is killed in the background (no onDestroy) and the editor restored.
        type(editor, R.id.editTitle, "春天的第一篇文章（改）");
        click(editor, R.id.btnCoverPick);
        clickView(popup().findViewById(R.id.btnLibrary));
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Drops the cover picker from the plain started list, as pickPicture does, so waitForNext
        // later finds WebActivity.
        shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(AppApplication.getApp().getCacheDir(), "cover.png"), 600, 400))));
        View clearCover = editor.findViewById(R.id.btnClearCover);
        // The clear-cover button turns visible only once the picked cover has been loaded.
        waitFor("cover", () -> clearCover.getVisibility() == View.VISIBLE);
        Bundle state = new Bundle();
        second.pause().stop().saveInstanceState(state);
        // A new editor is built from the same intent with the saved bundle, as Android restores an
        // activity after its process is gone.
        ArticleEditorActivity restoredEditor = editor = Robolectric.buildActivity(ArticleEditorActivity.class, second.getIntent()).setup(state).get();
        assertEquals("春天的第一篇文章（改）", ((EditText) editor.findViewById(R.id.editTitle)).getText().toString());
        waitFor("cover shown", () -> restoredEditor.findViewById(R.id.imageCover).getVisibility() == View.VISIBLE
                && restoredEditor.findViewById(R.id.btnClearCover).getVisibility() == View.VISIBLE);
        EditText restored = (EditText) editor.findViewById(R.id.editContent);
        // Only the first 8 characters of the old text must start the restored text; the message
        // shows both on failure.
        assertTrue(text + " / " + restored.getText(), restored.getText().toString().startsWith(text.substring(0, 8)));
        assertTrue(restored.getText().toString().contains("花开了"));
        assertEquals(1, restored.getText().getSpans(0, restored.length(), ImageSpan.class).length);

        click(editor, R.id.btnPublish);
        WebActivity web = waitForNext(editor, WebActivity.class);
        assertEquals("发布成功", toast());
        // A successful publish empties the form, so the title is blank while the editor is still
        // on screen.
        assertEquals("", ((EditText) editor.findViewById(R.id.editTitle)).getText().toString());
        String html = page(web);
        // Content HTML as Html.toHtml writes it: the keycap emoji, the red text, the uploaded image.
        assertTrue(html, html.contains("#&#8419;&#128709;<span style=\"color:#E53935;\">&#33457;&#24320;&#20102;</span>"));
        assertTrue(html, html.contains("<img src=\"http://api.backend.example/uploads/"));

        // It is listed in my articles.
        click(main, R.id.tabMe);
        click(main, R.id.itemMyArticle);
        MyArticleListActivity mine = next(main, MyArticleListActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listArticle);
        // Exactly one row: the article just published.
        waitFor("my articles", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void previewOpensThePreviewPageAndKeepsTheDraft() throws Exception {
        MainActivity main = newUserLoggedIn();
        click(main, R.id.itemArticle);
        ArticleEditorActivity editor = next(main, ArticleEditorActivity.class);
        type(editor, R.id.editTitle, "短");
        type(editor, R.id.editContent, "内容");
        click(editor, R.id.btnPreview);
        // Validation checks the title before the content: a one-character title gets its toast
        // even though content was typed.
        assertEquals("标题过短", toast());
        type(editor, R.id.editTitle, "先预览一下");
        click(editor, R.id.btnPreview);
        assertEquals("多写点东西吧", toast());
        type(editor, R.id.editContent, "这是要预览的正文");
        click(editor, R.id.btnPreview);
        WebActivity web = waitForNext(editor, WebActivity.class);
        assertTrue(web(web).getLastLoadedUrl().contains("/weilian/article/preview?"));
        assertTrue(page(web).contains("<h1>先预览一下</h1>"));
        // Preview leaves the title in the editor, unlike publishing.
        assertEquals("先预览一下", ((EditText) editor.findViewById(R.id.editTitle)).getText().toString());
    }

    // ---- J16 ----

    static ListView sharePage(ShareUrlActivity share, int page) {
        ViewPager pager = (ViewPager) share.findViewById(R.id.pager);
        // getView() is non-null only once the page's fragment has created its view.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listArticle);
    }

    static String rowTitle(ListView list, int position) {
        // A fresh row is built through the adapter for each call, so rows need not be on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textTitle)).getText().toString();
    }

    @Test
    public void searchByKeywordAndByChannelPagesToTheEnd() throws Exception {
        MainActivity main = newUserLoggedIn();
        type(main, R.id.editKeyWord, "新闻频道");
        click(main, R.id.btnSearch);
        ShareUrlActivity share = next(main, ShareUrlActivity.class);
        ViewGroup refresh = (ViewGroup) ((View) sharePage(share, 0).getParent());
        ListView hot = sharePage(share, 0);
        // The first page holds 10 rows; the pull-up adds 4 more, 14 in all, and the footer goes
        // once no more can be loaded.
        waitFor("first page", () -> hot.getAdapter().getCount() == 10);
        assertTrue(rowTitle(hot, 0).startsWith("新闻频道文章"));
        pullUp(refresh, hot);
        waitFor("second page", () -> hot.getAdapter().getCount() == 14 && hot.getFooterViewsCount() == 0);
        pullUp(refresh, hot);
        // A third pull gets 500 ms to load; the count staying at 14 shows no further page was
        // fetched.
        idleFor(500);
        assertEquals(14, hot.getAdapter().getCount());
        assertEquals(0, hot.getFooterViewsCount());

        tab(main, R.id.tabView);
        click(main, R.id.btnSearch);
        SearchArticleActivity search = next(main, SearchArticleActivity.class);
        click(search, R.id.btnFood);
        ActivityController<ShareUrlActivity> foodScreen = nextController(search, ShareUrlActivity.class);
        ListView foodList = sharePage(foodScreen.get(), 0);
        waitFor("food channel", () -> foodList.getAdapter().getCount() == 4);
        assertTrue(rowTitle(foodList, 3).startsWith("美食频道文章"));

        // Recreated (e.g. turned), the screen keeps its channel, and the channel picker and a row's select button still work.
        ShareUrlActivity food = foodScreen.recreate().get();
        ListView restored = sharePage(food, 0);
        waitFor("food channel again", () -> restored.getAdapter().getCount() == 4);
        click(food, R.id.btnSearch);
        clickView(popup().findViewById(R.id.btnNews));
        // The same list view reloads in place after the channel is switched from the popup.
        waitFor("news channel", () -> restored.getAdapter().getCount() == 10 && rowTitle(restored, 0).startsWith("新闻频道文章"));
        restored.getAdapter().getView(0, null, restored).findViewById(R.id.btnSelect).performClick();
        // The row's select button fills the screen's URL field with that article's link.
        assertTrue(food.getEditUrl().getText().toString().startsWith("http://www.vendor.example/weilian/article/article?id="));
    }

    // ---- J17, J18 ----

    static List<String> channelBar(ViewFragment view) {
        RecyclerView bar = (RecyclerView) view.getView().findViewById(R.id.channelBar);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            // Each position is bound to a new holder, so channels scrolled out of the bar are read
            // too.
            RecyclerView.ViewHolder holder = bar.getAdapter().createViewHolder(bar, 0);
            bar.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    /** The fragment of the View tab's current page. */
    static ArticleListWithImageCycleFragment viewPage(ViewFragment view) {
        for (Fragment f : view.getChildFragmentManager().getFragments()) {
            // A page counts as current only when it is marked visible to the user and has created
            // its view.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return (ArticleListWithImageCycleFragment) f;
            }
        }
        throw new AssertionError("no visible page");
    }

    @Test
    public void browseChannelsWithBannerRefreshAndMore() throws Exception {
        MainActivity main = newUserLoggedIn();
        ViewFragment view = (ViewFragment) tab(main, R.id.tabView);
        assertEquals("新闻", channelBar(view).get(2));
        RecyclerView bar = (RecyclerView) view.getView().findViewById(R.id.channelBar);
        idleFor(100);
        clickView(bar.findViewHolderForAdapterPosition(2).itemView);
        idleFor(100);
        // Tapping the third channel in the bar moves the pager to the same index.
        assertEquals(2, ((ViewPager) view.getView().findViewById(R.id.articlePager)).getCurrentItem());
        ArticleListWithImageCycleFragment news = viewPage(view);
        assertEquals(2, news.getChannelId());
        ListView list = (ListView) news.getView().findViewById(R.id.listArticle);
        // 11 rows: row 0 holds the image cycle and the others are articles; the next page brings
        // it to 15.
        waitFor("news list", () -> list.getAdapter().getCount() == 11);
        ViewGroup cycle = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(3, ((ViewPager) cycle.getChildAt(0)).getAdapter().getCount());

        ViewGroup refresh = (ViewGroup) news.getView().findViewById(R.id.refresh);
        pullUp(refresh, list);
        waitFor("second page", () -> list.getAdapter().getCount() == 15 && list.getFooterViewsCount() == 0);
        pullUp(refresh, list);
        idleFor(500);
        assertEquals(15, list.getAdapter().getCount());
        pullDown(refresh);
        // A pull-down reloads the first page, back to 11 rows, and the spinner stops.
        waitFor("refreshed", () -> list.getAdapter().getCount() == 11 && !((SwipeRefreshLayout) refresh).isRefreshing());

        // Position 1 is the first article below the banner, which the page later shows as its
        // first article.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // The article is opened through the fragment's host activity, so the intent is recorded on
        // main.
        WebActivity web = next(main, WebActivity.class);
        assertTrue(page(web).contains("<h1>新闻频道文章 第1篇</h1>"));
    }

    static void pullDown(ViewGroup refresh) throws Exception {
        // The refresh gesture is skipped: the layout's private listener is read by reflection and
        // called directly, and getDeclaredField throws if the support library names the field
        // differently.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manageChannelsKeepsTheChosenSetAndOrder() throws Exception {
        MainActivity main = newUserLoggedIn();
        ViewFragment view = (ViewFragment) tab(main, R.id.tabView);
        click(main, R.id.btnManage);
        ActivityController<ArticleChannelManagerActivity> manager = nextController(main, ArticleChannelManagerActivity.class);
        GridView mine = (GridView) manager.get().findViewById(R.id.gridMyChannel);
        GridView others = (GridView) manager.get().findViewById(R.id.gridOtherChannel);
        mine.performItemClick(null, 1, 0);                                  // 推荐 to the others
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, 12, 0); // 励志 one place forward
        others.performItemClick(null, 0, 0);                                // 推荐 back, at the end
        assertEquals(0, others.getAdapter().getCount());
        // The manager was started for a result; its request intent is needed to deliver the reply.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        manager.get().finish();
        // After finish, the manager's result code and intent are handed to main as Android would
        // on return.
        shadowOf(main).receiveResult(request, shadowOf(manager.get()).getResultCode(), shadowOf(manager.get()).getResultIntent());
        manager.pause().stop().destroy();

        List<String> expected = java.util.Arrays.asList("默认", "新闻", "社会", "娱乐", "情感", "健康", "时尚", "生活", "美食",
                "金融", "科技", "励志", "搞笑", "推荐");
        assertEquals(expected, channelBar(view));
        assertEquals(14, ((ViewPager) view.getView().findViewById(R.id.articlePager)).getAdapter().getCount());

        // Stored: a new manager screen shows the same order.
        click(main, R.id.btnManage);
        ArticleChannelManagerActivity again = next(main, ArticleChannelManagerActivity.class);
        GridView stored = (GridView) again.findViewById(R.id.gridMyChannel);
        for (int i = 0; i < expected.size(); i++) {
            // Each grid cell's view is itself a TextView holding the channel name.
            assertEquals(expected.get(i), ((TextView) stored.getAdapter().getView(i, null, stored)).getText().toString());
        }
    }

    // ---- J19 ----

    @Test
    public void readArticlePostsTheUserIdAndOtherPagesAreFetched() throws Exception {
        MainActivity main = newUserLoggedIn();
        click(main, R.id.itemShare);
        ShareUrlActivity share = next(main, ShareUrlActivity.class);
        ListView hot = sharePage(share, 0);
        waitFor("articles", () -> hot.getAdapter().getCount() == 10);
        // Opens the first hot article as a tap on its row would.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        WebActivity web = next(share, WebActivity.class);
        // The article page is loaded by POST with just the user's id as its form body.
        assertEquals("userId=" + UserInfo.getUserId(), web(web).postData);
        String html = page(web);
        assertTrue(html, html.contains("<h1>" + rowTitle(hot, 0) + "</h1>") && html.contains("换广告"));
        click(web, R.id.btnBack);
        // The back button finishes the WebActivity rather than navigating inside it.
        assertTrue(web.isFinishing());

        click(main, R.id.itemTutorial);
        WebActivity guide = next(main, WebActivity.class);
        // The tutorial page is loaded by GET, so this WebView's shadow saw no POST body.
        assertEquals(null, web(guide).postData);
        assertTrue(page(guide).contains("<h1>使用教程</h1>"));
    }
}
