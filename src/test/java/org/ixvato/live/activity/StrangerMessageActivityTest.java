/*
 * Checks the strangers list reached from the message list. Three users send to the signed-in user,
 * the strangers row opens StrangerMessageActivity, and the test reads, opens and deletes its one
 * conversation, then checks that the destroyed screen no longer reloads. Counts come from both the
 * ListView and TIMManager's conversation count, so a delete must remove the conversation from TIM
 * and not just from the view.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.TIMManager;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrangerMessageActivityTest {

    private final StandInServer server = TestServer.get();

    @Test
    public void theStrangersRowOpensTheStrangersList() {
        int friend = server.newUser("好友丁").get("uid").getAsInt();
        int stranger = server.newUser("路人戊").get("uid").getAsInt();
        int blocked = server.newUser("黑名单己").get("uid").getAsInt();
        TutuUsers me = TestServer.signIn("13900090002");
        TestServer.sendPrivate(friend, me.getUid(), "你好");
        TestServer.sendPrivate(stranger, me.getUid(), "路过");
        TestServer.sendPrivate(blocked, me.getUid(), "骚扰");
        MessageListActivity list = MessageListActivityTest.openMessageList(me, friend, blocked, 3);

        ((View) list.findViewById(R.id.stranger_hint).getParent().getParent()).performClick();
        StrangerMessageActivity strangers = TestServer.openNext(StrangerMessageActivity.class);
        TestServer.settle();
        ListView listView = (ListView) strangers.findViewById(R.id.mListView);
        assertEquals(3, listView.getCount()); // the refresh header, one conversation, the footer
        // Of the three senders, only 路人戊's conversation appears here, with its last message as the
        // row's sign text.
        assertEquals("路人戊", MessageListActivityTest.text(MessageListActivityTest.row(listView, 1), R.id.tv_nickname));
        assertEquals("路过", MessageListActivityTest.text(MessageListActivityTest.row(listView, 1), R.id.tv_user_sign));

        TestServer.sendPrivate(stranger, me.getUid(), "又路过");
        // A new message from the stranger updates the row's last-message text while the screen is
        // open.
        TestServer.waitFor(() -> "又路过".equals(MessageListActivityTest.text(MessageListActivityTest.row(listView, 1), R.id.tv_user_sign)));

        listView.performItemClick(MessageListActivityTest.row(listView, 1), 1, 0);
        PrivateMessageActivity chat = TestServer.openNext(PrivateMessageActivity.class);
        // The chat gets the stranger's uid as a string in the "peer" extra.
        assertEquals(String.valueOf(stranger), chat.getIntent().getStringExtra("peer"));
        assertEquals("路人戊", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // Swiping deletes the conversation, so the list drops to header and footer and TIM keeps
        // two: the friend's and the blocked user's.
        MessageListActivityTest.swipeDelete(listView, MessageListActivityTest.row(listView, 1));
        assertEquals(2, listView.getCount());
        assertEquals(2, TIMManager.getInstance().getConversationCount());

        // Closed, the list no longer reloads on new messages.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(strangers);
        TestServer.sendPrivate(stranger, me.getUid(), "还路过");
        // The new message brings the stranger's conversation back in TIM, making three, while the
        // destroyed screen's list stays at two.
        TestServer.waitFor(() -> TIMManager.getInstance().getConversationCount() == 3);
        assertEquals(2, listView.getCount());
    }
}
