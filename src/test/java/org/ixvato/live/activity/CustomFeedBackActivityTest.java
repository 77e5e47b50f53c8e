/*
 * Drives the feedback screen from settings: a sent reply is cleared from the input, shown in the
 * list and recorded by the server as feedback from that user. The developers' answer added on the
 * server reaches the list only when the user pulls to refresh. A second test shows that replies
 * already stored in the feedback conversation appear even when no one is signed in.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;

import java.util.Collections;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomFeedBackActivityTest {

    /**
     * This is the shared instance from TestServer, set once for the class before any test runs.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /**
     * A finger drags the list down from its top and lets go: the spinner shows. Robolectric runs
     * no view animations, so the end of the spinner's move into place, where the layout calls its
     * refresh listener, is reached by calling that listener.
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=10 and moves in 20-pixel steps to y=600. Event times rise with
        // each step, so the layout sees one ordered drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // This checks that the release alone started the refresh, before the listener is called by
        // hand.
        assertTrue(layout.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /**
     * A new row view is built from the adapter for the given position, so it can read rows that
     * are not laid out as list children.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.fb_reply_content)).getText().toString();
    }

    @Test
    public void aReplyGoesToTheServerAndTheDevelopersAnswerComesOnPullDown() {
        TutuUsers me = TestServer.signIn("13911000041");
        SettingActivity settings = SettingActivityTest.openSettings(TestServer.launch(MainActivity.class));
        settings.findViewById(R.id.feedback).performClick();
        CustomFeedBackActivity feedback = TestServer.openNext(CustomFeedBackActivity.class);
        assertEquals("反馈", ((TextView) feedback.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) feedback.findViewById(R.id.fb_reply_list);

        ((EditText) feedback.findViewById(R.id.fb_send_content)).setText("直播有点卡");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        // Sending clears the input, and the reply appears at position 0 right away, before the
        // server has answered.
        assertEquals("", ((EditText) feedback.findViewById(R.id.fb_send_content)).getText().toString());
        assertEquals("直播有点卡", row(list, 0));
        // The upload happens asynchronously, so the test waits until the server has stored the
        // text for this uid.
        TestServer.waitFor(() -> !server.outside.feedbackFrom(me.getUid()).isEmpty());
        assertEquals(Collections.singletonList("直播有点卡"), server.outside.feedbackFrom(me.getUid()));

        // The answer exists only on the server until a refresh fetches it.
        server.outside.addFeedbackReply(me.getUid(), "已收到，我们会尽快处理");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) feedback.findViewById(R.id.fb_reply_refresh);
        pullDown(refresh);
        // Two rows means the user's reply plus the answer. The refresh must also have ended,
        // showing that the sync finished.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2 && !refresh.isRefreshing());
        assertEquals("已收到，我们会尽快处理", row(list, 1));
    }

    @Test
    public void withNoUserSignedInTheRepliesStillShow() {
        // The reply is put straight into the local default conversation before the screen opens,
        // without going through the server.
        new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation().addUserReply("还没登录");
        CustomFeedBackActivity feedback = TestServer.open(CustomFeedBackActivity.class, new Intent());
        assertEquals("还没登录", row((ListView) feedback.findViewById(R.id.fb_reply_list), 0));
    }
}
