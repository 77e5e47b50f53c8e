/*
 * Drives the message list end to end against the server the tests share. The test seeds users and
 * private messages. openMessageList then follows one peer and blocks another through the app's own
 * API. It launches the main screen and waits until both the IM and the local database hold that
 * state before tapping through to the list. The static helpers row, text, badge and swipeDelete
 * read and act on the list's views. Each assertion needs the list to have settled, so steps first
 * wait with TestServer.waitFor or idle the main looper.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * The server the app talks to in these tests; the users, follows and messages it holds are
     * what the list shows.
     */
    private final StandInServer server = TestServer.get();

    /**
     * Follows one user and blocks another (0: none) as the signed-in user, starts the app and opens
     * the message list from the personal tab of the main screen once the IM holds the conversations.
     */
    static MessageListActivity openMessageList(TutuUsers me, final int followed, final int blocked, final int conversations) {
        TestServer.get().home.follow(me.getUid(), followed, true);
        // Starts true when blocked is 0, so no callback is awaited; otherwise onSuccess sets it.
        // The one-element array lets the anonymous callback write a value that the waitFor lambda
        // below reads.
        final boolean[] done = {blocked == 0};
        LiveApi.getInstance().addBlackUser(RuntimeEnvironment.getApplication(), String.valueOf(blocked),
                new ApiCallback<BlackUserList>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(BlackUserList list) {
                        done[0] = true;
                    }
                });
        // Blocks until the block request has answered, so the black list is on the server before
        // the app loads it at launch.
        TestServer.waitFor(() -> done[0]);
        MainActivity main = TestServer.launch(MainActivity.class);
        // Opening the list earlier would race the app's loading. The IM must report every
        // conversation, the blocked peer's included (3 in the test), and the local follow and
        // black lists must hold both peers.
        TestServer.waitFor(() -> TIMManager.getInstance().getConversationCount() == conversations
                && LiveDbUtils.getFollowlistUids(main).containsKey(followed)
                && (blocked == 0 || LiveDbUtils.getBlacklistUids(main).containsKey(blocked)));
        // The personal tab, then its more button, starts MessageListActivity, and openNext takes
        // that started screen.
        main.findViewById(R.id.radio_personal).performClick();
        main.findViewById(R.id.ic_more).performClick();
        MessageListActivity list = TestServer.openNext(MessageListActivity.class);
        // Lets the list's asynchronous loading finish before the caller reads rows.
        TestServer.settle();
        return list;
    }

    /** The conversation row at the list position (0 is the list's refresh header). */
    static ViewGroup row(ListView listView, int position) {
        // ListView children are only the visible rows, indexed from the first visible position.
        // With nothing scrolled, position 1 is child 1; a row off screen gives null.
        return (ViewGroup) listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The badge drawn over a view: the view's sibling in the frame the badge made. */
    static TextView badge(View target) {
        // Relies on the badge wrapping the target in a frame with the target first and the badge
        // text second, so index 1 is the text.
        return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
    }

    /** Drags a row to the left, as a finger would, and taps the delete item that shows. */
    static void swipeDelete(ListView listView, ViewGroup row) {
        // The row's vertical centre in list coordinates, so every event lands on this row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Press at x=250, then ten moves left in 20-pixel steps from 230 to 50, and lift at 50: a
        // 200-pixel drag to the left.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        for (int x = 230; x >= 50; x -= 20) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y, 0));
        // The row's first child holds the menu, and the menu's first child is the delete item. The
        // menu must be visible, which shows the swipe opened it, before the item is clicked.
        View delete = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
        delete.performClick();
        // Runs the work the delete click posted, so the list and the IM show the removal when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFollowedPeersSumsStrangersAndLeavesOutTheBlocked() {
        // Three peers: one to follow, one left a stranger, one to block.
        int friend = server.newUser("好友甲").get("uid").getAsInt();
        int stranger = server.newUser("路人乙").get("uid").getAsInt();
        int blocked = server.newUser("黑名单丙").get("uid").getAsInt();
        TutuUsers me = TestServer.signIn("13900090001");
        // The friend sends two messages, so its row shows the later one with an unread count of 2.
        TestServer.sendPrivate(friend, me.getUid(), "你好");
        TestServer.sendPrivate(friend, me.getUid(), "在吗");
        TestServer.sendPrivate(stranger, me.getUid(), "路过");
        TestServer.sendPrivate(blocked, me.getUid(), "骚扰");
        // 3 is the IM's conversation count, the blocked peer's included, even though the list
        // leaves that peer out.
        MessageListActivity list = openMessageList(me, friend, blocked, 3);

        ListView listView = (ListView) list.findViewById(R.id.mListView);
        assertEquals(3, listView.getCount()); // the refresh header, one conversation, the footer
        ViewGroup row = row(listView, 1);
        assertEquals("好友甲", text(row, R.id.tv_nickname));
        assertEquals("在吗", text(row, R.id.tv_user_sign));
        assertFalse(text(row, R.id.tv_time).isEmpty());
        assertEquals("2", badge(row.findViewById(R.id.tv_unread_num)).getText().toString());
        // The stranger gets no row of its own; it is summed in a hint line, its nickname followed
        // by 、, and the screen's first unread badge counts its single message.
        assertEquals("路人乙、", text(list.getWindow().getDecorView(), R.id.stranger_hint));
        assertEquals("1", badge(list.findViewById(R.id.tv_unread_num)).getText().toString());

        // A new message reloads the list.
        TestServer.sendPrivate(friend, me.getUid(), "人呢");
        // Waits on the row text because the reload is asynchronous; afterwards the badge counts
        // all three unread messages.
        TestServer.waitFor(() -> "人呢".equals(text(row(listView, 1), R.id.tv_user_sign)));
        assertEquals("3", badge(row(listView, 1).findViewById(R.id.tv_unread_num)).getText().toString());

        // An avatar tapped before its row's latest message has loaded opens that peer's profile.
        list.adapter.getView(0, null, listView).findViewById(R.id.iv_user_avatar).performClick();
        // The adapter's position 0 is the first conversation, because adapter.getView does not
        // count the list's header; the started intent carries the friend's uid.
        assertEquals(friend, shadowOf(list).getNextStartedActivity().getIntExtra("uid", 0));

        // A row opens the chat with that peer.
        listView.performItemClick(row(listView, 1), 1, 0);
        PrivateMessageActivity chat = TestServer.openNext(PrivateMessageActivity.class);
        assertEquals(String.valueOf(friend), chat.getIntent().getStringExtra("peer"));
        assertEquals("好友甲", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // Swiping the row and tapping delete removes the conversation.
        swipeDelete(listView, row(listView, 1));
        // The count drops from 3 to 2 (header and footer only), and the list view hides once no
        // conversation is left. The IM drops from 3 conversations to 2.
        assertEquals(2, listView.getCount());
        assertEquals(View.INVISIBLE, listView.getVisibility());
        assertEquals(2, TIMManager.getInstance().getConversationCount());

        // Closed, the list no longer reloads on new messages.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
        // After onDestroy the list gets no more updates: the IM's unread count for the stranger
        // rises to 2, but the badge still reads 1.
        TestServer.sendPrivate(stranger, me.getUid(), "又路过");
        TestServer.waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(stranger)).getUnreadMessageNum() == 2);
        assertEquals("1", badge(list.findViewById(R.id.tv_unread_num)).getText().toString());
    }
}
