/*
 * Checks that a viewer's chat in a live room goes through IM only when allowed, and that incoming
 * group text without a sender element is dropped. `enter` opens the room from the home list and
 * waits for the viewer's own enter line. Each test then types into the chat input or sends IM
 * messages as the anchor, and checks the anchor's IM inbox and the room's chat lines.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.ImRoutes;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerRoomChatTest {

    private final StandInServer server = TestServer.get();

    private static boolean holds(List<JsonObject> inbox, String text) {
        for (JsonObject message : inbox) {
            // Wrapping the text in quotes matches it only as a whole JSON string, not as part of a
            // longer one.
            if (message.toString().contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Opens the live's card on the home list, as a viewer, and waits for the room's chat. */
    private VideoPlayerActivity enter(String liveid, TutuUsers me) {
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        TestServer.tapLiveCard(main, liveid);
        VideoPlayerActivity room = TestServer.openNext(VideoPlayerActivity.class);
        String mine = me.getNickname() + ": " + room.getString(R.string.live_room_enter_message);
        // The own enter line shows the room has joined its chat group, so later sends and receives
        // have somewhere to go.
        TestServer.waitFor(() -> LiveActivityTest.chatLines(room).contains(mine));
        return room;
    }

    @Test
    public void aViewerChatsOnceAndAMutedViewerGetsTheMutedToast() throws Exception {
        int anchor = server.newUser("主播丁").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "聊聊天").get("liveid").getAsString();
        TutuUsers me = TestServer.signIn("13900061101");
        VideoPlayerActivity room = enter(liveid, me);

        room.findViewById(R.id.iv_switch_chat).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_live_input).getVisibility());
        ((TextView) room.findViewById(R.id.et_chat)).setText("大家好");
        room.findViewById(R.id.tv_send_msg).performClick();
        // Reaching the anchor's inbox proves the send went through IM. settle() then lets any echo
        // arrive before the lines are counted.
        TestServer.waitFor(() -> holds(server.im.inbox(anchor), "大家好"));
        TestServer.settle();
        List<String> lines = LiveActivityTest.chatLines(room);
        // Exactly one line: the viewer's own message must not show twice once its group echo also
        // arrives.
        assertEquals(1, lines.stream().filter((me.getNickname() + ": 大家好")::equals).count());

        // Muting on the server makes the next send come back refused, shown as the muted toast,
        // with nothing delivered or shown in the chat.
        server.live.setChatStatus(liveid, me.getUid(), false);
        ((TextView) room.findViewById(R.id.et_chat)).setText("还在吗");
        room.findViewById(R.id.tv_send_msg).performClick();
        TestServer.waitFor(() -> room.getString(R.string.live_sent_text_bsilence).equals(ShadowToast.getTextOfLatestToast()));
        TestServer.settle();
        assertFalse(holds(server.im.inbox(anchor), "还在吗"));
        assertFalse(LiveActivityTest.chatLines(room).contains(me.getNickname() + ": 还在吗"));
    }

    @Test
    public void aFrozenAccountKeepsItsTextAndIsToldSo() throws Exception {
        int anchor = server.newUser("主播戊").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "冻结").get("liveid").getAsString();
        TutuUsers me = TestServer.signIn("13900061102");
        server.users.get(me.getUid()).addProperty("status", -1);
        // Signing in again gives the app a user record that carries the frozen status set on the
        // server.
        me = TestServer.signIn("13900061102");
        VideoPlayerActivity room = enter(liveid, me);
        room.findViewById(R.id.iv_switch_chat).performClick();
        TextView input = (TextView) room.findViewById(R.id.et_chat);
        input.setText("能发吗");
        room.findViewById(R.id.tv_send_msg).performClick();
        // The frozen check runs at once on the tap, before any network call, and keeps the typed
        // text in the input.
        assertEquals(room.getString(R.string.be_dongjie), ShadowToast.getTextOfLatestToast());
        assertEquals("能发吗", input.getText().toString());
        TestServer.settle();
        assertFalse(holds(server.im.inbox(anchor), "能发吗"));
    }

    @Test
    public void textWithoutTheSendersElementIsLeftOutAndTheChatGoesOn() throws Exception {
        JsonObject anchor = server.newUser("主播己");
        int uid = anchor.get("uid").getAsInt();
        JsonObject live = server.live.publishLive(uid, "纯文字");
        TutuUsers me = TestServer.signIn("13900061103");
        VideoPlayerActivity room = enter(live.get("liveid").getAsString(), me);
        String group = live.get("chatgroupid").getAsString();
        // Plain text from another IM client: one text element, or two.
        server.im.sendAs(uid, "Group", group, ImRoutes.textElem("在吗"));
        server.im.sendAs(uid, "Group", group, ImRoutes.textElem("在吗"), ImRoutes.textElem("有人吗"));
        server.im.sendAs(uid, "Group", group, ImRoutes.textElem("欢迎"), LiveActivityTest.from(anchor));
        TestServer.waitFor(() -> LiveActivityTest.chatLines(room).contains("主播己: 欢迎"));
        // The plain-text messages were sent before the shown one, so once it appears they are
        // taken as handled and left out of the chat.
        assertFalse(LiveActivityTest.chatLines(room).toString().contains("在吗"));
    }
}
