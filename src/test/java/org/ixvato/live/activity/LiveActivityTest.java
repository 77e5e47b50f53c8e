/*
 * Runs the anchor's side of a live against the test server. goLive signs in, does the IM login
 * MainActivity would, starts a live from the prepare screen and returns the LiveActivity. Each
 * test then plays the viewers by calling StandInServer directly: it joins them to the live and to
 * the room's IM group, and sends messages or presents as them. It then checks what the room shows.
 * Since nothing draws views here, the static helpers lay RecyclerViews out by hand, read rows back
 * as text or uids, and build the message elements the room parses.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.LSMediaCapture.lsMediaCapture;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.ImRoutes;
import org.ixvato.live.server.StandInServer;
import org.ixvato.live.ui.ConfirmDialog;
import org.ixvato.live.ui.LiveUserInfoDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private final StandInServer server = TestServer.get();
    private PrepareLiveActivity prepare;
    private TutuUsers me;

    /**
     * sendStalled is static on the capture class, so a test that failed with it set would leave
     * later tests stalled. It is cleared after every test.
     */
    @After
    public void tearDown() {
        lsMediaCapture.sendStalled = false;
    }

    /** Signs in as MainActivity would (IM login included), then starts a live from the prepare screen. */
    private LiveActivity goLive(String phone) {
        me = TestServer.signIn(phone);
        // Does the IM login that MainActivity would trigger, without opening MainActivity.
        MyApplication.getInstance().onMainCreated();
        TestServer.settle(); // the IM login
        prepare = TestServer.open(PrepareLiveActivity.class, new Intent());
        prepare.findViewById(R.id.bt_start_live).performClick();
        // The start click answers asynchronously. Waiting for the started intent keeps openNext
        // from finding nothing.
        TestServer.waitFor(() -> shadowOf(prepare.getApplication()).peekNextStartedActivity() != null);
        LiveActivity room = TestServer.openNext(LiveActivity.class);
        TestServer.settle(); // the room's chat group joined
        return room;
    }

    static List<String> chatLines(LiveBaseActivity room) {
        RecyclerView chat = (RecyclerView) room.findViewById(R.id.rv_chat);
        // Nothing lays views out here, so the list is measured and laid out by hand at 480 by
        // 4000. The tall height gives every message a child view, which only then can be read.
        chat.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 480, 4000);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            lines.add(((TextView) chat.getChildAt(i).findViewById(R.id.tv_msg)).getText().toString().trim());
        }
        return lines;
    }

    /** The envelope element the app puts second in every room message: the sender. */
    static JsonObject from(JsonObject user) {
        // Copies the uid and nickname from the user JSON the server returned and fixes the other
        // sender fields at "0", 1 and 0. The result is one custom element wrapping a JSON object
        // with a single from key.
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.get("uid").getAsString());
        info.addProperty("nickname", user.get("nickname").getAsString());
        info.addProperty("avatartime", "0");
        info.addProperty("richlevel", 1);
        info.addProperty("isauth", 0);
        JsonObject envelope = new JsonObject();
        envelope.add("from", info);
        return ImRoutes.customElem(envelope.toString());
    }

    /**
     * Builds the body element of a room message: a custom element whose JSON carries only the
     * type, such as enterroom or follow.
     */
    static JsonObject type(String type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        return ImRoutes.customElem(body.toString());
    }

    @Test
    public void captureStartsStreamingClosesPrepareSwitchesCameraAndHintsABadNetwork() throws Exception {
        // Two cameras must be known for the switch button to show. With ids 0 and 1, 1 - camera is
        // the other one, so 0 becomes 1.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        LiveActivity room = goLive("13900061001");
        TestServer.waitFor(() -> prepare.isFinishing());

        View switchButton = room.findViewById(R.id.iv_switch);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        int camera = room.capture.getCameraId();
        switchButton.performClick();
        assertEquals(1 - camera, room.capture.getCameraId());

        View hint = room.findViewById(R.id.iv_live_room_network_hint);
        // Two seconds of looper time with frames flowing leave the hint hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, hint.getVisibility());
        // The app times the stall by the wall clock: no frames sent for more than 3 s.
        lsMediaCapture.sendStalled = true;
        // A stall shorter than 3 s shows nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, hint.getVisibility());
        // idleFor moves only the looper's clock, so the thread really sleeps past 3 s before the
        // next check runs.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Frames flow again, and the hint hides within one more second.
        lsMediaCapture.sendStalled = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void roomChatShowsOthersMessagesAndTheAnchorsOwnLineOnce() throws Exception {
        LiveActivity room = goLive("13900061002");
        String group = room.liveInfo.getChatgroupid();
        JsonObject viewer = server.newUser("观众乙");
        int viewerUid = viewer.get("uid").getAsInt();
        // The viewer must be in the IM group to send to it, and in the live as well.
        server.im.groups.get(group).add(viewerUid);
        server.live.joinLive(viewerUid, room.liveInfo.getLiveid());

        // Each message has two elements, the body first and the sender second, in the order the
        // room parses them.
        server.im.sendAs(viewerUid, "Group", group, type("enterroom"), from(viewer));
        server.im.sendAs(viewerUid, "Group", group, ImRoutes.textElem("主播好"), from(viewer));
        server.im.sendAs(viewerUid, "Group", group, type("follow"), from(viewer));
        JsonObject present = new JsonObject();
        present.addProperty("type", "present");
        present.addProperty("picname", "meigui");
        present.addProperty("showname", "玫瑰");
        present.addProperty("coinnum", 1);
        present.addProperty("presentnum", 1);
        present.addProperty("sendtimer", StandInServer.now());
        present.addProperty("count", 1);
        server.im.sendAs(viewerUid, "Group", group, ImRoutes.customElem(present.toString()), from(viewer));
        // The four messages are checked by content, not by position in the chat.
        TestServer.waitFor(() -> chatLines(room).size() >= 5);
        List<String> lines = chatLines(room);
        assertTrue(lines.toString(), lines.contains("观众乙: " + room.getString(R.string.live_room_enter_message)));
        assertTrue(lines.toString(), lines.contains("观众乙: 主播好"));
        assertTrue(lines.toString(), lines.contains("观众乙: " + room.getString(R.string.live_room_follow_liver_message)));
        assertTrue(lines.toString(), lines.contains("观众乙: " + String.format(room.getString(R.string.live_present_msg), "玫瑰")));

        View input = room.findViewById(R.id.ll_live_input);
        assertEquals(View.GONE, input.getVisibility());
        // The input bar stays hidden until the chat switch is tapped.
        room.findViewById(R.id.iv_switch_chat).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        ((TextView) room.findViewById(R.id.et_chat)).setText("欢迎");
        room.findViewById(R.id.tv_send_msg).performClick();
        String mine = me.getNickname() + ": 欢迎";
        TestServer.waitFor(() -> chatLines(room).contains(mine));
        // Two more settles give any echo of the anchor's own message from the group time to
        // arrive. indexOf equal to lastIndexOf then shows the line appears once.
        TestServer.settle();
        TestServer.settle();
        lines = chatLines(room);
        assertEquals(lines.indexOf(mine), lines.lastIndexOf(mine));
        // Sending also clears the input field.
        assertEquals("", ((TextView) room.findViewById(R.id.et_chat)).getText().toString());
    }

    /** Lays the member row out and returns the uids of the avatars shown, in order. */
    static List<Integer> memberRow(LiveBaseActivity room) {
        RecyclerView row = (RecyclerView) room.findViewById(R.id.rv_live_room_users);
        // Laid out at 320 by 100 so the row creates its avatar views before they are read.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 320, 100);
        List<Integer> uids = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each avatar view carries its user as a tag keyed by R.layout.item_profile.
            uids.add(((TutuUsers) row.getChildAt(i).getTag(R.layout.item_profile)).getUid());
        }
        return uids;
    }

    @Test
    public void membersViewerCountAndBeansRefreshAndPageByListflagAtTheEnd() throws Exception {
        // goLive is not used here: the viewers and the present must be on the server before
        // LiveActivity opens, so that its first load already sees them.
        me = TestServer.signIn("13900061003");
        MyApplication.getInstance().onMainCreated();
        TestServer.settle();
        prepare = TestServer.open(PrepareLiveActivity.class, new Intent());
        prepare.findViewById(R.id.bt_start_live).performClick();
        TestServer.waitFor(() -> shadowOf(prepare.getApplication()).peekNextStartedActivity() != null);
        // The live just started is found as the anchor's live that is still going on.
        String liveid = server.live.lives.values().stream().filter(l -> l.uid == me.getUid() && l.living()).findFirst().get().info.get("liveid").getAsString();
        List<Integer> viewers = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            viewers.add(server.newUser("观众" + i).get("uid").getAsInt());
            server.live.joinLive(viewers.get(i), liveid);
        }
        // 100 coins pay for one paoche. Its 100 beans become the anchor's total shown below.
        server.add(viewers.get(0), "coinnum", 100);
        server.live.sendPresent(viewers.get(0), liveid, "paoche", 1);
        LiveActivity room = TestServer.openNext(LiveActivity.class);
        TextView count = (TextView) room.findViewById(R.id.tv_live_room_user_count);
        TestServer.waitFor(() -> count.getText().length() > 0);
        assertEquals("24人", count.getText().toString());
        assertEquals("100", ((TextView) room.findViewById(R.id.tv_bean_num)).getText().toString());
        assertEquals(me.getNickname(), ((TextView) room.findViewById(R.id.tv_live_room_user_nickname)).getText().toString());
        // Newest first, a page of 20.
        assertEquals(20, room.newUserAdapter.getItemCount());
        // viewers.get(23) joined last, so newest-first order puts them at the head of the row.
        assertEquals(viewers.get(23), memberRow(room).get(0));

        // Scrolled to the end, the next refresh asks for the members after the last one shown.
        RecyclerView row = (RecyclerView) room.findViewById(R.id.rv_live_room_users);
        // A smooth scroll advances only while the looper runs and the list is laid out again. So
        // each step idles 100 ms and lays out; i == 0 forces one step even if the list reports
        // idle before the scroll starts, and 50 steps cap the wait.
        row.smoothScrollToPosition(19);
        for (int i = 0; i < 50 && (i == 0 || row.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            memberRow(room);
        }
        // startFlag is set once the end of the row is reached, holding the mark the next refresh
        // pages from.
        assertTrue(room.startFlag != null);
        // The sleep lets real time pass before the timed refresh is awaited. The four remaining
        // members then join the 20, with the first viewer, the oldest, last at index 23.
        Thread.sleep(9000);
        TestServer.waitFor(() -> room.newUserAdapter.getItemCount() == 24);
        assertEquals((int) viewers.get(0), room.newUserAdapter.getUsers().get(23).getUserinfo().getUid());

        // The refresh every 5 s follows the room: one more viewer, more beans.
        int late = server.newUser("晚到").get("uid").getAsInt();
        server.live.joinLive(late, liveid);
        server.add(late, "coinnum", 1);
        server.live.sendPresent(late, liveid, "meigui", 1);
        TestServer.waitFor(() -> "25人".equals(count.getText().toString()));
        assertEquals("101", ((TextView) room.findViewById(R.id.tv_bean_num)).getText().toString());
        assertEquals(late, (int) memberRow(room).get(0));
    }

    @Test
    public void userCardFollowsUnfollowsMutesAndReports() throws Exception {
        LiveActivity room = goLive("13900061004");
        JsonObject viewer = server.newUser("观众丙");
        int viewerUid = viewer.get("uid").getAsInt();
        String group = room.liveInfo.getChatgroupid();
        server.live.joinLive(viewerUid, room.liveInfo.getLiveid());
        server.im.groups.get(group).add(viewerUid);

        // The anchor's own card: no follow or report for oneself.
        room.findViewById(R.id.civ_profile).performClick();
        // The card opens after a request, so the test waits for it to show.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveUserInfoDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(me.getNickname(), ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
        // Follow and report are hidden on one's own card.
        assertEquals(View.GONE, card.findViewById(R.id.ll_dialog_follow).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_report).getVisibility());
        card.findViewById(R.id.iv_close).performClick();

        // A member's avatar opens their card; the anchor may follow, mute and report them.
        TestServer.waitFor(() -> memberRow(room).contains(viewerUid));
        RecyclerView row = (RecyclerView) room.findViewById(R.id.rv_live_room_users);
        // The avatar is found by the uid's place in the laid-out row. The same card dialog object
        // is then reused for the member.
        row.getChildAt(memberRow(room).indexOf(viewerUid)).performClick();
        TextView name = (TextView) card.findViewById(R.id.tv_nickname);
        // Waiting for the member's nickname makes sure their data has replaced the anchor's in the
        // reused card.
        TestServer.waitFor(() -> card.isShowing() && "观众丙".equals(name.getText().toString()));
        TextView follow = (TextView) card.findViewById(R.id.tv_add_follow);
        assertEquals(room.getString(R.string.follow), follow.getText().toString());
        card.findViewById(R.id.ll_dialog_follow).performClick();
        TestServer.waitFor(() -> room.getString(R.string.followed).equals(follow.getText().toString()));
        // Bit 2 of the relation is the anchor's follow of the viewer. Masking with & 2 keeps the
        // check independent of whether the viewer follows back.
        assertEquals(2, server.relation(me.getUid(), viewerUid) & 2);

        TextView speak = (TextView) card.findViewById(R.id.tv_speak);
        assertEquals("禁言", speak.getText().toString());
        card.findViewById(R.id.ll_dialog_speak).performClick();
        TestServer.waitFor(() -> "已禁言".equals(speak.getText().toString()));
        // While the member is muted, the server refuses their room message with a Refusal whose
        // message is 已被禁言.
        try {
            server.im.sendAs(viewerUid, "Group", group, ImRoutes.textElem("还能说话吗"), from(viewer));
            fail("a muted member sent to the room");
        } catch (StandInServer.Refusal refusal) {
            assertEquals("已被禁言", refusal.getMessage());
        }

        TextView report = (TextView) card.findViewById(R.id.tv_report);
        report.performClick();
        TestServer.waitFor(() -> room.getString(R.string.reported).equals(report.getText().toString()));
        // The newest report names the viewer as bereportuid.
        assertEquals(viewerUid, server.live.reports.get(server.live.reports.size() - 1).get("bereportuid").getAsInt());
        card.findViewById(R.id.iv_close).performClick();

        // Unmuted, the member speaks; a tap on their name in the chat opens the card again, which
        // now shows the follow, and unfollowing asks first.
        card.findViewById(R.id.ll_dialog_speak).performClick();
        // The card is closed, but its views still answer clicks. This second speak tap unmutes, so
        // the member's next message goes through.
        TestServer.waitFor(() -> "禁言".equals(speak.getText().toString()));
        server.im.sendAs(viewerUid, "Group", group, ImRoutes.textElem("谢谢"), from(viewer));
        TestServer.waitFor(() -> chatLines(room).contains("观众丙: 谢谢"));
        RecyclerView chat = (RecyclerView) room.findViewById(R.id.rv_chat);
        // The sender's name in a chat line is a ClickableSpan. Its onClick is called directly,
        // because nothing dispatches touches into text here.
        TextView line = (TextView) chat.getChildAt(chatLines(room).indexOf("观众丙: 谢谢")).findViewById(R.id.tv_msg);
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        TestServer.waitFor(() -> card.isShowing());
        // One more settle lets the card's data load, so the follow text is read after it.
        TestServer.settle();
        assertEquals(room.getString(R.string.followed), follow.getText().toString());
        card.findViewById(R.id.ll_dialog_follow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        // Unfollowing needs the confirm, after which bit 2 is cleared on the server.
        confirm.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> room.getString(R.string.follow).equals(follow.getText().toString()));
        assertEquals(0, server.relation(me.getUid(), viewerUid) & 2);
    }

    /** A pull on a SwipeRefreshLayout: the widget ends a pull by calling its listener. */
    static void pullDown(View view) throws Exception {
        // The listener is private and is called only at the end of a real drag, so it is read by
        // reflection. Setting refreshing first mimics the pull, which lets a test see the screen
        // turn refreshing off again.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout) view).setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    static void layOut(View view, int width, int height) {
        // Measures at exactly the given size and lays out at the origin, which RecyclerView needs
        // before it creates any row view.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void contributorsOfTheLiveRankPageRefreshAndOpenAProfile() throws Exception {
        LiveActivity room = goLive("13900061005");
        String liveid = room.liveInfo.getLiveid();
        List<Integer> senders = new ArrayList<>();
        // Sender i sends i + 1 meigui at one bean each. The live therefore totals 1 + 2 + … + 12 =
        // 78 beans, and 送礼11 leads with 12.
        for (int i = 0; i < 12; i++) {
            int uid = server.newUser("送礼" + i).get("uid").getAsInt();
            senders.add(uid);
            server.add(uid, "coinnum", 100);
            server.live.sendPresent(uid, liveid, "meigui", i + 1);
        }
        // liveMember must have loaded before the income area is tapped to open the ranking.
        TestServer.waitFor(() -> room.liveMember != null);
        room.findViewById(R.id.ll_user_income).performClick();
        NowTopContributeActivity top = TestServer.openNext(NowTopContributeActivity.class);
        RecyclerView list = (RecyclerView) top.findViewById(R.id.rv_list);
        TestServer.waitFor(() -> top.adapter.getItemCount() > 0);
        assertEquals("78", ((TextView) top.findViewById(R.id.tv_dou)).getText().toString());
        layOut(list, 320, 400);
        // The biggest sender first, with a medal; from the fourth on, the rank is written.
        View first = list.getChildAt(0);
        assertEquals("送礼11", ((TextView) first.findViewById(R.id.nickName)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.rankNum)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.rank)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(3).findViewById(R.id.rank)).getText().toString());
        // Ten rows per page, so two senders wait for the next page.
        assertEquals(10, top.adapter.getItemCount());

        // Scrolled to the end, the next page comes.
        list.smoothScrollToPosition(9);
        // Uses the same stepping as for the member row: idle, lay out, and repeat until scrolling
        // stops or 50 steps pass.
        for (int i = 0; i < 50 && (i == 0 || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layOut(list, 320, 400);
        }
        TestServer.waitFor(() -> top.adapter.getItemCount() == 12);
        assertEquals("送礼0", top.contributeList.get(11).getUser().getNickname());

        // A pull reloads the first page; a row opens that sender's profile.
        server.add(senders.get(0), "coinnum", 100);
        // A paoche of 100 beans lifts 送礼0 from 1 to 101 beans, which puts them on top after the
        // reload.
        server.live.sendPresent(senders.get(0), liveid, "paoche", 1);
        pullDown(top.findViewById(R.id.srl));
        TestServer.waitFor(() -> "送礼0".equals(top.contributeList.get(0).getUser().getNickname()));
        // The pull replaces the list with the first page of 10 rather than adding to the 12, and
        // ends the refreshing state.
        assertEquals(10, top.adapter.getItemCount());
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) top.findViewById(R.id.srl)).isRefreshing());
        // Scrolled back and laid out again so that child 0 is the first row.
        list.scrollToPosition(0);
        layOut(list, 320, 400);
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent profile = shadowOf(top.getApplication()).getNextStartedActivity();
        // A row tap starts MemberInfoActivity with that sender's uid as the uid extra.
        assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals((int) senders.get(0), profile.getIntExtra("uid", 0));
    }
}
