package org.ixvato.live;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.network.RequestHelper;

/**
 * The app for the tests (robolectric.properties): Robolectric makes a new application for each
 * test but keeps the app's singletons, so requests an earlier test left in flight are cancelled
 * before they can reach this test's app. Then the app starts as it does.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        if (MyApplication.getInstance() != null) {
            RequestHelper.getInstance().requestQueue.cancelAll(request -> true);
        }
        super.onCreate();
    }
}
