/*
 * Checks the level screen. The signed-in user gets 2000 coins and sends 15 paoche presents to
 * another user's live. The screen, opened from the personal tab, then shows the current and next
 * level, the progress and the points still needed, all loaded from the server.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {

    private final StandInServer server = TestServer.get();

    private static String text(MyLevelActivity level, int id) {
        return ((TextView) level.findViewById(id)).getText().toString();
    }

    @Test
    public void myLevelShowsTheLevelTheNextOneTheProgressAndThePointsNeededFromWhatIHaveSent() throws Exception {
        TutuUsers me = TestServer.signIn("13810000701");
        int anchor = server.newUser("主播丙").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "等级").get("liveid").getAsString();
        server.add(me.getUid(), "coinnum", 2000);
        server.live.sendPresent(me.getUid(), liveid, "paoche", 15);

        MyLevelActivity level = TestServer.open(MyLevelActivity.class,
                MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_myLevel), MyLevelActivity.class));
        // The level text is filled when the server answers; waiting on it keeps the assertions
        // from reading an empty screen.
        TestServer.waitFor(() -> !text(level, R.id.tv_level_now).isEmpty());
        assertEquals("LV.2", text(level, R.id.tv_level_now));
        assertEquals("LV.3", text(level, R.id.tv_level_next));
        assertEquals(50, ((ProgressBar) level.findViewById(R.id.pb_bar)).getProgress());
        assertEquals("距离下一级还需 500 经验", text(level, R.id.tv_need_mb));
        // The user info line shows the nickname the server holds.
        assertEquals(server.users.get(me.getUid()).get("nickname").getAsString(), text(level, R.id.tv_userInfo));
    }
}
