package org.ixvato.live.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.After;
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

    @After
    public void tearDown() {
        TIMManager.getInstance().logout();
    }

    /** The view with this id whose tag is tag (a card of the home list), or null. */
    private static View find(View root, int id, Object tag) {
        if (root.getId() == id && tag.equals(root.getTag())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aShareFromTheRoomIsRecordedWithItsChannel() throws Exception {
        int anchor = server.newUser("主播乙").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "周末聊天").get("liveid").getAsString();
        TutuUsers me = TestServer.signIn("13911000051");
        MainActivity main = TestServer.launch(MainActivity.class);
        View[] card = new View[1];
        TestServer.waitFor(() -> (card[0] = find(main.getWindow().getDecorView(), R.id.parentof_contentImg, liveid)) != null);
        card[0].performClick();
        TestServer.waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        VideoPlayerActivity room = TestServer.openNext(VideoPlayerActivity.class);

        room.findViewById(R.id.iv_live_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        int before = server.live.shares.size();
        share.findViewById(R.id.ll_live_share_qzone).performClick();
        TestServer.waitFor(() -> server.live.shares.size() > before);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = server.live.shares.get(before);
        assertEquals(me.getUid(), record.get("uid").getAsInt());
        assertEquals(liveid, record.get("liveid").getAsString());
        assertEquals("qzon", record.get("sharechannel").getAsString());
    }
}
