/*
 * Starts the app from LoginActivity at a phone-sized 360x640dp xhdpi configuration, with native
 * graphics so that views really draw. It saves the splash and then the login form as PNGs under
 * target/screens in the working directory.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvozo.veface.controller.login.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=StartApp): the backend replacement, then the app from
 * its launcher, writing a PNG of each screen it shows to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {

    @Test
    public void startFromTheLauncher() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        idleFor(500);
        screen(login, "1-splash");
        // 500 plus 1600 ms passes the 2100 ms StartTest waits for the splash to give way to the
        // form.
        idleFor(1600);
        screen(login, "2-login");
    }

    static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720x1280 pixels is the 360x640dp configuration at xhdpi's 2x density; the view is
        // measured and laid out exactly to that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(file.length() > 0);
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
