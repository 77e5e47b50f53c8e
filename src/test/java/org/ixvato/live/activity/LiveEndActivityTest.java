/*
 * Ends a live and checks the end screen against the test server. One test goes from the main
 * screen through the prepare screen into a live and closes it. It then follows the stop to the
 * server: the viewer's message, the left group and the ended live, and finally the summary screen.
 * The other tests publish and end lives directly on the server and open LiveEndActivity with
 * endOf. They check that a new intent replaces the shown live, and that a share tap on a summary
 * without its user records nothing.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.LSMediaCapture.lsMediaCapture;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.ixvato.live.ui.ConfirmDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveEndActivityTest {

    private final StandInServer server = TestServer.get();

    /** Whether the user's IM inbox holds a room message whose body has this type. */
    private boolean gotType(int uid, String type) {
        // Only the first element of each message is read. A custom element's data is Base64 JSON,
        // decoded as UTF-8 and searched for the type in quotes, so any quoted string equal to it
        // matches, not only the type field.
        for (JsonObject message : server.im.inbox(uid)) {
            JsonObject body = message.getAsJsonArray("elems").get(0).getAsJsonObject();
            if ("custom".equals(body.get("type").getAsString())
                    && new String(Base64.getDecoder().decode(body.get("data").getAsString()), StandardCharsets.UTF_8).contains("\"" + type + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void closingTheLiveAsksThenStopsTellsTheViewersLeavesAndShowsTheSummary() throws Exception {
        TutuUsers me = TestServer.signIn("13900068001");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        TestServer.settle(); // the IM login
        main.findViewById(R.id.imageView_prepareLive).performClick();
        PrepareLiveActivity prepare = TestServer.openNext(PrepareLiveActivity.class);
        prepare.findViewById(R.id.bt_start_live).performClick();
        TestServer.waitFor(() -> shadowOf(prepare.getApplication()).peekNextStartedActivity() != null);
        // Built through a controller rather than opened, so the test can later pause, stop and
        // destroy the room and see what its teardown does.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                shadowOf(prepare.getApplication()).getNextStartedActivity()).setup();
        LiveActivity room = controller.get();
        String liveid = room.liveInfo.getLiveid();
        String group = room.liveInfo.getChatgroupid();
        // Waits for the capture's private streaming flag to turn true. The capture object is kept
        // so it can still be read after the room is destroyed.
        TestServer.waitFor(() -> ReflectionHelpers.<Boolean>getField(room.capture, "streaming"));
        lsMediaCapture capture = room.capture;

        // A viewer in the room who sent a present.
        JsonObject viewer = server.newUser("观众戊");
        int viewerUid = viewer.get("uid").getAsInt();
        server.im.groups.get(group).add(viewerUid);
        server.live.joinLive(viewerUid, liveid);
        server.add(viewerUid, "coinnum", 100);
        server.live.sendPresent(viewerUid, liveid, "paoche", 1);

        // Back asks first; cancelled, the live goes on.
        room.onBackPressed();
        // Back shows a ConfirmDialog asking whether to close the live.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        assertEquals("确定关闭直播么", text(confirm, R.id.tv_hint));
        // Cancel dismisses the dialog and leaves the room open, with no next screen started.
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(room.isFinishing());
        assertEquals(null, shadowOf(room.getApplication()).peekNextStartedActivity());

        // The close button asks the same; confirmed, the room closes and the end screen opens.
        room.findViewById(R.id.iv_back).performClick();
        confirm = ShadowDialog.getLatestDialog();
        // Confirm finishes the room and starts LiveEndActivity.
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(room.isFinishing());
        Intent next = shadowOf(room.getApplication()).getNextStartedActivity();
        assertEquals(LiveEndActivity.class.getName(), next.getComponent().getClassName());
        // The room is taken through to destroy before the checks below, which look for the stop's
        // effects on the capture and on the server.
        controller.pause().stop().destroy();
        // Streaming stops; the viewers get the break, the group is left and the exit ends the live
        // (the home lists hold only lives going on).
        assertFalse(ReflectionHelpers.<Boolean>getField(capture, "streaming"));
        TestServer.waitFor(() -> gotType(viewerUid, "anchor_break") && !server.im.groups.get(group).contains(me.getUid())
                && !server.live.lives.get(liveid).living());

        // The end screen is opened with the same intent the room started.
        LiveEndActivity end = TestServer.open(LiveEndActivity.class, next);
        TestServer.waitFor(() -> text(end, R.id.tv_nickname).length() > 0);
        assertEquals(me.getNickname(), text(end, R.id.tv_nickname));
        assertEquals(View.VISIBLE, end.findViewById(R.id.ll_income).getVisibility());
        // The income is the one paoche of 100 beans and one viewer joined. The live lasted under a
        // minute, so it shows as 0分钟.
        assertEquals("100", text(end, R.id.tv_income));
        assertEquals("1人", text(end, R.id.tv_viewer_count));
        assertEquals("0分钟", text(end, R.id.tv_live_time));
        end.findViewById(R.id.bt_complete).performClick();
        assertTrue(end.isFinishing());
    }

    private Intent endOf(String liveid) {
        // Extras naming the live and marking the anchor's type, in the form the end screen reads
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEndActivity.class);
        intent.putExtra("intent_live_id", liveid);
        intent.putExtra("intent_live_type", AppConstants.LIVE_TYPE_ANCHOR);
        return intent;
    }

    @Test
    public void theEndScreenOnTopShowsTheLiveItIsOpenedForNext() throws Exception {
        TestServer.signIn("13900068002");
        int first = server.newUser("主播己").get("uid").getAsInt();
        // Each live is published and ended at once, so the end screen is given lives that are
        // already over.
        String firstLive = server.live.publishLive(first, "").get("liveid").getAsString();
        server.live.endLive(firstLive);
        int second = server.newUser("主播庚").get("uid").getAsInt();
        String secondLive = server.live.publishLive(second, "").get("liveid").getAsString();
        server.live.endLive(secondLive);

        ActivityController<LiveEndActivity> controller = Robolectric.buildActivity(LiveEndActivity.class, endOf(firstLive)).setup();
        TestServer.waitFor(() -> "主播己".equals(text(controller.get(), R.id.tv_nickname)));
        // singleTop: a second start while the screen is on top comes as a new intent.
        controller.newIntent(endOf(secondLive));
        // The nickname changing to the second anchor shows that the new intent reloaded the
        // screen.
        TestServer.waitFor(() -> "主播庚".equals(text(controller.get(), R.id.tv_nickname)));
    }

    @Test
    public void aShareTapOnASummaryWithoutItsUserDoesNothing() throws Exception {
        TestServer.signIn("13900068003");
        int anchor = server.newUser("主播辛").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "").get("liveid").getAsString();
        server.live.endLive(liveid);
        LiveEndActivity end = TestServer.open(LiveEndActivity.class, endOf(liveid));
        // The summary loads asynchronously and must be there before its user is removed.
        TestServer.waitFor(() -> end.summaryInfo != null);
        // A summary that came without its user, as showSummary allows.
        end.summaryInfo.setLiveuserinfo(null);
        end.findViewById(R.id.end_share_qq_iv).performClick();
        TestServer.settle();
        // After the tap and a settle, no share is recorded for this live.
        assertTrue(server.live.shares.stream().noneMatch(s -> liveid.equals(s.get("liveid").getAsString())));
    }
}
