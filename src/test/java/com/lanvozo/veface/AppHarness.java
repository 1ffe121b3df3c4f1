package com.lanvozo.veface;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.MD5Utils;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement: the app's HTTP client reaches it
 * through the JVM proxy setting, whatever host the code names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static BackendServer server;
    private static final AtomicInteger sPhones = new AtomicInteger(1000);

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Each test is a new process to the app: Robolectric ends a test with onTerminate, which
        // shuts the shared HTTP client down for good, and ThirdAPI keeps the old application.
        setStatic(SimpleHttpClient.class, "httpClient", HttpClients.custom().useSystemProperties().build());
        setStatic(ThirdAPI.class, "mWechat", null);
        setStatic(ThirdAPI.class, "mQQ", null);
        setStatic(ThirdAPI.class, "mWeibo", null);
        // Like most devices, this one has no Huawei id service for the statistics SDK to bind.
        shadowOf(AppApplication.getApp()).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        // The app's caches are static and outlive each test's application: start logged out.
        AppApplication.getApp().clearAppData();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, where the app's tasks report, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A task may post more than one message (a toast, then the screen's update): let it finish.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Text of the latest QBLToast, whose view holds it. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.textMessage)).getText().toString();
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(AppApplication.getApp(), cls)).setup().get();
    }

    /** Starts the activity the given one started, as Android would, and checks its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Same as next, for activities started from the application context. */
    protected static <T extends Activity> T nextFromApp(Class<T> cls) {
        Intent intent = shadowOf(AppApplication.getApp()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String newPhone() {
        return "1380000" + sPhones.incrementAndGet();
    }

    /** A user made on the backend, as a finished registration leaves it. */
    protected static String registerOnBackend(String phone, String password) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("password", MD5Utils.MD5(password.getBytes())));
        SimpleHttpClient.post(Constants.API.API_DOMAIN + "index.php?s=/MobileApi/reg/", params);
        return server.userId(phone);
    }

    /** Logs in through the launcher's form and returns the MainActivity it opens. */
    protected static MainActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        return logInOn(login, phone, password);
    }

    /** Logs in on the form of a shown LoginActivity. */
    protected static MainActivity logInOn(LoginActivity login, String phone, String password) {
        type(login, R.id.editUsername, phone);
        type(login, R.id.editPassword, password);
        click(login, R.id.btnLogin);
        MainActivity main = waitForNext(login, MainActivity.class);
        assertTrue(UserInfo.isLogin());
        return main;
    }

    /** Waits until the activity starts another one, then starts that as Android would. */
    protected static <T extends Activity> T waitForNext(Activity from, Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    /** Selects a tab of MainActivity and returns the fragment it shows. */
    protected static Fragment tab(MainActivity main, int tabId) {
        click(main, tabId);
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Writes a PNG of the given size, its parent folder made if needed. */
    protected static File png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(width / 2, height / 2, 0xff8800);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Posts to the replacement as the logged-in user: name/value pairs after the action. */
    protected static String backend(String action, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return SimpleHttpClient.post(Constants.API.API_DOMAIN + "index.php?s=/MobileApi/" + action + "/", params);
    }

    /** An image ad of the given placement for the logged-in user, made on the replacement as the ad screen makes it; returns its id. */
    protected static String addAd(String adType) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
        params.add(new BasicNameValuePair("adId", ""));
        params.add(new BasicNameValuePair("adType", adType));
        File image = png(File.createTempFile("adimage", ".png"), Constants.AdImage.IMAGE_WIDTH, Constants.AdImage.IMAGE_HEIGHT);
        String reply = SimpleHttpClient.post(Constants.API.API_DOMAIN + "index.php?s=/MobileApi/set_ad/", params,
                new ArrayList<String>(Arrays.asList("image")), new ArrayList<File>(Arrays.asList(image)));
        return new JSONObject(reply).getString("id");
    }

    /** A new registered user, logged in; returns MainActivity. */
    protected static MainActivity newUserLoggedIn() throws Exception {
        String phone = newPhone();
        registerOnBackend(phone, "secret1");
        return logIn(phone, "secret1");
    }

    /** Stand-in for the platform's media provider, which Robolectric lacks: its scan_file answers with the file's own URI. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
