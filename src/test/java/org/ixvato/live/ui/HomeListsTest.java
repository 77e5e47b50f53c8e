/*
 * Robolectric tests of the home tab's hot and follow lists in MainActivity, run against the
 * in-process server that TestServer.get() returns. Each test first shapes server state (accounts,
 * lives, follows, banners, the full-width count) and only then signs in and opens the screen,
 * because the list is fetched when the screen opens. It then waits for rows, banners or the next
 * started screen rather than reading them at once, because replies land asynchronously. The
 * @Before and @After methods keep tests apart: every live is ended, the local live table emptied,
 * and the banner list and full-width count put back.
 */
package org.ixvato.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.activity.LiveEndActivity;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.activity.WebViewActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.HomeBannerlist;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.LiveRoutes;
import org.ixvato.live.server.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hot and follow pages of the home tab; a tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeListsTest {

    /**
     * Its lives, users and banner list are read and changed below while holding its lock.
     */
    private final StandInServer server = TestServer.get();

    @Before
    public void noOtherLives() {
        endLives();
        // A home-list reply still on its way from an earlier test lands now; its rows go.
        TestServer.settle();
        // The table is emptied only after the settle, because if it were emptied before, rows
        // saved by that late reply would survive into the test.
        MyApplication.getInstance().getDaoSession(RuntimeEnvironment.getApplication()).getLiveInfoDao().deleteAll();
    }

    /**
     * Holds the server's lock for the whole loop, so other code taking the same lock waits until
     * every live has been ended.
     */
    private void endLives() {
        synchronized (server) {
            for (String liveid : server.live.lives.keySet()) {
                server.live.endLive(liveid);
            }
        }
    }

    /**
     * Puts back what the other tests rely on: the first test sets three full-width lives and the
     * banner test adds two banners. With four full-width lives, six lives leave one pair row with
     * both cells filled, which the card test needs.
     */
    @After
    public void tearDown() {
        synchronized (server) {
            server.home.banners.clear();
            server.home.fullscreenLiveCount = 4;
        }
        endLives();
    }

    /**
     * Gets the uid for the phone account with this nickname from server.account, publishes a live
     * with the description under it, and returns the reply's liveid string.
     */
    private String goLive(String phone, String nickname, String desc) throws Exception {
        return server.live.publishLive(server.account("phone:" + phone, nickname), desc).get("liveid").getAsString();
    }

    /**
     * Both the hot and the follow page are read from this one list view, whichever title was
     * clicked last.
     */
    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.home_guanzhu_listview);
    }

    /**
     * Returns the view inside the content frame that shows the string, or null when none does; the
     * empty-page checks below assert on that null.
     */
    private static View emptyText(MainActivity main, int text) {
        return TestServer.withText(main.findViewById(R.id.home_content_framelayout), main.getString(text));
    }

    /**
     * Drags the list down: a press at y 100, moves at 140, 180 … 500 (ten steps of 40 px), and a
     * release at 500, all with one timestamp. Idling the main looper then runs whatever the drag
     * posted, such as the refresh request.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 140; y <= 500; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotLivesShowFullWidthFirstThenTwoARowUnderTheBanner() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            ids.add(goLive("1390005200" + i, "热门主播" + i, "热门直播" + i));
        }
        // The server says how many lives go full width.
        server.home.fullscreenLiveCount = 3;
        TestServer.signIn("13900052010");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        ListView list = list(main);
        // Waiting for the sixth nickname means the reply has been drawn, and the tall screen keeps
        // every row as a child of the list, so the loop below sees them all.
        TestServer.waitFor(() -> TestServer.row(list, "热门主播6") != null);

        // Three lives full width, then two side by side, then the last one alone.
        List<View> singles = new ArrayList<>();
        List<View> pairs = new ArrayList<>();
        // A full-width row found after any pair row fails assertTrue, so the order is checked as
        // well. With six lives and three full width, rows 1–3 are single, lives 4 and 5 share a
        // row, and live 6 is alone with its right cell hidden.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.oneitem) != null && row.findViewById(R.id.oneitem).isShown()) {
                assertTrue(pairs.isEmpty());
                singles.add(row);
            } else if (row.findViewById(R.id.twoitem) != null && row.findViewById(R.id.twoitem).isShown()) {
                pairs.add(row);
            }
        }
        assertEquals(3, singles.size());
        assertEquals(2, pairs.size());
        assertTrue(pairs.get(0).findViewById(R.id.twoitem_right).isShown());
        assertFalse(pairs.get(1).findViewById(R.id.twoitem_right).isShown());
        for (int i = 1; i <= 6; i++) {
            assertNotNull(TestServer.row(list, "热门主播" + i));
        }
        // The rows are kept in the local table.
        List<String> saved = new ArrayList<>();
        for (LiveHomeListInfoModle row : LiveDbUtils.loadAllLiveHomeList(main)) {
            saved.add(row.getLiveinfo().getLiveid());
        }
        assertTrue(saved.containsAll(ids));

        // A banner per live (three at most), turning every 3 s.
        ViewPager banner = (ViewPager) main.findViewById(R.id.home_banner_viewpager);
        assertTrue(banner.isShown());
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        // Advancing the main looper's clock by three seconds runs one automatic turn, from page 0
        // to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        // A touch the list takes over ends in a cancel; the banner turns on after it.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        // Had the cancel left the turning stopped, the page would still be 1 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, banner.getCurrentItem());
    }

    @Test
    public void anEmptyHotListShowsItsTextAndPullingDownBringsNewLives() throws Exception {
        TestServer.signIn("13900052011");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        // The empty text is expected only once the list reply has landed, hence the settle before
        // checking it.
        TestServer.settle();
        assertNotNull(emptyText(main, R.string.home_red_nolist_textval));

        // The new live exists only on the server, so it appears only after the pull-down fetches
        // the list again.
        goLive("13900052012", "刚开播", "新直播");
        pullDown(list(main));
        TestServer.waitFor(() -> TestServer.row(list(main), "刚开播") != null);
        assertNull(emptyText(main, R.string.home_red_nolist_textval));
    }

    @Test
    public void theFollowPageShowsOnlyLivesOfFollowedUsers() throws Exception {
        TutuUsers me = TestServer.signIn("13900052020");
        int followed = server.account("phone:13900052021", "关注的主播");
        // Only this account is followed; the stranger's live is public and would show on the hot
        // page.
        server.home.follow(me.getUid(), followed, true);
        goLive("13900052022", "陌生主播", "陌生人的直播");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        main.findViewById(R.id.home_guanzhu_title).performClick();
        // Once settled, the follow page must be empty: the followed user has no live yet and the
        // stranger's live must not count.
        TestServer.settle();
        assertNotNull(emptyText(main, R.string.home_follow_nolist_textval));

        server.live.publishLive(followed, "关注的人开播了");
        pullDown(list(main));
        TestServer.waitFor(() -> TestServer.row(list(main), "关注的主播") != null);
        assertNull(TestServer.row(list(main), "陌生主播"));
        assertNull(emptyText(main, R.string.home_follow_nolist_textval));

        // The hot list's save (a reply that lands after the switch) leaves this page as it is.
        main.sendBroadcast(new Intent(AppConstants.BROADCAST_RECEIVER_NAME).putExtra("relation", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestServer.row(list(main), "陌生主播"));
        // And the other way round.
        main.findViewById(R.id.home_red_title).performClick();
        // Switching to the hot page fetches again, so the stranger's row is waited for rather than
        // read at once.
        TestServer.waitFor(() -> TestServer.row(list(main), "陌生主播") != null);
        main.sendBroadcast(new Intent(AppConstants.BROADCAST_RECEIVER_NAME).putExtra("relation", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestServer.row(list(main), "陌生主播"));
    }

    @Test
    public void tappingACardJoinsItsLiveAndTappingAnAnchorOpensTheProfile() throws Exception {
        for (int i = 1; i <= 6; i++) {
            goLive("1390005203" + i, "卡片主播" + i, "卡片直播" + i);
        }
        TestServer.signIn("13900052030");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        ListView list = list(main);
        TestServer.waitFor(() -> TestServer.row(list, "卡片主播6") != null);
        View card = null;
        View pair = null;
        // card keeps the first full-width row, while pair ends as the last row showing two cells.
        // With four full width (the value tearDown resets), lives 5 and 6 share that row, so its
        // right cell holds a live.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.oneitem) != null && card == null && row.findViewById(R.id.oneitem).isShown()) {
                card = row;
            } else if (row.findViewById(R.id.twoitem) != null && row.findViewById(R.id.twoitem).isShown()) {
                pair = row;
            }
        }

        // A full-width card opens the player with the room joined.
        card.findViewById(R.id.parentof_contentImg).performClick();
        // The card's nickname is matched back to the server's live, so the checks hold whichever
        // live came first.
        JoinRoom join = (JoinRoom) nextStarted(main, VideoPlayerActivity.class).getSerializableExtra("intent_join_room");
        LiveRoutes.Live live = liveOf(((TextView) card.findViewById(R.id.nickName)).getText().toString());
        assertEquals(live.info.get("liveid").getAsString(), join.getLiveinfo().getLiveid());
        // The join reply reports the live as living, with this user as its one viewer.
        assertEquals(1, join.getLiveinfo().getIsliving());
        assertEquals(1, join.getLiveinfo().getViewercount());
        card.findViewById(R.id.home_headImage_layout).performClick();
        assertEquals(live.uid, nextStarted(main, MemberInfoActivity.class).getIntExtra("uid", 0));

        // A half-width cell of a live that ended since the list came opens the end screen.
        LiveRoutes.Live ended = liveOf(((TextView) pair.findViewById(R.id.rightnickname)).getText().toString());
        // The live ends after the list was drawn, so the cell still offers it; the end screen
        // opening proves the tap learned of the end from the server and did not open the player.
        server.live.endLive(ended.info.get("liveid").getAsString());
        pair.findViewById(R.id.rightcontentimage).performClick();
        Intent end = nextStarted(main, LiveEndActivity.class);
        assertEquals(ended.info.get("liveid").getAsString(), end.getStringExtra("intent_live_id"));
        assertEquals(0, end.getIntExtra("intent_live_type", -1));
        assertEquals(ended.info.get("livedesc").getAsString(), end.getStringExtra("live_end_share_title"));
        pair.findViewById(R.id.right_nickName_layout).performClick();
        assertEquals(ended.uid, nextStarted(main, MemberInfoActivity.class).getIntExtra("uid", 0));
    }

    /** The last live of the user with the nickname. */
    private LiveRoutes.Live liveOf(String nickname) {
        LiveRoutes.Live found = null;
        synchronized (server) {
            for (LiveRoutes.Live live : server.live.lives.values()) {
                if (server.users.get(live.uid).get("nickname").getAsString().equals(nickname)) {
                    found = live;
                }
            }
        }
        return found;
    }

    @Test
    public void eachKindOfBannerOpensItsScreen() throws Exception {
        int member = server.account("phone:13900052041", "横幅上的人");
        synchronized (server) {
            // Banner kinds go by textdesc: kind 1 carries a web page url, and kind 3 carries a
            // member uid as text.
            server.home.banners.add(banner("1", "http://app.example/activity.html"));
            server.home.banners.add(banner("3", String.valueOf(member)));
        }
        // The live adds a third banner, of kind 2, beside the two listed ones, hence the count of
        // three awaited below.
        String live = goLive("13900052042", "横幅主播", "横幅直播");
        TestServer.signIn("13900052040");
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_banner_viewpager);
        TestServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        bannerOf(pager, "1").performClick();
        assertEquals("http://app.example/activity.html", nextStarted(main, WebViewActivity.class).getStringExtra("url"));
        bannerOf(pager, "3").performClick();
        assertEquals(member, nextStarted(main, MemberInfoActivity.class).getIntExtra("uid", 0));
        bannerOf(pager, "2").performClick();
        JoinRoom join = (JoinRoom) nextStarted(main, VideoPlayerActivity.class).getSerializableExtra("intent_join_room");
        assertEquals(live, join.getLiveinfo().getLiveid());
        server.live.endLive(live);
        // With the live ended, the same kind-2 banner now opens the end screen instead of the
        // player.
        bannerOf(pager, "2").performClick();
        assertEquals(live, nextStarted(main, LiveEndActivity.class).getStringExtra("intent_live_id"));
    }

    /**
     * Builds one banner entry as the server lists it: a picture url made from the kind, a 1080 by
     * 400 size, the kind in textdesc and the target in url.
     */
    private static JsonObject banner(String textdesc, String url) {
        JsonObject banner = new JsonObject();
        banner.addProperty("picurl", "http://app.example/banner" + textdesc + ".png");
        banner.addProperty("picwidth", 1080);
        banner.addProperty("picheight", 400);
        banner.addProperty("textdesc", textdesc);
        banner.addProperty("url", url);
        return banner;
    }

    /** The banner page of the kind, brought into view. */
    private static View bannerOf(ViewPager pager, String textdesc) {
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                Object tag = pager.getChildAt(i).getTag();
                if (tag instanceof HomeBannerlist && textdesc.equals(((HomeBannerlist) tag).getTextdesc())) {
                    return pager.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no banner " + textdesc);
    }

    /** The screen the app started next (waiting for the server's reply), checking its type. */
    private static Intent nextStarted(MainActivity main, Class<?> type) {
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
