/*
 * Robolectric tests that drive LoginActivity through a password login and three third-party
 * sign-ins, all against the in-process BackendServer, then read the resulting session back from
 * UserInfo. Before each test, JVM system properties send https traffic through the server's local
 * port and trust its certificate. A login passes when the expected next activity has been started,
 * and the account type, ids and tokens are stored. The WeChat and Weibo tests then run a refresh
 * task directly on the test thread, with input the server refuses, and check how that refusal is
 * handled.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.listener.RefreshWeiboTokenListener;
import com.lanvozo.veface.task.RefreshWechatTokenTask;
import com.lanvozo.veface.task.RefreshWeiboTokenTask;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.MD5Utils;
import com.lanvozo.veface.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;

import backend.BackendServer;

/** J2-J5: logging in from the launcher's form, and with WeChat, QQ and Weibo through their stand-ins. */
public class LoginJobsTest extends AppHarness {

    /** WeChat and Weibo are https: through the replacement's CONNECT tunnel, trusting its certificate. */
    @Before
    public void routeHttpsToBackend() throws Exception {
        // Uses JVM-wide https proxy properties rather than a per-client setting, so https calls
        // made inside the app's login and refresh tasks reach the local server without any change
        // to app code.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // Without this trust store, the TLS handshake with the local server's certificate would
        // fail and every https sign-in would end in an error.
        System.setProperty("javax.net.ssl.trustStore", BackendServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.TRUST_STORE_PASSWORD);
    }

    @Test
    public void passwordLoginKeepsTheAccountAndOpensMainActivity() throws Exception {
        String phone = newPhone();
        String userId = registerOnBackend(phone, "secret1");
        logIn(phone, "secret1");
        // toast() reads the latest toast at once, so this assertion relies on logIn having already
        // waited for the server's answer.
        assertEquals("登录成功", toast());
        assertTrue(UserInfo.isLogin());
        assertEquals("Veface", UserInfo.getAccountType());
        assertEquals(userId, UserInfo.getUserId());
        // Only the MD5 digest of the password bytes is stored, never the password itself; getBytes
        // uses the default charset, which gives the same bytes for an ASCII password.
        assertEquals(MD5Utils.MD5("secret1".getBytes()), UserInfo.getPasswordMD5());
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String phone = newPhone();
        registerOnBackend(phone, "secret1");
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        // The checks fire in order: an empty username is reported first, before the password field
        // is looked at.
        click(login, R.id.btnLogin);
        assertEquals("请输入用户名", toast());
        type(login, R.id.editUsername, phone);
        click(login, R.id.btnLogin);
        assertEquals("请输入密码", toast());
        type(login, R.id.editPassword, "secret2");
        click(login, R.id.btnLogin);
        // The wrong password is rejected by the server, and the answer arrives asynchronously, so
        // this waits for the toast instead of reading it once as the two local checks above do.
        waitForToast("用户名/密码不匹配");
        // getNextStartedActivity returns null when nothing was started, so a failed login must not
        // open any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfo.isLogin());
    }

    @Test
    public void weChatLoginEndsInMainActivity() {
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        click(login, R.id.btnWechat);
        WXEntryActivity entry = nextFromApp(WXEntryActivity.class);
        // WXEntryActivity, not LoginActivity, starts MainActivity, so the wait polls the entry
        // activity's queue of started activities.
        waitFor("wx_login", () -> shadowOf(entry).peekNextStartedActivity() != null);
        next(entry, MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(UserInfo.isLogin());
        assertEquals("Wechat", UserInfo.getAccountType());
        assertTrue(UserInfo.getNickname().startsWith("微信用户"));
        // A refresh the server refuses (its answer carries no tokens) keeps the stored sign-in.
        String unionId = UserInfo.getWechatUnionId(), accessToken = UserInfo.getWechatAccessToken();
        UserInfo.setWechatRefreshToken("");
        // The task runs synchronously on the test thread; the handler on the main looper and the
        // entry activity are what its constructor takes.
        new RefreshWechatTokenTask(new Handler(Looper.getMainLooper()), entry).run();
        assertEquals(unionId, UserInfo.getWechatUnionId());
        assertEquals(accessToken, UserInfo.getWechatAccessToken());
        assertTrue(accessToken.startsWith("wxat_"));
    }

    @Test
    public void qqLoginEndsInMainActivity() {
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        click(login, R.id.btnQQ);
        // For QQ, LoginActivity itself starts MainActivity once the sign-in finishes.
        waitFor("qq_login", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertTrue(UserInfo.isLogin());
        assertEquals("QQ", UserInfo.getAccountType());
        assertTrue(UserInfo.getNickname().startsWith("QQ"));
    }

    @Test
    public void weiboLoginWithAnExpiredTokenRefreshesItAndEndsInMainActivity() {
        // With this flag set, the server hands out expired sign-in tokens, which forces the app
        // into its refresh path; the finally block clears it even when an assertion fails.
        server.expireWeiboSignInTokens(true);
        try {
            LoginActivity login = start(LoginActivity.class);
            idleFor(2100);
            click(login, R.id.btnWeibo);
            waitFor("weibo_login", () -> shadowOf(login).peekNextStartedActivity() != null);
            next(login, MainActivity.class);
            assertTrue(UserInfo.isLogin());
            assertEquals("Weibo", UserInfo.getAccountType());
            assertTrue(UserInfo.getNickname().startsWith("微博用户"));
            assertTrue(UserInfo.getWeiboAccessToken().startsWith("wbat_"));
            // A refresh the server refuses is reported as an error, not as an empty token.
            final String[] outcome = new String[1];
            // An empty refresh token makes the server refuse, and the listener must then get
            // onException rather than onComplete with an empty token.
            new RefreshWeiboTokenTask("", new RefreshWeiboTokenListener() {
                @Override
                public void onComplete(String accessToken, long expiresIn) {
                    outcome[0] = "token " + accessToken;
                }

                @Override
                public void onException(String errorMsg) {
                    outcome[0] = "error";
                }
            }).run();
            assertEquals("error", outcome[0]);
        } finally {
            server.expireWeiboSignInTokens(false);
        }
    }
}
