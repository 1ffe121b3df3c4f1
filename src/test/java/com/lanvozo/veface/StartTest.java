/*
 * Checks the launcher flow. LoginActivity shows a splash for about 2.1 s, then either shows its
 * login form or, when a login is saved, opens MainActivity and finishes. Each test steps the
 * looper clock through idleFor and then reads view visibility or the started activity.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.home.HomeFragment;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.controller.me.MeFragment;
import com.lanvozo.veface.controller.setting.SettingFragment;
import com.lanvozo.veface.controller.view.ViewFragment;
import com.lanvozo.veface.user.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher's splash, the login form when logged out, MainActivity and its tabs when logged in. */
public class StartTest extends AppHarness {

    @Test
    public void loggedOutStartShowsLoginFormAfterSplash() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.content).getVisibility());
        // 2100 ms is past the end of the splash on the looper clock.
        idleFor(2100);
        assertEquals(View.GONE, login.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.content).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Leaving during the splash stops its zoom.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        left.pause().stop().destroy();
        View splash = left.get().findViewById(R.id.imgSplash);
        // Real sleeps as well as idleFor, so a zoom still running would change the scale whether
        // it follows the looper clock or wall time.
        Thread.sleep(50);
        idleFor(50);
        float scale = splash.getScaleX();
        Thread.sleep(100);
        idleFor(50);
        assertEquals(scale, splash.getScaleX(), 0f);
    }

    @Test
    public void loggedInStartOpensMainActivityWithFourTabs() throws Exception {
        // Creates and logs in a user, then drops its MainActivity, leaving only the saved login
        // for this start to find.
        newUserLoggedIn().finish();
        assertTrue(UserInfo.isLogin());
        LoginActivity login = start(LoginActivity.class);
        idleFor(2100);
        MainActivity main = next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(HomeFragment.class, content(main).getClass());
        // Home comes last, so switching back to the first tab is checked too.
        int[] tabs = {R.id.tabSetting, R.id.tabView, R.id.tabMe, R.id.tabHome};
        Class<?>[] fragments = {SettingFragment.class, ViewFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            // Fragment commits are asynchronous, so they are run before the shown fragment is
            // read.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(fragments[i], content(main).getClass());
            assertTrue(content(main).getView().isShown());
        }
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
