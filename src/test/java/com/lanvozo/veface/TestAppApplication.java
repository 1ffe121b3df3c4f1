package com.lanvozo.veface;

import com.lanvozo.veface.db.DBUtil;

/**
 * The app's application for tests (robolectric.properties). Robolectric ends every test with
 * onTerminate, which a device never calls, while the app's statics live on in the JVM: the
 * shared HTTP client, which SimpleHttpClient never rebuilds, is kept open for the next test.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onTerminate() {
        DBUtil.close();
    }
}
