/*
 * Checks the rank screen's star and rich lists against presents seeded on the server with
 * back-dated times. The test opens the rank screen from the main screen, switches tabs, and polls
 * `row` until the page in view shows a row with the expected nickname and count. A tapped row must
 * then start the member profile of the sender, with the sender's uid.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rank lists; a tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopActivityTest {

    private final StandInServer server = TestServer.get();

    /** Sends coins' worth of presents to the anchor's live, as the viewer, days ago. */
    private void present(int viewer, String liveid, int num, int daysAgo) throws Exception {
        // Holding the server's lock makes the coin grant, the send and the back-dating one step
        // for other code that locks the server. It also keeps the last entry of presents the one
        // just sent. Each car costs 100 coins, so sending 1000 of them needs 100000 coins.
        synchronized (server) {
            server.add(viewer, "coinnum", 100 * num);
            server.live.sendPresent(viewer, liveid, "paoche", num);
            JsonObject sent = server.live.presents.get(server.live.presents.size() - 1);
            // The time is in seconds: a daysAgo of 3 moves it back 3 × 86400 = 259200.
            sent.addProperty("time", sent.get("time").getAsLong() - daysAgo * 86400L);
        }
    }

    /** The row of the page in view that shows the nickname with the count. */
    private static View row(TopActivity top, String nickname, String count) {
        ViewPager pager = (ViewPager) top.findViewById(R.id.myRank);
        for (int p = 0; p < pager.getChildCount(); p++) {
            View page = pager.getChildAt(p);
            // Robolectric draws no frames, so a smooth scroll never moves: the page in view is the one
            // laid out at the current item.
            if (page.getLeft() != pager.getCurrentItem() * pager.getWidth()) {
                continue;
            }
            ListView list = (ListView) page.findViewById(R.id.ui_top_listview);
            // Only rows the ListView has laid out are searched, which is why the class asks for a
            // very tall screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (text(row, R.id.nickName).equals(nickname) && text(row, R.id.rankNum).equals(count)) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A missing view or one that is not a TextView gives an empty string, so that row simply
        // never matches.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void starAndRichListsForTheDayTheWeekAndAllAndARowOpensTheProfile() throws Exception {
        int anchor = server.account("phone:13900054001", "榜上主播");
        int viewer = server.account("phone:13900054002", "榜上土豪");
        String liveid = server.live.publishLive(anchor, "打榜").get("liveid").getAsString();
        // Worked counts: today holds 1000 cars, that is 100000 beans. The week adds 2000 cars from
        // 3 days ago, for 300000. All time adds 4000 cars from 30 days ago, for 700000. The rich
        // list counts the coins sent, which come to the same numbers.
        present(viewer, liveid, 1000, 0);
        present(viewer, liveid, 2000, 3);
        present(viewer, liveid, 4000, 30);
        server.live.endLive(liveid);

        // Signs in as a third account, neither the anchor nor the sender, so the lists are seen
        // from outside.
        TestServer.signIn("13900054000");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        main.findViewById(R.id.top).performClick();
        TopActivity top = TestServer.openNext(TopActivity.class);

        // Stars by the beans they got: today, this week, all.
        TestServer.waitFor(() -> row(top, "榜上主播", "100000") != null);
        top.findViewById(R.id.week).performClick();
        TestServer.waitFor(() -> row(top, "榜上主播", "300000") != null);
        top.findViewById(R.id.alltop).performClick();
        TestServer.waitFor(() -> row(top, "榜上主播", "700000") != null);

        // The rich by the coins they sent.
        top.findViewById(R.id.top_rich).performClick();
        // The period tab stays on all from the star list, so the rich list first shows the
        // all-time 700000.
        TestServer.waitFor(() -> row(top, "榜上土豪", "700000") != null);
        top.findViewById(R.id.today).performClick();
        TestServer.waitFor(() -> row(top, "榜上土豪", "100000") != null);

        View row = row(top, "榜上土豪", "100000");
        ListView list = (ListView) row.getParent();
        // The position comes from the list itself, so the adapter's item listener gets the same
        // call a real tap would give.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(top).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MemberInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(viewer, next.getIntExtra("uid", 0));
    }
}
