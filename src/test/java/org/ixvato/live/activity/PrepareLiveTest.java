/*
 * Covers going live. openFromMain taps the main screen's go-live button and takes the
 * PrepareLiveActivity it starts. The start test fills a title, picks a share target and checks
 * what reaches the server before LiveActivity opens: a living room for the user, a share report,
 * and the user in the room's chat group. The refusal test marks the user's account so the server
 * refuses, then checks that nothing was started.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.LiveRoutes;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrepareLiveTest {

    private final StandInServer server = TestServer.get();

    private PrepareLiveActivity openFromMain() {
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        main.findViewById(R.id.imageView_prepareLive).performClick();
        return TestServer.openNext(PrepareLiveActivity.class);
    }

    @Test
    public void startsALiveWithTitleAndShareThenOpensTheRoom() {
        TutuUsers me = TestServer.signIn("13900060001");
        PrepareLiveActivity prepare = openFromMain();
        // Runs the location attempt the screen posts when it starts.
        shadowOf(Looper.getMainLooper()).idle();
        // No positioning device: the fix fails and the label shows the unknown city.
        assertEquals(prepare.getString(R.string.str_city_location_null), ((TextView) prepare.findViewById(R.id.tv_city)).getText().toString());

        prepare.findViewById(R.id.iv_share_qq).performClick();
        prepare.findViewById(R.id.iv_share_weixin).performClick();
        // Share targets exclude each other: picking weixin after qq leaves only weixin selected.
        assertFalse(prepare.findViewById(R.id.iv_share_qq).isSelected());
        assertTrue(prepare.findViewById(R.id.iv_share_weixin).isSelected());

        ((TextView) prepare.findViewById(R.id.et_live_desc)).setText("晚上好");
        prepare.findViewById(R.id.bt_start_live).performClick();
        // While the request runs, the button shows the preparing text.
        assertEquals(prepare.getString(R.string.hint_live_preparing), ((TextView) prepare.findViewById(R.id.bt_start_live)).getText().toString());
        TestServer.waitFor(() -> shadowOf(prepare.getApplication()).peekNextStartedActivity() != null);

        LiveRoutes.Live live = null;
        // Finds this user's living room; if none was created, live stays null and the assertions
        // below throw.
        for (LiveRoutes.Live each : server.live.lives.values()) {
            if (each.uid == me.getUid() && each.living()) {
                live = each;
            }
        }
        assertEquals("晚上好", live.info.get("livedesc").getAsString());
        // The share's report reaches the server beside the room's opening.
        String liveid = live.info.get("liveid").getAsString();
        TestServer.waitFor(() -> {
            // Reads shares while holding the server object's lock, since the report is recorded
            // while the test is polling.
            synchronized (server) {
                return server.live.shares.stream().anyMatch(each -> liveid.equals(each.get("liveid").getAsString()));
            }
        });
        // The latest share is this room's report, carrying the user's uid and the liveid.
        JsonObject share = server.live.shares.get(server.live.shares.size() - 1);
        assertEquals(me.getUid(), share.get("uid").getAsInt());
        assertEquals(live.info.get("liveid").getAsString(), share.get("liveid").getAsString());
        // Opening the room also puts the user in its chat group.
        assertTrue(server.im.groups.get(live.info.get("chatgroupid").getAsString()).contains(me.getUid()));

        LiveActivity room = TestServer.openNext(LiveActivity.class);
        assertEquals(live.info.get("liveid").getAsString(), ((LiveInfo) room.getIntent().getSerializableExtra("intent_live_info")).getLiveid());
        // 600 ms later the prepare screen gives the button back its start text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(prepare.getString(R.string.start_live), ((TextView) prepare.findViewById(R.id.bt_start_live)).getText().toString());
    }

    @Test
    public void aRefusalShowsTheServersTextAndGivesTheButtonBack() {
        TutuUsers me = TestServer.signIn("13900060002");
        // Status -1 makes the server refuse to start the live, replying with the message asserted
        // below.
        server.users.get(me.getUid()).addProperty("status", -1);
        PrepareLiveActivity prepare = TestServer.open(PrepareLiveActivity.class, new Intent());
        TextView start = (TextView) prepare.findViewById(R.id.bt_start_live);
        start.performClick();
        // The button takes no taps while the request runs; after the refusal it gets back its text
        // and takes taps again.
        assertFalse(start.isClickable());
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号已被冻结，不能直播", ShadowToast.getTextOfLatestToast());
        assertEquals(prepare.getString(R.string.start_live), start.getText().toString());
        assertTrue(start.isClickable());
        TestServer.settle();
        // No room screen is started, and no live on the server belongs to this user.
        assertEquals(null, shadowOf(prepare.getApplication()).getNextStartedActivity());
        for (LiveRoutes.Live live : server.live.lives.values()) {
            assertTrue(live.uid != me.getUid());
        }
    }
}
