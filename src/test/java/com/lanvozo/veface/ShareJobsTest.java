/*
 * Drives the share features under Robolectric against the local backend held in the harness's
 * server field. Each test logs in a new user, sets that user's VIP level and ads on the server,
 * and types a URL into the Home tab's convert screen. It then follows each activity that screen
 * starts: the built page in WebActivity, a membership popup, or a toast. The helpers build,
 * memberWithAd and changeAd must run in the order the app opens its screens, because each one
 * picks up the activity that the step before it started. WXAPIFactory.userCancels is a static flag
 * shared across tests, so any test that sets it must reset it.
 */
package com.lanvozo.veface;

import static com.lanvozo.veface.ArticleJobsTest.clickView;
import static com.lanvozo.veface.ArticleJobsTest.js;
import static com.lanvozo.veface.ArticleJobsTest.page;
import static com.lanvozo.veface.ArticleJobsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.article.ShareUrlActivity;
import com.lanvozo.veface.controller.common.ImageAdSelectorActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.deposit.DepositActivity;
import com.lanvozo.veface.controller.me.ShareListActivity;
import com.lanvozo.veface.controller.setting.DomainSettingActivity;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J15, J20–J22: shareable pages with my ad, sharing them, changing their ad, favourites. */
@Config(shadows = ArticleJobsTest.PageWebView.class)
public class ShareJobsTest extends AppHarness {

    /** Types the URL on the Home tab's convert screen and presses build. */
    private static ShareUrlActivity build(MainActivity main, String url) {
        // Only starts the build: it does not wait for the answer, so each caller waits for its own
        // WebActivity, popup or toast.
        click(main, R.id.itemShare);
        ShareUrlActivity share = next(main, ShareUrlActivity.class);
        type(share, R.id.editUrl, url);
        click(share, R.id.btnBuildShareUrl);
        return share;
    }

    private static MainActivity memberWithAd() throws Exception {
        // The VIP level is set after login but before any link is built, because Api.shareLink
        // answers result 100 (the membership prompt) while the effective level is 0 or less.
        MainActivity main = newUserLoggedIn();
        server.setVipLevel(UserInfo.getUserId(), 1);
        addAd("3");
        return main;
    }

    private static boolean popupShown() {
        // Null before any popup has been created, and false once the latest one is dismissed, so
        // this reports only the most recently created popup.
        PopupWindow window = shadowOf(AppApplication.getApp()).getLatestPopupWindow();
        return window != null && window.isShowing();
    }

    // ---- J15 ----

    @Test
    public void memberConvertsOutsideUrlIntoPageWithAd() throws Exception {
        MainActivity main = memberWithAd();
        ShareUrlActivity share = build(main, "https://news.example.com/story/42");
        WebActivity web = waitForNext(share, WebActivity.class);
        String link = web.getIntent().getStringExtra("Url");
        // Api.shareUrl builds the link as the article URL plus "&share=" and the share link id, so
        // an outside URL turns into an article page on the vendor host.
        assertTrue(link, link.startsWith("http://www.vendor.example/weilian/article/article?id=") && link.contains("&share="));
        String html = page(web);
        assertTrue(html, html.contains("<div class=\"ad top\"><img src=\"http://api.backend.example/uploads/"));
        assertTrue(html, html.contains("https://news.example.com/story/42"));
    }

    @Test
    public void ordinaryMemberGetsTheMembershipPopupLeadingToDeposit() throws Exception {
        MainActivity main = newUserLoggedIn();
        // No VIP level is set here, so the ad alone is not enough to build a link.
        addAd("3");
        ShareUrlActivity share = build(main, "https://news.example.com/story/42");
        waitFor("membership popup", ShareJobsTest::popupShown);
        // This text includes the app name, unlike the server's plain prompt asserted at the end of
        // changeAdGivesNewLinkAndLapsedMembershipGetsThePopup.
        assertEquals("开通" + share.getString(R.string.app_name) + "会员即可使用该功能",
                ((TextView) popup().findViewById(R.id.textMessage)).getText().toString());
        // Nothing starts until the user accepts the popup's offer.
        assertTrue(shadowOf(share).getNextStartedActivity() == null);
        clickView(popup().findViewById(R.id.btnYes));
        next(share, DepositActivity.class);
    }

    @Test
    public void buildRefusesBlankAndInvalidLinksAndAsksForAnAd() throws Exception {
        MainActivity main = newUserLoggedIn();
        // Level 2 with no ad, so a valid link gets as far as the ad check, where Api.shareLink
        // answers "-1".
        server.setVipLevel(UserInfo.getUserId(), 2);
        ShareUrlActivity share = build(main, "   ");
        // The blank input is checked at once with toast(). The next two need waitForToast, and the
        // server answers "1" for a scheme other than http or https.
        assertEquals("请输入要分享的链接", toast());
        type(share, R.id.editUrl, "ftp://files.example.com/a");
        click(share, R.id.btnBuildShareUrl);
        waitForToast("请输入一个合法的链接");
        type(share, R.id.editUrl, "https://news.example.com/story/42");
        click(share, R.id.btnBuildShareUrl);
        waitForToast("请先设置广告链接");
        next(share, DomainSettingActivity.class);
    }

    // ---- J20 ----

    @Test
    public void shareToWechatQqWeiboOrCopyAndSeeItInMyShares() throws Exception {
        MainActivity main = memberWithAd();
        WebActivity web = waitForNext(build(main, "https://news.example.com/story/7"), WebActivity.class);
        page(web);
        String success = web.getString(R.string.share_success);

        click(web, R.id.btnShare);
        clickView(popup().findViewById(R.id.btnMoments));
        // The WeChat reply starts WXEntryActivity from the application context, which is why this
        // peeks the app's started activities rather than web's.
        waitFor("WeChat answers", () -> shadowOf(AppApplication.getApp()).peekNextStartedActivity() != null);
        WXEntryActivity entry = nextFromApp(WXEntryActivity.class);
        assertEquals(success, toast());
        // The entry screen finishes itself once it has shown the result toast.
        assertTrue(entry.isFinishing());

        click(web, R.id.btnShare);
        clickView(popup().findViewById(R.id.btnQQ));
        waitForToast(success);
        click(web, R.id.btnShare);
        clickView(popup().findViewById(R.id.btnWeibo));
        waitForToast(success);

        click(web, R.id.btnShare);
        clickView(popup().findViewById(R.id.btnCopyUrl));
        assertEquals("已复制", toast());
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the share link the page was opened with (the "Url" extra), not
        // the outside story.
        assertEquals(web.getIntent().getStringExtra("Url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The page's link to the outside story opens in the web view; that page's scripts get nothing from the bridge, the article's again do.
        ((WebView) web.findViewById(R.id.webView)).loadUrl("https://news.example.com/story/7");
        js(web, "copyUrl", "https://news.example.com/story/7");
        // The clipboard still holds the earlier link, which shows the outside page's copyUrl call
        // had no effect.
        assertEquals(web.getIntent().getStringExtra("Url"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Reloads the article so the bridge answers again for the cancel case below.
        web.loadUrl(web.getIntent().getStringExtra("Url"));

        WXAPIFactory.userCancels = true;
        try {
            js(web, "shareToWechat");
            waitFor("WeChat answers", () -> shadowOf(AppApplication.getApp()).peekNextStartedActivity() != null);
            nextFromApp(WXEntryActivity.class);
            assertEquals(web.getString(R.string.operation_cancel), toast());
        } finally {
            // Restored in finally: the flag is static, so if it stayed set, later tests would see
            // every WeChat share cancelled.
            WXAPIFactory.userCancels = false;
        }

        // Gives the share-history requests time to finish before the list is read.
        idleFor(500);
        click(main, R.id.tabMe);
        click(main, R.id.itemMyShare);
        ShareListActivity shares = next(main, ShareListActivity.class);
        ListView list = (ListView) shares.findViewById(R.id.listArticle);
        // Three shares: Moments, QQ and Weibo. The copy and the cancelled WeChat share add no row.
        waitFor("three shares", () -> list.getAdapter().getCount() == 3);
    }

    // ---- J21, and the server's membership gate on the rebuilt link ----

    @Test
    public void changeAdGivesNewLinkAndLapsedMembershipGetsThePopup() throws Exception {
        MainActivity main = memberWithAd();
        // A second ad, so the selector in changeAd lists exactly the two ads it waits for.
        addAd("2");
        WebActivity web = waitForNext(build(main, "https://news.example.com/story/9"), WebActivity.class);
        // The first ad added becomes the default (setAd makes a user's first ad the default), and
        // that page shows it on top. The ad picked at position 1 then moves it to the bottom.
        assertTrue(page(web).contains("class=\"ad top\""));

        changeAd(web, 1);
        waitFor("page with the new ad", () -> {
            try {
                // page() throws a checked exception, so it is wrapped to fit the lambda that
                // waitFor polls.
                return page(web).contains("class=\"ad bottom\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // With level 0, Api.shareLink answers result 100 with the message asserted below, and no
        // app name.
        server.setVipLevel(UserInfo.getUserId(), 0);
        changeAd(web, 0);
        waitFor("membership popup", ShareJobsTest::popupShown);
        assertEquals("开通会员即可使用该功能", ((TextView) popup().findViewById(R.id.textMessage)).getText().toString());
        clickView(popup().findViewById(R.id.btnYes));
        next(web, DepositActivity.class);
    }

    /** The page's change-ad button, then a tap on the ad at this position in the selector. */
    private static void changeAd(WebActivity web, int position) throws Exception {
        js(web, "changeAd");
        // Captured before the selector is taken, because Robolectric does not deliver activity
        // results by itself; receiveResult below hands the selector's result back to web.
        Intent request = shadowOf(web).getNextStartedActivityForResult().intent;
        ImageAdSelectorActivity selector = next(web, ImageAdSelectorActivity.class);
        ListView ads = (ListView) selector.findViewById(R.id.listSetting);
        // Assumes the user has exactly two ads; any other count makes this wait fail.
        waitFor("my ads", () -> ads.getAdapter().getCount() == 2);
        ads.performItemClick(ads.getAdapter().getView(position, null, ads), position, 0);
        // A tap in the selector sets the result and finishes it in one step.
        assertTrue(selector.isFinishing());
        shadowOf(web).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    // ---- J22 ----

    @Test
    public void favouriteAnArticleOnce() throws Exception {
        MainActivity main = newUserLoggedIn();
        click(main, R.id.itemShare);
        ShareUrlActivity share = next(main, ShareUrlActivity.class);
        ListView hot = ArticleJobsTest.sharePage(share, 0);
        // Ten rows, one full page of the server's PAGE_SIZE.
        waitFor("articles", () -> hot.getAdapter().getCount() == 10);
        hot.performItemClick(hot.getAdapter().getView(2, null, hot), 2, 0);
        WebActivity web = next(share, WebActivity.class);
        page(web);
        js(web, "addCollection");
        waitForToast("已收藏");
        js(web, "addCollection");
        // The server's collect answers "2" when this user has already favoured the article, and
        // the app shows that as its own toast.
        waitForToast("已经收藏过了");
        assertFalse(web.isFinishing());
    }
}
