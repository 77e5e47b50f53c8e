/*
 * Drives the viewer's live room end to end against StandInServer and its IM routes. `watch` ends
 * earlier lives, publishes one, signs in a viewer with coins and taps the live's card; `openRoom`
 * builds the started player activity, fires the surface callbacks and waits for the viewer's own
 * enter notice. Tests then act through views, the server or the player and read the results back
 * from views, chat messages and server state. Helpers reading server maps lock the server first.
 * `controller`, `live` and `me` are set per room and used by the helpers, so `watch` or `openRoom`
 * must run before them.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.neliveplayer.NEMediaPlayer;
import com.pingplusplus.android.PaymentActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.time.Duration;
import java.util.Collections;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.ImRoutes;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private final StandInServer server = TestServer.get();
    /**
     * Lifecycle driver of the current room; tests step it through pause, stop and destroy, or hand
     * it a new intent.
     */
    private ActivityController<VideoPlayerActivity> controller;
    /**
     * Server record of the live being watched; its liveid, uid and chatgroupid feed the helpers.
     */
    private JsonObject live;
    private TutuUsers me;

    /**
     * An anchor goes live; the viewer (with coins on the server) signs in, opens the main screen and
     * taps the live's card in the hot list; the player screen opens and its surface is created, as
     * the window would create it on a device.
     */
    private VideoPlayerActivity watch(String phone, int coins) throws Exception {
        // Lives of earlier tests end, so this one is the hot list's first card.
        for (String earlier : server.live.lives.keySet().toArray(new String[0])) {
            server.live.endLive(earlier);
        }
        // The anchor is named after the phone's last four digits: for 13900070001, substring(7) is
        // 0001, giving the nickname the tests expect.
        int anchor = server.newUser("主播" + phone.substring(7)).get("uid").getAsInt();
        live = server.live.publishLive(anchor, "一起看");
        // Coins are granted before sign-in, so the balance the app reads at sign-in or in the room
        // already includes them.
        server.add(server.account("phone:" + phone, phone), "coinnum", coins);
        me = TestServer.signIn(phone);
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        String liveid = live.get("liveid").getAsString();
        TestServer.tapLiveCard(main, liveid);
        return openRoom();
    }

    private VideoPlayerActivity openRoom() {
        // The player is started through the application context, so the intent is taken from the
        // application shadow rather than from the main activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start, resume and visible, bringing the room to the state a user
        // would see.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup();
        VideoPlayerActivity room = controller.get();
        SurfaceHolder holder = room.videoView.getHolder();
        // Robolectric creates no real surface, so every registered callback gets surfaceCreated by
        // hand. This is the step that lets the player start.
        for (SurfaceHolder.Callback callback : shadowOf(room.videoView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Joined to the chat group: the own enter notice is in the chat.
        TestServer.waitFor(() -> chatHas(room, "enterroom"));
        return room;
    }

    /** Whether the server has the viewer among the live's room members. */
    private boolean inRoom(String liveid) {
        synchronized (server) {
            return server.live.lives.get(liveid).members.containsKey(me.getUid());
        }
    }

    /** Whether the viewer is a member of the live's chat group on the IM server. */
    private boolean inGroup() {
        synchronized (server) {
            // Reads the IM server's member set of the live's chat group. It is null-unsafe if the
            // group is gone.
            return server.im.groups.get(groupId()).contains(me.getUid());
        }
    }

    private String groupId() {
        return live.get("chatgroupid").getAsString();
    }

    private static boolean chatHas(LiveBaseActivity room, String type) {
        for (BaseMccMessage message : room.chatAdapter.getMessages()) {
            // Only custom messages carry a type string; plain chat lines are skipped.
            if (message instanceof CustomMessage && type.equals(((CustomMessage) message).getType())) {
                return true;
            }
        }
        return false;
    }

    private static String text(VideoPlayerActivity room, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** Another viewer joins the room and its chat group. */
    private int otherViewer(String nickname) {
        int uid = server.newUser(nickname).get("uid").getAsInt();
        // Joining the live does not by itself put the user in the group set here, so the uid is
        // added to the IM group directly. Messages sent as this user can then reach the room.
        server.live.joinLive(uid, live.get("liveid").getAsString());
        synchronized (server) {
            server.im.groups.get(groupId()).add(uid);
        }
        return uid;
    }

    /** Sends to the room's group as a user, as the app does: the type element, then the sender. */
    private void sendAs(int uid, JsonObject type) throws Exception {
        JsonObject from = new JsonObject();
        JsonObject user = server.users.get(uid);
        // The uid goes in as a string, while the other sender fields are copied as they stand in
        // the server's user record.
        from.addProperty("uid", String.valueOf(uid));
        from.add("nickname", user.get("nickname"));
        from.add("avatartime", user.get("avatartime"));
        from.add("isauth", user.get("isauth"));
        from.add("richlevel", user.get("richlevel"));
        JsonObject envelope = new JsonObject();
        envelope.add("from", from);
        // Two custom elements in this order: the present or notice first, then the envelope with
        // the sender.
        server.im.sendAs(uid, "Group", groupId(), ImRoutes.customElem(type.toString()), ImRoutes.customElem(envelope.toString()));
    }

    /** A present sent by another viewer: the server moves the coins, the IM carries the message. */
    private void presentFrom(int uid, String picname, String showname, int coinnum, int count) throws Exception {
        // The grant equals one present's price, so the sender's balance only covers this one send.
        // The server records a single present, while `count` sets only the combo number the
        // message shows.
        server.add(uid, "coinnum", coinnum);
        server.live.sendPresent(uid, live.get("liveid").getAsString(), picname, 1);
        JsonObject present = new JsonObject();
        present.addProperty("type", "present");
        present.addProperty("picname", picname);
        present.addProperty("showname", showname);
        present.addProperty("coinnum", coinnum);
        present.addProperty("presentnum", 1);
        present.addProperty("sendtimer", StandInServer.now());
        present.addProperty("count", count);
        sendAs(uid, present);
    }

    /** The player stand-in behind the room's video view (the view keeps it to itself). */
    private static NEMediaPlayer player(VideoPlayerActivity room) {
        // Reads the private player field by reflection, so a rename of that field breaks these
        // tests at run time.
        return ReflectionHelpers.getField(room.videoView, "player");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running every delayed task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void watchesALiveFromTheHotList() throws Exception {
        VideoPlayerActivity room = watch("13900070001", 0);
        // Prepared and started: the cover hides a second later.
        idle(1000);
        assertEquals(View.GONE, room.findViewById(R.id.fl_live_loading_bg).getVisibility());
        // The player state and data source are read from private fields; the play address is built
        // from the liveid.
        assertEquals(4, (int) ReflectionHelpers.getField(room.videoView, "playerState"));
        assertEquals("rtmp://play.live.example/live/" + live.get("liveid").getAsString(), ReflectionHelpers.getField(player(room), "dataSource"));

        assertEquals("主播0001", text(room, R.id.tv_live_room_user_nickname));
        assertEquals("0", text(room, R.id.tv_bean_num));
        assertEquals("0", text(room, R.id.tv_my_balance));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_follow).getVisibility());
        assertTrue(chatHas(room, "sysmessage"));
        assertTrue(inGroup());
        // The viewer count comes back asynchronously from the server, so it is polled: the viewer
        // is the only member, giving 1.
        TestServer.waitFor(() -> "1人".equals(text(room, R.id.tv_live_room_user_count)));
    }

    @Test
    public void leavingStopsThePlayerQuitsTheGroupAndExitsTheRoom() throws Exception {
        VideoPlayerActivity room = watch("13900070002", 0);
        String liveid = live.get("liveid").getAsString();
        assertTrue(inRoom(liveid));

        room.findViewById(R.id.iv_back).performClick();
        assertTrue(room.isFinishing());
        // Drives the rest of the lifecycle, so the room's teardown releases the player and leaves
        // on the server.
        controller.pause().stop().destroy();
        assertNull(room.videoView.getVersion());
        // Leaving the room and the group both happen off the main thread, so both are polled
        // together.
        TestServer.waitFor(() -> !inRoom(liveid)
                && !inGroup());
    }

    @Test
    public void theAnchorEndingTheLiveShowsTheEndScreenAndClosesThePlayer() throws Exception {
        VideoPlayerActivity room = watch("13900070003", 0);
        String liveid = live.get("liveid").getAsString();
        int anchor = live.get("uid").getAsInt();
        // The anchor leaves: its room sends the break notice and its exit ends the live.
        JsonObject type = new JsonObject();
        type.addProperty("type", "anchor_break");
        // The break notice goes to the group as if from the anchor's room; the server-side end
        // follows, as when the anchor's exit ends it.
        sendAs(anchor, type);
        server.live.endLive(liveid);
        TestServer.waitFor(room::isFinishing);

        LiveEndActivity end = TestServer.openNext(LiveEndActivity.class);
        assertEquals(liveid, end.getIntent().getStringExtra("intent_live_id"));
        // The viewer's end screen hides the income block. The anchor's nickname loads afterwards,
        // so it is polled.
        assertEquals(View.GONE, end.findViewById(R.id.ll_income).getVisibility());
        TestServer.waitFor(() -> "主播0003".equals(((TextView) end.findViewById(R.id.tv_nickname)).getText().toString()));
    }

    @Test
    public void theStreamEndingOrFailingEndsTheLiveToo() throws Exception {
        VideoPlayerActivity room = watch("13900070004", 0);
        player(room).endOfStream();
        // Delivers the end-of-stream callback posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertEquals(live.get("liveid").getAsString(), TestServer.openNext(LiveEndActivity.class).getIntent().getStringExtra("intent_live_id"));

        // A play address the player cannot open fails its prepare.
        controller.pause().stop().destroy();
        // The live's stored play address is replaced with one the player cannot open. The room is
        // reopened through a notification, because `watch` would end the live and publish a new
        // one.
        server.live.lives.get(live.get("liveid").getAsString()).info.addProperty("playurl", "no-address");
        tapLiveNotification(live);
        VideoPlayerActivity failed = openRoom();
        // Running the main looper delivers the failed prepare, which ends the room like the stream
        // ending.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
        TestServer.openNext(LiveEndActivity.class);
    }

    /** The grid cell of a present on the panel's first page. */
    private static View cell(VideoPlayerActivity room, int index) {
        ViewPager pager = (ViewPager) room.findViewById(R.id.vp_present);
        // The panel's pages come with the present list from the server.
        TestServer.waitFor(() -> pager.getChildCount() > 0);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // The page's RecyclerView has no child cells until measured and laid out, so it is given a
        // 480 × 240 box by hand. Index 0 is the rose and index 1 the car.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 240);
        return page.getChildAt(index);
    }

    /** The presents in the chat, in order. */
    private static long presentsInChat(VideoPlayerActivity room) {
        // Counts only present messages; enter notices and other custom messages are left out.
        return room.chatAdapter.getMessages().stream().filter(m -> m instanceof PresentMessage).count();
    }

    /**
     * What a present lane was given to show (sender, text, count); Robolectric plays the view
     * animations to their end at once, so the lane is hidden again by the time a test looks.
     */
    private static String lane(VideoPlayerActivity room, int lane) {
        View view = room.findViewById(lane);
        return ((TextView) view.findViewById(R.id.tv_nickname)).getText() + " " + ((TextView) view.findViewById(R.id.tv_msg)).getText()
                + " " + ((TextView) view.findViewById(R.id.stv_count)).getText();
    }

    @Test
    public void sendsAPresentFromThePanelAndCombosIt() throws Exception {
        // Worked balance: 250 coins, less one car at 100, gives 150; a second car gives 50. The
        // anchor gains 100 beans per car.
        VideoPlayerActivity room = watch("13900070005", 250);
        room.findViewById(R.id.iv_present).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_present_container).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.rv_chat).getVisibility());
        // The presents come from the server, once, and are kept for the next room.
        TestServer.waitFor(() -> ((ViewGroup) room.findViewById(R.id.ll_indicator)).getChildCount() > 0);
        // One indicator dot means the whole list fits on one page.
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.ll_indicator)).getChildCount());
        // The list is cached in the app's mcc preferences, which is what keeps it for the next
        // room.
        assertTrue(room.getSharedPreferences("mcc", 0).getString("present_list", "").contains("paoche"));
        assertEquals("250", text(room, R.id.tv_my_balance));

        cell(room, 1).performClick();
        assertEquals("跑车", ((TextView) cell(room, 1).findViewById(R.id.tv_show_name)).getText().toString());
        assertTrue(room.findViewById(R.id.tv_send_present).isEnabled());
        room.findViewById(R.id.tv_send_present).performClick();
        // After the first send, the combo button replaces the send button.
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_continue_send).getVisibility());
        TestServer.waitFor(() -> presentsInChat(room) == 1);
        assertEquals("150", text(room, R.id.tv_my_balance));
        assertEquals(150, server.users.get(me.getUid()).get("coinnum").getAsInt());
        assertEquals(100, server.users.get(live.get("uid").getAsInt()).get("beannum").getAsInt());
        // The sender sees their own present: in a lane and as the car, which have played.
        assertEquals("13900070005 送了一个跑车 X1", lane(room, R.id.pmv1));
        assertEquals("13900070005", text(room, R.id.stv_user_name_paoche));
        // The lane and the super present have already finished animating. Their texts stay set, so
        // `lane` can still read them.
        assertEquals(View.INVISIBLE, room.findViewById(R.id.pmv1).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.spav_super_present).getVisibility());

        // The combo button sends the same present again; the lane keeps counting and shows X2.
        room.findViewById(R.id.ll_continue_send).performClick();
        TestServer.waitFor(() -> presentsInChat(room) == 2);
        assertEquals("13900070005 送了一个跑车 X2", lane(room, R.id.pmv1));
        assertEquals("50", text(room, R.id.tv_my_balance));
        // Two server records confirm each combo tap is a real paid send, not only a display
        // change.
        assertEquals(2, server.live.presents.stream().filter(p -> p.get("uid").getAsInt() == me.getUid()).count());
    }

    @Test
    public void aPresentIsSentOnlyWhenSelectedAndPaidFor() throws Exception {
        // With 50 coins, the car at 100 fails the local balance check before anything reaches the
        // server.
        VideoPlayerActivity room = watch("13900070006", 50);
        room.findViewById(R.id.iv_present).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The car costs 100: the balance does not cover it, and nothing is sent.
        cell(room, 1).performClick();
        room.findViewById(R.id.tv_send_present).performClick();
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_send_present).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.ll_continue_send).getVisibility());
        // A second tap takes the selection back.
        cell(room, 1).performClick();
        assertFalse(room.findViewById(R.id.tv_send_present).isEnabled());

        // The rose is covered, but the live has ended on the server: its refusal shows.
        cell(room, 0).performClick();
        assertTrue(room.findViewById(R.id.tv_send_present).isEnabled());
        server.live.endLive(live.get("liveid").getAsString());
        room.findViewById(R.id.tv_send_present).performClick();
        TestServer.waitFor(() -> "直播已结束".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refused send leaves the balance, the chat and the server records unchanged.
        assertEquals("50", text(room, R.id.tv_my_balance));
        assertEquals(0, presentsInChat(room));
        assertTrue(server.live.presents.stream().noneMatch(p -> p.get("uid").getAsInt() == me.getUid()));
    }

    @Test
    public void presentsFromOthersPlayInTheLanesAndAsSuperPresents() throws Exception {
        VideoPlayerActivity room = watch("13900070007", 0);
        int first = otherViewer("观众甲");
        int second = otherViewer("观众乙");
        // Two presents that arrive together take both lanes.
        synchronized (server) {
            presentFrom(first, "meigui", "玫瑰", 1, 1);
            presentFrom(second, "paoche", "跑车", 100, 1);
        }
        TestServer.waitFor(() -> presentsInChat(room) == 2);
        assertEquals("观众甲 送了一个玫瑰 X1", lane(room, R.id.pmv1));
        assertEquals("观众乙 送了一个跑车 X1", lane(room, R.id.pmv2));
        assertEquals("观众乙", text(room, R.id.stv_user_name_paoche));

        // The same present again from the same viewer counts on.
        presentFrom(first, "meigui", "玫瑰", 1, 2);
        TestServer.waitFor(() -> presentsInChat(room) == 3);
        assertEquals("观众甲 送了一个玫瑰 X2", lane(room, R.id.pmv1));

        presentFrom(first, "xingfulianren", "幸福恋人", 520, 1);
        TestServer.waitFor(() -> presentsInChat(room) == 4);
        assertEquals("观众甲", text(room, R.id.stv_user_name_happy_lovers));
        // Six simulated seconds run the super present's animation to its end.
        idle(6000);
        assertEquals(View.GONE, room.findViewById(R.id.spav_super_present).getVisibility());
        // The room's income and viewers are read again every 5 s.
        TestServer.waitFor(() -> "622".equals(text(room, R.id.tv_bean_num)) && "3人".equals(text(room, R.id.tv_live_room_user_count)));
    }

    @Test
    public void aQueuedPresentShowsItsOwnCountWhenALaneFrees() throws Exception {
        VideoPlayerActivity room = watch("13900070012", 0);
        int first = otherViewer("观众丙");
        int second = otherViewer("观众丁");
        int third = otherViewer("观众戊");
        // Three at once: two take the lanes, the third waits for one.
        synchronized (server) {
            presentFrom(first, "meigui", "玫瑰", 1, 1);
            presentFrom(second, "paoche", "跑车", 100, 1);
            presentFrom(third, "xingfulianren", "幸福恋人", 520, 1);
        }
        TestServer.waitFor(() -> presentsInChat(room) == 3);
        // Three seconds are enough here for one lane to free and take the waiting present.
        idle(3000);
        String lanes = lane(room, R.id.pmv1) + ", " + lane(room, R.id.pmv2);
        // The lanes string is the failure message, so a failure shows what both lanes held. The
        // third present must show X1, not a count carried over from the lane's earlier present.
        assertTrue(lanes, lanes.contains("观众戊 送了一个幸福恋人 X1"));
    }

    @Test
    public void followsTheAnchorFromTheRoom() throws Exception {
        VideoPlayerActivity room = watch("13900070008", 0);
        int anchor = live.get("uid").getAsInt();
        room.findViewById(R.id.iv_follow).performClick();
        // The follow notice in the chat marks the request as done before the server is checked.
        // The relation value 2 is what the server stores after this follow.
        TestServer.waitFor(() -> chatHas(room, "follow"));
        assertEquals(2, server.relation(me.getUid(), anchor));
        assertEquals(1, server.users.get(anchor).get("fansnum").getAsInt());
        // The follow button hides once the anchor is followed.
        assertEquals(View.GONE, room.findViewById(R.id.iv_follow).getVisibility());
    }

    @Test
    public void rechargesFromTheRoomAndReadsTheBalanceAgain() throws Exception {
        VideoPlayerActivity room = watch("13900070009", 0);
        room.findViewById(R.id.iv_present).performClick();
        room.findViewById(R.id.ll_charge).performClick();
        Intent charge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCoinActivity.class.getName(), charge.getComponent().getClassName());
        assertTrue(charge.getBooleanExtra("intent_from_live", false));
        // The room is paused while the coin screen runs, as it is when another activity covers it.
        controller.pause();
        MyCoinActivity coins = TestServer.open(MyCoinActivity.class, charge);
        RecyclerView list = (RecyclerView) coins.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // measure(0, 0) passes UNSPECIFIED specs, so the list takes its natural size before the
        // layout fills 480 × 800 and creates its rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.payway_ok).performClick();
        // The payment screen starts only after the order is placed on the server, so it is polled.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment goes through (Ping++ tells the server, which credits the coins).
        PaymentActivity.nextResult = "success";
        server.money.markPaid(server.money.lastOrderNo(me.getUid()));
        PaymentActivity pay = TestServer.open(PaymentActivity.class, payment);
        // Robolectric does not route activity results, so each screen's result is passed to its
        // caller by hand, first to the coin screen and then to the room.
        shadowOf(coins).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(coins.isFinishing());

        shadowOf(room).receiveResult(charge, shadowOf(coins).getResultCode(), shadowOf(coins).getResultIntent());
        controller.resume();
        // Worked: a balance of 0 plus the first recharge option gives 60 once the room has resumed
        // and read the balance again.
        assertEquals("60", text(room, R.id.tv_my_balance));
        assertEquals(60, server.users.get(me.getUid()).get("coinnum").getAsInt());
    }

    /** The user taps a push notification of a live, as the push SDK hands it to the app's receiver. */
    private static void tapLiveNotification(JsonObject live) {
        JsonObject push = new JsonObject();
        push.addProperty("action", "syslivedetail");
        push.addProperty("actionid", live.get("liveid").getAsString());
        push.addProperty("actionuid", live.get("uid").getAsString());
        // A targeted broadcast shaped like the push SDK's notification click. Its content names
        // the live and its anchor under the syslivedetail action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, push.toString()));
        // The receiver opens the player asynchronously, so the test waits until a start is queued.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void aLiveNotificationOpensThePlayerAndBackGoesToTheMainScreen() throws Exception {
        int anchor = server.newUser("主播通知").get("uid").getAsInt();
        live = server.live.publishLive(anchor, "开播了");
        me = TestServer.signIn("13900070010");
        // The app has been started before (its main screen signs in to the IM).
        TestServer.open(MainActivity.class, new Intent());
        tapLiveNotification(live);
        VideoPlayerActivity room = openRoom();
        // The from-where extra marks the room as opened from a notification, which makes back open
        // the main screen instead of just closing.
        assertEquals("notification", room.getIntent().getStringExtra("intent_from_where"));
        assertEquals("主播通知", text(room, R.id.tv_live_room_user_nickname));
        assertTrue(inRoom(live.get("liveid").getAsString()));

        room.findViewById(R.id.iv_back).performClick();
        assertTrue(room.isFinishing());
        TestServer.openNext(MainActivity.class);
    }

    @Test
    public void aNotificationWhileWatchingOpensTheNotifiedLive() throws Exception {
        VideoPlayerActivity room = watch("13900070011", 0);
        int anchor = server.newUser("主播乙").get("uid").getAsInt();
        JsonObject other = server.live.publishLive(anchor, "另一场");
        // The player is on top of the app's task, as the system reports it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(room, MainActivity.class);
        task.topActivity = new ComponentName(room, VideoPlayerActivity.class);
        task.numActivities = 2;
        shadowOf((ActivityManager) room.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        tapLiveNotification(other);
        // The player is single-top: the system hands it the new intent.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), again.getComponent().getClassName());
        // The single-top player gets the notified live as a new intent. It finishes itself and
        // starts a fresh player, which the test polls for and then opens.
        controller.newIntent(again);
        assertTrue(room.isFinishing());
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        VideoPlayerActivity next = openRoom();
        assertEquals("主播乙", text(next, R.id.tv_live_room_user_nickname));
        assertTrue(inRoom(other.get("liveid").getAsString()));
    }
}
