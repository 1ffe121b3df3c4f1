/*
 * Drives the Setting and Me tab screens end to end against the test backend: binding a domain,
 * managing and editing image ads, form checks, statistics, feedback, the update check and the help
 * pages. Each test logs in or starts its screen and taps through views. It then checks toasts,
 * popups, view state and what server or backend report. The private helpers read the app's latest
 * popup window and build ad list rows straight from the adapter, so switches and delete buttons
 * can be clicked without laying out the list. BDAutoUpdateSDK.newerVersion is static, so it is
 * reset after every test.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.controller.login.RegisterActivity;
import com.lanvozo.veface.controller.mall.MallActivity;
import com.lanvozo.veface.controller.me.FeedbackActivity;
import com.lanvozo.veface.controller.me.StatisticsActivity;
import com.lanvozo.veface.controller.setting.DomainSettingActivity;
import com.lanvozo.veface.controller.setting.ImageAdSettingActivty;
import com.lanvozo.veface.controller.setting.ImageAdSettingListActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.user.UserInfo;
import com.oblevex.image.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;


/** J26–J28 (Setting tab: domain, image ads) and J31–J34 (statistics, feedback, update check, help pages). */
public class SettingJobsTest extends AppHarness {

    @After
    public void resetStandIns() {
        BDAutoUpdateSDK.newerVersion = false;
    }

    @Test
    public void bindDomainFromSettingTab() throws Exception {
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabSetting);
        click(main, R.id.itemDomain);
        DomainSettingActivity domain = next(main, DomainSettingActivity.class);
        // The domain screen shows a dialog while it reads the current domain, and the test types
        // only after that dialog has closed.
        waitFor("domain read", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Spaces alone count as empty: the toast appears and no confirm popup opens.
        type(domain, R.id.editDomain, "   ");
        click(domain, R.id.btnSubmit);
        assertEquals("请输入域名", toast());
        assertNull(shadowOf(AppApplication.getApp()).getLatestPopupWindow());

        // The surrounding spaces are trimmed, as the confirm message shows.
        type(domain, R.id.editDomain, " shop.site.example ");
        click(domain, R.id.btnSubmit);
        assertEquals("绑定后不可修改，确定提交吗？\n\nshop.site.example", popupText(R.id.textMessage));
        popupClick(R.id.btnYes);
        waitForToast("绑定成功");
        // Once bound, the field and submit button are disabled, and a newly started screen shows
        // the bound domain still locked.
        assertFalse(domain.findViewById(R.id.editDomain).isEnabled());
        assertFalse(domain.findViewById(R.id.btnSubmit).isEnabled());

        DomainSettingActivity again = start(DomainSettingActivity.class);
        EditText field = (EditText) again.findViewById(R.id.editDomain);
        waitFor("bound domain", () -> "shop.site.example".equals(field.getText().toString()));
        assertFalse(field.isEnabled());
    }

    @Test
    public void manageImageAdsFromSettingTabAndMall() throws Exception {
        MainActivity main = newUserLoggedIn();
        // addAd returns the new ad's id, and the list then reports the first ad added as the
        // default.
        String first = addAd("3");
        String second = addAd("1");
        tab(main, R.id.tabSetting);
        click(main, R.id.itemImageAd);
        ImageAdSettingListActivity list = next(main, ImageAdSettingListActivity.class);
        waitFor("ads", () -> list.adapter.getCount() == 2);
        assertEquals(first, list.defaultAdId);

        // Turning on row 1's switch moves the default to the second ad once the success toast
        // appears.
        switchOf(list, 1).performClick();
        waitForToast("设置成功");
        assertEquals(second, list.defaultAdId);

        // The first btnDelete click shows the rows' delete buttons; row 0 is no longer the
        // default, so it can be deleted.
        click(list, R.id.btnDelete);
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        waitForToast("删除成功");
        assertEquals(1, list.adapter.getCount());

        // btnAdd adds a blank row locally at position 0, and clicking that row opens the edit
        // screen.
        click(list, R.id.btnAdd);
        assertEquals(2, list.adapter.getCount());
        ((ListView) list.findViewById(R.id.listSetting)).performItemClick(null, 0, 0);
        next(list, ImageAdSettingActivty.class);

        tab(main, R.id.tabHome);
        click(main, R.id.itemMall);
        MallActivity mall = next(main, MallActivity.class);
        click(mall, R.id.btnAd);
        ImageAdSettingListActivity fromMall = next(mall, ImageAdSettingListActivity.class);
        // Opened from the mall, the list shows one ad: the blank row was never saved, and the
        // default set earlier still holds.
        waitFor("ads kept", () -> fromMall.adapter.getCount() == 1);
        assertEquals(second, fromMall.defaultAdId);
    }

    @Test
    public void editImageAdWithCameraAndCrop() throws Exception {
        // Registering MediaProvider under the MediaStore authority and granting the camera
        // permission let the camera path run under Robolectric.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(AppApplication.getApp()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabSetting);
        click(main, R.id.itemImageAd);
        ImageAdSettingListActivity list = next(main, ImageAdSettingListActivity.class);
        waitFor("blank row", () -> list.adapter.getCount() == 1);
        ((ListView) list.findViewById(R.id.listSetting)).performItemClick(null, 0, 0);
        // The test keeps a controller, not just the activity, so the screen can be recreated
        // later.
        ActivityController<ImageAdSettingActivty> screen = ArticleJobsTest.nextController(list, ImageAdSettingActivty.class);
        ImageAdSettingActivty edit = screen.get();

        click(edit, R.id.btnCoverPick);
        popupClick(R.id.btnCamera);
        IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 900 by 600 PNG at the capture Uri, as a camera would.
        png(new File(shot.getPath()), 900, 600);
        // Some camera apps hand the output Uri back as well: only the crop may set the picture.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, shot));
        // The capture result starts the crop for result instead of setting the picture, so submit
        // still asks for one.
        IntentForResult cropRequest = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        click(edit, R.id.optAdBottom);
        click(edit, R.id.btnSubmit);
        assertEquals("请设置广告图片", toast());

        // The crop screen is built from the request intent and saved, and its result is then fed
        // back to the edit screen.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        click(crop, com.oblevex.image.crop.R.id.btnSave);
        Intent cropped = shadowOf(crop).getResultIntent();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size of the saved crop, which is 582 by 166 for this
        // source.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((Uri) cropped.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), size);
        assertEquals(582 + "x" + 166, size.outWidth + "x" + size.outHeight);
        shadowOf(edit).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), cropped);
        // Turning the phone keeps the new picture shown and sent.
        edit = screen.recreate().get();
        // After recreate the preview hint stays gone, showing that the cropped picture survived
        // the rebuild.
        assertEquals(View.GONE, edit.findViewById(R.id.textPreview).getVisibility());
        click(edit, R.id.btnSubmit);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());

        JSONObject config = new JSONObject(backend("get_ad_config"));
        JSONObject ad = config.getJSONArray("data").getJSONObject(0);
        // The saved ad carries type 2 from the bottom option, an uploaded http image URL, and,
        // being the only ad, the default id.
        assertEquals("2", ad.getString("ad_type"));
        assertTrue(ad.getString("image").startsWith("http://"));
        assertEquals(ad.getString("id"), config.getString("defaultAdId"));
    }

    @Test
    public void defaultAdRules() throws Exception {
        // The main screen is needed only for the login, so it is closed and the list is started
        // directly.
        newUserLoggedIn().finish();
        String first = addAd("3");
        String second = addAd("2");
        ImageAdSettingListActivity list = start(ImageAdSettingListActivity.class);
        waitFor("ads", () -> list.adapter.getCount() == 2);

        // The default cannot be switched off, nor deleted.
        CompoundButton defaultSwitch = switchOf(list, 0);
        // The default's switch stays on and the default id stays put.
        defaultSwitch.performClick();
        assertTrue(defaultSwitch.isChecked());
        assertEquals(first, list.defaultAdId);
        click(list, R.id.btnDelete);
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        assertEquals("不能删除默认广告", toast());
        assertEquals(2, list.adapter.getCount());
        // A second btnDelete click leaves delete mode.
        click(list, R.id.btnDelete);

        // A blank row cannot become the default.
        click(list, R.id.btnAdd);
        // The blank row takes position 0, moving the two saved ads to positions 1 and 2.
        CompoundButton blank = switchOf(list, 0);
        blank.performClick();
        assertEquals("请先编辑广告后再设置", toast());
        assertFalse(blank.isChecked());
        assertEquals(first, list.defaultAdId);

        // An ad gone from the server leaves the default as it was.
        backend("delete_ad", "adId", second);
        // Position 2 now holds the second ad, which is already deleted on the server, so setting
        // it as default fails.
        switchOf(list, 2).performClick();
        waitForToast("设置失败");
        assertEquals(first, list.defaultAdId);
    }

    @Test
    public void emptyFieldsGetTheAppsMessages() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Content is checked before contact, so an empty form names the content first.
        click(feedback, R.id.btnSubmit);
        assertEquals("请输入反馈意见", toast());
        type(feedback, R.id.editContent, "建议");
        click(feedback, R.id.btnSubmit);
        assertEquals("请输入联系方式", toast());

        // A blank ad row has no picture yet; a saved ad still needs its placement.
        ImageAdSettingActivty.start(feedback, "", "", "", "");
        ImageAdSettingActivty blank = next(feedback, ImageAdSettingActivty.class);
        // Picking a placement is not enough: with no picture, submit asks for one and the preview
        // hint stays visible.
        click(blank, R.id.optAdTop);
        click(blank, R.id.btnSubmit);
        assertEquals("请设置广告图片", toast());
        assertEquals(View.VISIBLE, blank.findViewById(R.id.textPreview).getVisibility());
        // With an id and an image URL but no placement chosen, submit asks for the ad type.
        ImageAdSettingActivty.start(feedback, "7", "http://api.backend.example/img/ad/7.png", "", "");
        ImageAdSettingActivty untyped = next(feedback, ImageAdSettingActivty.class);
        click(untyped, R.id.btnSubmit);
        assertEquals("请选择广告类型", toast());
    }

    @Test
    public void statisticsFromMeTab() throws Exception {
        MainActivity main = newUserLoggedIn();
        // Two posts and one fetch of the first post's URL give 2 articles and 1 article read;
        // nothing was shared or shown as an ad.
        String url = new JSONObject(backend("post", "title", "一", "content", "<p>正文</p>")).getString("url");
        backend("post", "title", "二", "content", "<p>正文</p>");
        SimpleHttpClient.get(url);
        tab(main, R.id.tabMe);
        click(main, R.id.itemStatistics);
        StatisticsActivity stats = next(main, StatisticsActivity.class);
        // The counts load in the background, so the test waits on the article count before reading
        // the others.
        waitFor("counts", () -> "2".equals(stats.textArticleCount.getText().toString()));
        assertEquals("0", stats.textShareCount.getText().toString());
        assertEquals("0", stats.textAdReadCount.getText().toString());
        assertEquals("1", stats.textArticleReadCount.getText().toString());
    }

    @Test
    public void sendFeedbackFromMeTab() throws Exception {
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabMe);
        click(main, R.id.itemFeedBack);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        type(feedback, R.id.editContent, "希望增加夜间模式");
        type(feedback, R.id.editContact, "qq 12345");
        click(feedback, R.id.btnSubmit);
        // The toast and the clearing are posted separately from the task's thread.
        waitFor("fields cleared", () -> "".equals(((TextView) feedback.findViewById(R.id.editContent)).getText().toString()));
        // The server stores only the content text for this user, and the contact field is cleared
        // as well.
        assertEquals("提交成功", toast());
        assertEquals(Arrays.asList("希望增加夜间模式"), server.feedback(UserInfo.getUserId()));
        assertEquals("", ((TextView) feedback.findViewById(R.id.editContact)).getText().toString());
    }

    @Test
    public void updateCheckAutomaticAndFromMeTab() throws Exception {
        // uiChecks counts UI update checks, and logging in adds one automatic check.
        int checks = BDAutoUpdateSDK.uiChecks;
        MainActivity main = newUserLoggedIn();
        assertEquals(checks + 1, BDAutoUpdateSDK.uiChecks);
        tab(main, R.id.tabMe);
        click(main, R.id.itemCheckUpdate);
        // With no newer version, the menu item only shows the up-to-date toast and leaves the
        // counter unchanged; once newerVersion is set, the same click adds a check.
        assertEquals(main.getString(R.string.app_is_up_to_date), toast());
        assertEquals(checks + 1, BDAutoUpdateSDK.uiChecks);

        BDAutoUpdateSDK.newerVersion = true;
        click(main, R.id.itemCheckUpdate);
        assertEquals(checks + 2, BDAutoUpdateSDK.uiChecks);
    }

    @Test
    public void helpPagesOpenOnReplacementPages() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        click(login, R.id.btnRegister);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.linkProtocol);
        // Each help page must load its Link URL, and the content at that URL must hold the page
        // title.
        assertPage(next(register, WebActivity.class), Link.USER_AGREEMENT, "用户协议");

        MainActivity main = newUserLoggedIn();
        click(main, R.id.banner);
        assertPage(next(main, WebActivity.class), Link.ABOUT, "关于我们");
        click(main, R.id.itemTutorial);
        assertPage(next(main, WebActivity.class), Link.GUIDE, "使用教程");
    }

    private static void assertPage(WebActivity web, String url, String title) throws Exception {
        // The shadow WebView records the last URL loaded, and a separate GET confirms that page
        // carries the title.
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(SimpleHttpClient.get(url).contains(title));
    }

    private static View popupView(int id) {
        // Reads from the app's most recent popup window, which is the one the last action opened.
        return shadowOf(AppApplication.getApp()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String popupText(int id) {
        return ((TextView) popupView(id)).getText().toString();
    }

    private static void popupClick(int id) {
        popupView(id).performClick();
        // idleFor(0) after the click lets work posted by the click handler run before the next
        // check.
        idleFor(0);
    }

    private static View row(ImageAdSettingListActivity list, int position) {
        // A null convertView builds a fresh row on each call, so the returned view reflects the
        // adapter's current data.
        return list.adapter.getView(position, null, (ListView) list.findViewById(R.id.listSetting));
    }

    private static CompoundButton switchOf(ImageAdSettingListActivity list, int position) {
        return (CompoundButton) row(list, position).findViewById(R.id.btnSwitch);
    }

}
