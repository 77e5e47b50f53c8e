/*
 * Checks that sharing from a live room is reported to the server. A signed-in viewer joins another
 * user's live from the main screen, opens the share dialog and picks a channel. The server must
 * then record the viewer, the live and the channel code. The number of recorded shares is read
 * before the tap, so the new record is found by index.
 */
package org.ixvato.live.helper;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.google.gson.JsonObject;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Test
    public void aShareFromTheRoomIsRecordedWithItsChannel() throws Exception {
        int anchor = server.newUser("主播乙").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "周末聊天").get("liveid").getAsString();
        TutuUsers me = TestServer.signIn("13911000051");
        MainActivity main = TestServer.launch(MainActivity.class);
        TestServer.tapLiveCard(main, liveid);
        VideoPlayerActivity room = TestServer.openNext(VideoPlayerActivity.class);

        room.findViewById(R.id.iv_live_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Read after the dialog opens but before the tap; the new record lands at this index.
        int before = server.live.shares.size();
        share.findViewById(R.id.ll_live_share_qzone).performClick();
        TestServer.waitFor(() -> server.live.shares.size() > before);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = server.live.shares.get(before);
        assertEquals(me.getUid(), record.get("uid").getAsInt());
        assertEquals(liveid, record.get("liveid").getAsString());
        // The channel is recorded as the exact code the app sends for this entry.
        assertEquals("qzon", record.get("sharechannel").getAsString());
    }
}
