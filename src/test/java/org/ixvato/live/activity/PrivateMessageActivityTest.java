/*
 * Drives the one-to-one chat screen against the StandInServer. Each test makes a peer and a
 * signed-in user, has the peer send messages, and opens the chat by tapping the conversation in
 * the message list. It then acts through real views and checks both the adapter and the server's
 * records. openChat fills the shared fields me, peer, controller, chat and messages, so every test
 * must call it before any other helper. TestServer.waitFor covers server round trips, the main
 * looper shadow covers UI work, and pause checks that something did not happen within a span of
 * time.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import java.time.Duration;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageActivityTest {

    private final StandInServer server = TestServer.get();
    private TutuUsers me;
    private int peer;
    private ActivityController<PrivateMessageActivity> controller;
    private PrivateMessageActivity chat;
    private ListView messages;

    /** The peer (followed) sends count messages; the user opens their chat from the message list. */
    private void openChat(String phone, int count) {
        // The peer's nickname ends with the phone's last four digits: "13900090011".substring(7)
        // is "0011", which gives the "聊友0011" title the first test checks.
        peer = server.newUser("聊友" + phone.substring(7)).get("uid").getAsInt();
        me = TestServer.signIn(phone);
        // Messages are numbered from 1, so with count 25 the oldest is "消息1" and the newest is
        // "消息25".
        for (int i = 1; i <= count; i++) {
            TestServer.sendPrivate(peer, me.getUid(), "消息" + i);
        }
        MessageListActivity list = MessageListActivityTest.openMessageList(me, peer, 0, 1);
        ListView rows = (ListView) list.findViewById(R.id.mListView);
        // Position 1 holds the peer's conversation. Under Robolectric the click only records a
        // started intent and does not bring up a screen.
        rows.performItemClick(MessageListActivityTest.row(rows, 1), 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume with the recorded intent, so the chat gets exactly
        // the extras the message list put in.
        controller = Robolectric.buildActivity(PrivateMessageActivity.class, next).setup();
        chat = controller.get();
        messages = (ListView) chat.findViewById(R.id.mListView);
        // Lets the first page of history reach the adapter before any test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String shown(int index) {
        // Reads the adapter's data rather than views, so it also works for rows that are scrolled
        // off screen.
        return chat.chatAdapter.getMessage(index).getMsg();
    }

    private String lastShown() {
        return shown(chat.chatAdapter.getCount() - 1);
    }

    /**
     * The send button is taken as the third child of the input's parent, so reordering that layout
     * breaks every test that sends.
     */
    private void send(String text) {
        EditText input = (EditText) chat.findViewById(R.id.et_input);
        input.setText(text);
        ((ViewGroup) input.getParent()).getChildAt(2).performClick();
    }

    private static void pause(long ms) {
        // Waits a span of wall-clock time. Tests use it to give an unwanted message time to appear
        // before asserting that the count has not changed.
        long end = System.currentTimeMillis() + ms;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The text row of the message at the adapter index, laid out on screen. */
    private View row(int index) {
        // The list has a header at position 0, so adapter index i sits at list position i + 1.
        // Selecting that position scrolls it into view, and idling lays it out.
        messages.setSelection(index + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views cover only the visible window, so the list position is offset by the first
        // visible position. For example, index 5 with first visible position 3 is child 3.
        return messages.getChildAt(index + 1 - messages.getFirstVisiblePosition());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsTheNewestTwentySendsOnceAndReceivesLive() {
        // Twenty-five incoming messages against a first page of twenty leave 消息1 to 消息5 unloaded,
        // so index 0 is 消息6.
        openChat("13900090011", 25);
        assertEquals("聊友0011", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(20, chat.chatAdapter.getCount());
        assertEquals("消息6", shown(0));
        assertEquals("消息25", lastShown());

        send("我来了");
        // The sent text joins the adapter once the send completes, and the input is expected to be
        // cleared by then.
        TestServer.waitFor(() -> chat.chatAdapter.getCount() == 21);
        assertEquals("我来了", lastShown());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        // The server's inbox for the peer records the message with the sender's uid as a string
        // and the text in the first element.
        List<JsonObject> inbox = server.im.inbox(peer);
        JsonObject sent = inbox.get(inbox.size() - 1);
        assertEquals(String.valueOf(me.getUid()), sent.get("from").getAsString());
        assertEquals("我来了", sent.getAsJsonArray("elems").get(0).getAsJsonObject().get("text").getAsString());
        // The count is still 21 after 1200 ms, so the sent message is shown once and not added
        // again later.
        pause(1200);
        assertEquals(21, chat.chatAdapter.getCount());

        TestServer.sendPrivate(peer, me.getUid(), "收到");
        TestServer.waitFor(() -> chat.chatAdapter.getCount() == 22);
        assertEquals("收到", lastShown());

        // Away (another screen on top) and back: the peer's messages still arrive.
        controller.pause().stop();
        controller.restart().resume();
        TestServer.sendPrivate(peer, me.getUid(), "还在吗");
        TestServer.waitFor(() -> chat.chatAdapter.getCount() == 23);
        assertEquals("还在吗", lastShown());
    }

    @Test
    public void pullingDownLoadsTheOlderMessages() {
        openChat("13900090012", 45);
        // Back to the top of the list, then a finger pulls it down, frame by frame.
        messages.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves in 20 px steps from 30 to 590. Each move is
        // followed by a 16 ms idle, and event times rise with y so every move comes later than the
        // last.
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            messages.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Lifting at y 600 ends the pull, and the final idle lets the load finish.
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Forty rows means one more page of twenty. With 45 − 40 + 1 = 6, index 0 is 消息6, index 19
        // (the last of the older page) is 消息25, and the last row is 消息45.
        assertEquals(40, chat.chatAdapter.getCount());
        assertEquals("消息6", shown(0));
        assertEquals("消息25", shown(19));
        assertEquals("消息45", lastShown());
    }

    @Test
    public void aFrozenOrBannedUserGetsTheToastAndSendsNothing() {
        // The account is created with status -1 before openChat signs in with the same phone.
        server.users.get(server.account("phone:13900090013", "13900090013")).addProperty("status", -1);
        openChat("13900090013", 1);
        send("冻结了");
        assertEquals("你的账号已被冻结", ShadowToast.getTextOfLatestToast());

        server.users.get(me.getUid()).addProperty("status", -2);
        // The user signs in again after the status changes to -2, mirroring how the first status
        // was in place before the first sign-in.
        TestServer.signIn("13900090013");
        send("封号了");
        assertEquals("你的账号已被封号", ShadowToast.getTextOfLatestToast());
        // After 300 ms the chat still holds only the peer's one message and the peer's inbox still
        // holds one entry, so neither refused send reached the screen or the server.
        pause(300);
        assertEquals(1, chat.chatAdapter.getCount());
        assertEquals(1, server.im.inbox(peer).size());
    }

    @Test
    public void theEmojiPanelInputsEmojiAndBackspace() {
        openChat("13900090014", 1);
        chat.findViewById(R.id.iv_face).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_face_page).getVisibility());
        // The panel's first child is the emoji grid and its second is the backspace key. Two cell
        // taps append their characters in order, and one backspace removes the whole last
        // character, both UTF-16 units of its surrogate pair.
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.emojicons)).getChildAt(0);
        GridView grid = (GridView) panel.getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        EditText input = (EditText) chat.findViewById(R.id.et_input);
        assertEquals("\uD83D\uDE00\uD83D\uDE01", input.getText().toString());
        panel.getChildAt(1).performClick();
        assertEquals("\uD83D\uDE00", input.getText().toString());
    }

    @Test
    public void longPressCopiesAnyMessageAndDeletesOnlyOnesOwn() {
        openChat("13900090015", 1);
        send("我的话");
        TestServer.waitFor(() -> chat.chatAdapter.getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Row 0 is the peer's 消息1, whose menu holds only the copy item. Tapping it fills the
        // clipboard and shows a toast.
        row(0).findViewById(R.id.tv_text).performLongClick();
        ViewGroup menu = (ViewGroup) latestPopup().getContentView();
        assertEquals(1, menu.getChildCount());
        menu.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("消息1", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is the user's own message, and its menu has the delete entry as the third child.
        row(1).findViewById(R.id.tv_text).performLongClick();
        menu = (ViewGroup) latestPopup().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(2)).getText().toString());
        menu.getChildAt(2).performClick();
        // Deleting removes the message from the adapter and from the local conversation. Asking
        // TIM for up to 20 messages of the C2C conversation returns one.
        assertEquals(1, chat.chatAdapter.getCount());
        assertEquals("消息1", lastShown());
        // A one-element array carries the result out because the anonymous callback can only write
        // through an effectively final variable. The check follows a main-looper idle so that a
        // posted callback has already run.
        final int[] left = new int[1];
        TIMManager.getInstance().getConversation(com.tencent.TIMConversationType.C2C, String.valueOf(peer))
                .getMessage(20, null, new com.tencent.TIMValueCallBack<List<com.tencent.TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<com.tencent.TIMMessage> list) {
                        left[0] = list.size();
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, left[0]);
    }

    @Test
    public void theAvatarOpensTheProfileAndMoreReportsAndBlocks() {
        openChat("13900090016", 1);
        // The avatar on the peer's row opens the profile with the peer's uid in the "uid" extra.
        row(0).findViewById(R.id.iv_user_avatar).performClick();
        MemberInfoActivity profile = TestServer.openNext(MemberInfoActivity.class);
        assertEquals(peer, profile.getIntent().getIntExtra("uid", 0));

        // The more button shows a popup. Its first entry reports the peer, and the server's newest
        // report carries the peer as bereportuid. Its second entry blocks the peer, adding them to
        // the user's black map.
        chat.findViewById(R.id.rl_more).performClick();
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.ll_first).performClick();
        TestServer.waitFor(() -> "已举报".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = server.live.reports.get(server.live.reports.size() - 1);
        assertEquals(peer, report.get("bereportuid").getAsInt());

        chat.findViewById(R.id.rl_more).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_second).performClick();
        TestServer.waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.profile.blacks.get(me.getUid()).containsKey(peer));
        // The blocked peer's messages no longer come in.
        TestServer.sendPrivate(peer, me.getUid(), "还有我");
        // After 1200 ms the count is still 1, the first incoming message only.
        pause(1200);
        assertEquals(1, chat.chatAdapter.getCount());
    }
}
