/*
 * Drives the account screens end to end against the test backend in `server`, using helpers
 * inherited from AppHarness. Each test starts a screen, types and clicks through it, then checks
 * the toasts, popups, `UserInfo` and backend records that result. Screens built by `open` are
 * collected in `mSmsScreens` and torn down after every test. Registration, password reset,
 * password change, profile editing, avatar change, the Me tab summary and logout each get their
 * own test, and none depends on another's state.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.cache.MemoryCache;
import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.login.FindPasswordActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.controller.login.RegisterActivity;
import com.lanvozo.veface.controller.me.PasswordModifyActivity;
import com.lanvozo.veface.controller.me.UserInfoEditorActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.user.Vip;
import com.lanvozo.veface.util.MD5Utils;
import com.oblevex.image.crop.CropImageActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import cn.smssdk.SMSSDK;

/** J6-J12: register, reset and change password, profile, avatar, account summary and logout. */
public class AccountJobsTest extends AppHarness {
    /** Screens that register with the SMS stand-in, which calls every registered one: destroyed after each test. */
    private final List<ActivityController<?>> mSmsScreens = new ArrayList<ActivityController<?>>();

    @After
    public void destroySmsScreens() {
        // The controllers were brought up with `setup()`, so they are resumed; pause, stop and
        // destroy run the lifecycle back down in order.
        for (ActivityController<?> screen : mSmsScreens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        // The login screen is idled for 2100 ms before any button is pressed; every test that
        // starts `LoginActivity` does the same.
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        click(login, R.id.btnRegister);
        RegisterActivity register = open(login, RegisterActivity.class);
        String phone = newPhone();
        askCode(register, phone);
        type(register, R.id.editVerifyCode, SMSSDK.getIssuedCode(phone));
        type(register, R.id.editPassword, "secret1");
        type(register, R.id.editPasswordConfirm, "secret1");
        click(register, R.id.btnRegister);
        waitFor("reg", register::isFinishing);
        // Registering creates the user on the backend but does not log in, so the test then logs
        // in on the same login screen.
        assertEquals("注册成功", toast());
        assertNotNull(server.userId(phone));
        assertFalse(UserInfo.isLogin());
        logInOn(login, phone, "secret1");
    }

    @Test
    public void registerRefusesATakenPhoneAWrongCodeAndMismatchedPasswords() throws Exception {
        String taken = newPhone();
        registerOnBackend(taken, "secret1");
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        click(login, R.id.btnRegister);
        RegisterActivity register = open(login, RegisterActivity.class);
        type(register, R.id.editPhone, taken);
        click(register, R.id.btnGetVerifyCode);
        // For a phone that is already registered, the refusal comes as a popup message, and no
        // code is issued for that number.
        waitFor("get_user_if", () -> popup() != null && popup().isShowing());
        assertEquals("此手机号码已被注册", text(popup().getContentView(), R.id.textMessage));
        assertNull(SMSSDK.getIssuedCode(taken));

        String phone = newPhone();
        askCode(register, phone);
        String issued = SMSSDK.getIssuedCode(phone);
        // The wrong code is picked so it can never match the issued one: if "1234" was issued,
        // "4321" is typed, otherwise "1234".
        type(register, R.id.editVerifyCode, issued.equals("1234") ? "4321" : "1234");
        type(register, R.id.editPassword, "secret1");
        type(register, R.id.editPasswordConfirm, "secret2");
        click(register, R.id.btnRegister);
        // The password mismatch is reported before the code is checked; only once the confirmation
        // matches does the wrong code fail.
        assertEquals("密码不一致", toast());
        type(register, R.id.editPasswordConfirm, "secret1");
        click(register, R.id.btnRegister);
        assertEquals("验证码验证失败", toast());
        // After idling, nothing may have reached the backend, and the screen stays open for
        // another try.
        idleFor(500);
        assertNull(server.userId(phone));
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetAForgottenPasswordWithTheSmsCodeThenLogIn() throws Exception {
        String phone = newPhone();
        registerOnBackend(phone, "secret1");
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        click(login, R.id.btnFindPassword);
        FindPasswordActivity find = open(login, FindPasswordActivity.class);
        askCode(find, phone);
        // No SMS came before the countdown ended: asking again keeps one SMS observer.
        find.stopVerifyCodeTimer();
        find.onVerifyCodeTimerTick();
        // The toast count is taken first, so the wait below ends only on the toast from the second
        // request, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        click(find, R.id.btnGetVerifyCode);
        waitFor("second code", () -> ShadowToast.shownToastCount() > toasts);
        // Asking twice must leave exactly one observer on the SMS content URI, not one per
        // request.
        assertEquals(1, shadowOf(find.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
        type(find, R.id.editVerifyCode, SMSSDK.getIssuedCode(phone));
        type(find, R.id.editPassword, "secret9");
        type(find, R.id.editPasswordConfirm, "secret9");
        click(find, R.id.btnSubmit);
        waitForToast("修改成功！");
        // A successful reset empties the phone field.
        assertEquals("", text(find.getWindow().getDecorView(), R.id.editPhone));
        logInOn(login, phone, "secret9");
    }

    @Test
    public void changePasswordWhenTheBackendAcceptsTheOldOne() throws Exception {
        String phone = newPhone();
        registerOnBackend(phone, "secret1");
        MainActivity main = logIn(phone, "secret1");
        tab(main, R.id.tabMe);
        click(main, R.id.itemPassword);
        PasswordModifyActivity modify = next(main, PasswordModifyActivity.class);
        type(modify, R.id.editOldPassword, "secret2");
        type(modify, R.id.editNewPassword, "secret3");
        type(modify, R.id.editConfirmPassword, "secret3");
        click(modify, R.id.btnSubmit);
        // A wrong old password is tried first, so the test sees both the refusal and the later
        // acceptance on one screen.
        waitForToast("修改失败");
        type(modify, R.id.editOldPassword, "secret1");
        click(modify, R.id.btnSubmit);
        waitForToast("修改成功");
        // The stored password hash must be the MD5 of the new password.
        assertEquals(MD5Utils.MD5("secret3".getBytes()), UserInfo.getPasswordMD5());
        // With local data cleared, the login below can only succeed if the backend now holds the
        // new password.
        AppApplication.getApp().clearAppData();
        logIn(phone, "secret3");
    }

    @Test
    public void editTheProfileAndSeeItBack() throws Exception {
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabMe);
        click(main, R.id.itemInfo);
        UserInfoEditorActivity editor = next(main, UserInfoEditorActivity.class);
        // The nickname starting with "用户" shows the editor has loaded the backend's default
        // profile before anything is typed.
        waitFor("user_info", () -> text(editor.getWindow().getDecorView(), R.id.editNickname).startsWith("用户"));
        type(editor, R.id.editNickname, "小明");
        type(editor, R.id.editQQ, "10001");
        type(editor, R.id.editWechat, "xiaoming_wx");
        click(editor, R.id.btnSubmit);
        waitForToast("保存成功");
        editor.finish();
        // Clearing the local nickname means the reopened editor can show "小明" only by fetching it
        // from the backend again.
        UserInfo.setNickName("");
        click(main, R.id.itemInfo);
        View again = next(main, UserInfoEditorActivity.class).getWindow().getDecorView();
        waitFor("user_info", () -> text(again, R.id.editNickname).equals("小明"));
        assertEquals("10001", text(again, R.id.editQQ));
        assertEquals("xiaoming_wx", text(again, R.id.editWechat));
    }

    @Test
    public void changeTheAvatarFromTheAlbumThroughCropAndUpload() throws Exception {
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabMe);
        click(main, R.id.imageHead);
        popup().getContentView().findViewById(R.id.btnLibrary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The 800 x 600 album image is not the avatar size, so the crop must resize it.
        File photo = png(new File(FileCache.cameraDir(), "album.png"), 800, 600);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs `CropImageActivity` on the crop request that followed the pick and returns its
        // result to the Me tab.
        crop(main);
        waitForToast("保存头像成功");
        Bitmap head = shownHead(main);
        assertSame(MemoryCache.getHead(), head);
        // The head is 512 wide, the crop's output width, not the source's 800 or 600.
        assertEquals(512, head.getWidth());
        // The stored head URL changing to an http one shows the upload finished.
        assertTrue(UserInfo.getHeadUrl().startsWith("http://"));
    }

    @Test
    public void aCameraShotGoesToTheCropBeforeAnyUpload() throws Exception {
        // An app targeting SDK 22 has its camera's file URI scanned by the media provider when the camera is started.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabMe);
        click(main, R.id.imageHead);
        popup().getContentView().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The full shot is written to the file the capture intent asked for, at 640 x 480.
        png(new File(shot.getPath()), 640, 480);
        // Like many camera apps, it also returns a thumbnail.
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, thumbnail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog may be showing yet: the thumbnail alone must not start an upload.
        assertFalse("upload started before the crop", dialog != null && dialog.isShowing());
        // Peeking leaves the crop request in the queue; the crop must be fed the full shot's URI,
        // not the thumbnail.
        ShadowActivity.IntentForResult crop = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(shot, crop.intent.getData());
    }

    @Test
    public void meTabShowsTheAccountFetchedFromTheBackend() throws Exception {
        String phone = newPhone();
        String userId = registerOnBackend(phone, "secret1");
        // The VIP level and a 96 x 96 head are set on the backend only, so everything the Me tab
        // shows must come from fetching.
        server.setVipLevel(phone, Vip.YEAR_VIP);
        uploadHeadOnBackend(userId, 96, 96);
        MainActivity main = logIn(phone, "secret1");
        tab(main, R.id.tabMe);
        waitFor("user_info", () -> UserInfo.getVipLevel() == Vip.YEAR_VIP);
        assertEquals("年度会员", text(main.getWindow().getDecorView(), R.id.textVipName));
        // The default user name is "用户" plus the phone from index 7 on; for an 11-digit number
        // that is its last four digits.
        assertEquals("用户" + phone.substring(7), text(main.getWindow().getDecorView(), R.id.textUserName));
        assertEquals("v" + AppApplication.getApp().getVersionName(), text(main.getWindow().getDecorView(), R.id.textVersionName));
        Bitmap head = shownHead(main);
        assertNotNull("no avatar shown", head);
        // A width of 96 shows the stored head is displayed as uploaded, without another crop.
        assertEquals(96, head.getWidth());
    }

    @Test
    public void logOutClearsTheAccountAndTheNextStartShowsTheLoginForm() throws Exception {
        MainActivity main = newUserLoggedIn();
        tab(main, R.id.tabMe);
        click(main, R.id.itemLogout);
        // Logging out asks first; nothing is cleared until "btnYes" is clicked.
        assertEquals("确定退出登录吗", text(popup().getContentView(), R.id.textMessage));
        popup().getContentView().findViewById(R.id.btnYes).performClick();
        assertEquals("用户已退出", toast());
        LoginActivity form = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.content).getVisibility());
        assertFalse(UserInfo.isLogin());
        assertNull(UserInfo.getUserId());
        // After logout, `logInIfNot` finds no saved account to log in with.
        assertFalse(UserInfo.logInIfNot());
        nextFromApp(LoginActivity.class);
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        // A fresh login screen, after the same idle, starts no other screen and shows its form,
        // because no account is left.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.content).getVisibility());
    }

    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes the intent that `from` started and checks it targets `cls` before building that
        // screen from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // `setup()` creates, starts and resumes the screen; keeping the controller lets
        // `destroySmsScreens` tear it down.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        mSmsScreens.add(screen);
        return screen.get();
    }

    private static Bitmap shownHead(MainActivity main) {
        Drawable shown = ((ImageView) main.findViewById(R.id.imageHead)).getDrawable();
        // Yields null when the view holds no bitmap drawable, so a missing avatar fails the
        // not-null check rather than a cast.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    private static PopupWindow popup() {
        // This is the newest popup anywhere in the app, so tests read it right after the action
        // that opens it.
        return shadowOf(AppApplication.getApp()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the phone and asks for a code; the SMS stand-in issues it. */
    private static void askCode(Activity activity, String phone) {
        type(activity, R.id.editPhone, phone);
        click(activity, R.id.btnGetVerifyCode);
        // Waits for the toast naming this phone, so the code has been issued before the caller
        // reads it.
        waitForToast("验证码已发送至" + phone);
    }

    /** Runs the crop the Me tab started, saves it, and hands its result back. */
    private static void crop(MainActivity main) {
        // Takes the crop request off the queue so later checks see only what comes after it.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // The button id comes from the crop library's own R class; saving writes the PNG and sets
        // the activity's result.
        crop.findViewById(com.oblevex.image.crop.R.id.btnSave).performClick();
        // The crop's result code and intent are returned to the Me tab as if the crop activity had
        // finished.
        shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** An avatar stored on the backend, as an upload from another device leaves it. */
    private static void uploadHeadOnBackend(String userId, int width, int height) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", userId));
        File head = png(File.createTempFile("head", ".png"), width, height);
        // Posts the user id with the PNG as the "head" file part to the backend's head upload
        // endpoint.
        SimpleHttpClient.post(Constants.API.API_DOMAIN + "index.php?s=/MobileApi/upload_head/", params,
                new ArrayList<String>(Collections.singletonList("head")), new ArrayList<File>(Collections.singletonList(head)));
    }
}
