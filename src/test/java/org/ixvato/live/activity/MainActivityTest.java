/*
 * Robolectric tests of MainActivity on a tall screen. Each test signs in with its own phone number
 * through TestServer.signIn and opens MainActivity with an empty intent. The tests then work the
 * tab bar, the live button, the back key and the unread-message badges. Server state is set up by
 * calling the server directly: creating accounts, publishing and ending lives, writing blacklist
 * entries and sending private messages. Each effect is then awaited with TestServer.waitFor.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.ixvato.live.ui.HomeFrameLayout;
import org.ixvato.live.ui.Home_SZ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The main screen; a tall screen lays out every row of the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MainActivityTest {

    /**
     * Shared server whose maps the tests read and change; the changes are made under its monitor
     * where maps are touched.
     */
    private final StandInServer server = TestServer.get();

    @Test
    public void tabsSwapPagesAndReTappingHomeRefreshesTheList() throws Exception {
        TestServer.signIn("13900051001");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
        // The first child of main_content is the page currently shown; home is kept so the test
        // can check later that the same page comes back.
        View home = content.getChildAt(0);
        assertTrue(home instanceof HomeFrameLayout);

        main.findViewById(R.id.radio_personal).performClick();
        assertTrue(content.getChildAt(0) instanceof Home_SZ);
        assertTrue(main.findViewById(R.id.radio_personal).isSelected());
        assertFalse(main.findViewById(R.id.radio_home).isSelected());

        main.findViewById(R.id.radio_home).performClick();
        // assertSame proves the home page is reused rather than rebuilt when its tab is chosen
        // again.
        assertSame(home, content.getChildAt(0));
        assertTrue(main.findViewById(R.id.radio_home).isSelected());
        // Lets the page's pending loads finish, so the row check below is not satisfied by a load
        // that started before the live existed.
        TestServer.settle();

        // A live that starts now shows at once when home is tapped again (the poll is 20 s away).
        int anchor = server.account("phone:13900051002", "重点主播");
        server.live.publishLive(anchor, "再点首页就看到");
        ListView list = (ListView) main.findViewById(R.id.home_guanzhu_listview);
        // The new live is not in the list yet, which shows that the later tap, not a background
        // poll, brings it in.
        assertNull(TestServer.row(list, "再点首页就看到"));
        main.findViewById(R.id.radio_home).performClick();
        TestServer.waitFor(() -> TestServer.row(list, "再点首页就看到") != null);
        // The live is ended so it does not stay published on the server after this test.
        server.live.endLive(lastLiveOf(anchor));
    }

    /**
     * Scans every live and keeps the id of the last one, in the map's iteration order, whose uid
     * matches; it returns null when the uid has none.
     */
    private String lastLiveOf(int uid) {
        String id = null;
        // The scan holds the server's monitor, the same lock the tests take when they change
        // server maps.
        synchronized (server) {
            for (String liveid : server.live.lives.keySet()) {
                if (server.live.lives.get(liveid).uid == uid) {
                    id = liveid;
                }
            }
        }
        return id;
    }

    @Test
    public void theLiveButtonOpensThePrepareScreen() {
        TestServer.signIn("13900051003");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        main.findViewById(R.id.imageView_prepareLive).performClick();
        // getNextStartedActivity consumes the intent and checks only the target class, not its
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrepareLiveActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws Exception {
        TestServer.signIn("13900051004");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());

        main.onBackPressed();
        assertEquals(main.getString(R.string.back_string), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press after more than 2 s only warns again.
        Thread.sleep(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_string), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        ShadowToast.reset();
        // This press comes right after the previous one, inside the window, so the screen finishes
        // without another toast and clears the app's mainStarted flag.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(MyApplication.getInstance().mainStarted);
    }

    @Test
    public void unreadPrivateMessagesFromPeersNotBlacklistedShowAsBadges() throws Exception {
        TutuUsers me = TestServer.signIn("13900051005");
        int friend = server.account("phone:13900051006", "来信人");
        int blocked = server.account("phone:13900051007", "被拉黑的人");
        // The entry is written straight into the server's blacklist map: the owner uid maps to an
        // ordered map from the blocked uid to a two-value array.
        synchronized (server) {
            server.profile.blacks.computeIfAbsent(me.getUid(), u -> new java.util.LinkedHashMap<>())
                    .put(blocked, new long[]{System.currentTimeMillis(), 1});
        }
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        // The main screen syncs the blacklist kept on the server into the local table.
        TestServer.waitFor(() -> LiveDbUtils.getBlacklistUids(main).containsKey(blocked));
        TestServer.sendPrivate(blocked, me.getUid(), "在吗");
        // Of the two messages, only the friend's counts, which is why the personal badge later
        // reads "1".
        TestServer.sendPrivate(friend, me.getUid(), "你好");
        View mainBadge = main.findViewById(R.id.tv_badge);
        TestServer.waitFor(() -> mainBadge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.radio_personal).performClick();
        // On the personal tab the main badge hides and the count moves to the badge beside
        // ic_more.
        assertEquals(View.GONE, mainBadge.getVisibility());
        TextView personalBadge = badgeOf(main);
        assertTrue(personalBadge.isShown());
        assertEquals("1", personalBadge.getText().toString());

        // A message that arrives now counts at once.
        TestServer.sendPrivate(friend, me.getUid(), "还在吗");
        // A new message raises the count to "2" while the tab stays open, with no reopening.
        TestServer.waitFor(() -> "2".equals(personalBadge.getText().toString()));

        // Opening the message list hides both badges.
        main.findViewById(R.id.ic_more).performClick();
        assertFalse(personalBadge.isShown());
        assertEquals(View.GONE, mainBadge.getVisibility());
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Looks among ic_more's siblings for the first BadgeView and returns it as a TextView; it
     * fails the test with an AssertionError when no badge is attached.
     */
    private static TextView badgeOf(MainActivity main) {
        ViewGroup holder = (ViewGroup) main.findViewById(R.id.ic_more).getParent();
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof com.readystatesoftware.viewbadger.BadgeView) {
                return (TextView) holder.getChildAt(i);
            }
        }
        throw new AssertionError("no badge");
    }
}
