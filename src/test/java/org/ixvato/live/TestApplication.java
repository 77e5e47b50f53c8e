/*
 * Runs cleanup on the singletons an earlier test's application left behind, then starts the app
 * through MyApplication's own onCreate.
 */
package org.ixvato.live;

import com.android.volley.RequestQueue;
import com.tencent.TIMManager;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.PollManager;
import org.ixvato.live.network.RequestHelper;
import org.ixvato.live.ui.HomeFollowUI;
import org.ixvato.live.ui.HomeRedUI;

/**
 * The app for the tests (robolectric.properties): Robolectric makes a new application for each
 * test but keeps the app's singletons, so requests an earlier test left in flight are cancelled
 * and the request helper takes this app's queue (Volley holds back a request while one for the
 * same URL is in flight, and an earlier reply dropped with the main looper's reset would hold it
 * back for good); the home lists' polling and the IM session it left running are stopped, before
 * they can reach this test's app.
 * Then the app starts as it does, with live.server set before its first request.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        // This comes before anything else so that live.server is set even on the first test, when
        // there is nothing to clean up.
        TestServer.get();
        // getInstance is still null on the first test of the run, so the cleanup runs only from
        // the second application onward.
        if (MyApplication.getInstance() != null) {
            RequestQueue earlier = RequestHelper.getInstance().requestQueue;
            earlier.cancelAll(request -> true);
            // The old queue is cancelled and stopped before it is replaced, so none of its replies
            // can reach the new app.
            earlier.stop();
            // This swaps in this application's queue; without it, requests would keep going
            // through the stopped queue and never be delivered.
            RequestHelper.getInstance().requestQueue = getRequestQueue();
            PollManager.getInstance(HomeRedUI.class.getSimpleName()).stop();
            PollManager.getInstance(HomeFollowUI.class.getSimpleName()).stop();
            TIMManager.getInstance().logout();
        }
        // The parent onCreate runs last, after the cleanup, so it sends its first request on the
        // new queue.
        super.onCreate();
    }
}
