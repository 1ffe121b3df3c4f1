/*
 * Checks the compiled resource table in four ways. The progress dialog library's layout id must
 * equal a fixed number and inflate through the app. Its textMessage id must share the app's value,
 * a string id must resolve, and every field of R.layout must inflate.
 */
package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The aapt-built resource table: pinned library ids and every layout inflating. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void libraryLayoutInflatesThroughItsPinnedId() {
        assertEquals(0x7f04003e, com.oblevex.progressdialog.R.layout.dialog);
        View dialog = LayoutInflater.from(AppApplication.getApp()).inflate(0x7f04003e, null);
        TextView message = (TextView) dialog.findViewById(com.oblevex.progressdialog.R.id.textMessage);
        assertNotNull(message);
        assertEquals(R.id.textMessage, com.oblevex.progressdialog.R.id.textMessage);
        assertEquals("微脸", AppApplication.getApp().getString(0x7f0c0014));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            View view = LayoutInflater.from(AppApplication.getApp())
                    .inflate(field.getInt(null), new FrameLayout(AppApplication.getApp()), false);
            assertNotNull(field.getName(), view);
            count++;
        }
        // The floor on the count keeps the loop from passing when reflection finds few or no
        // layouts.
        assertTrue(count > 50);
    }
}
