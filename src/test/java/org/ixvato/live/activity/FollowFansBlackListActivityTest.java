/*
 * Drives the follow, fans and blacklist list screen against the test server. Each test seeds
 * relations on StandInServer, signs in, and opens the screen from the personal tab, from the
 * settings screen or by a direct intent. It then checks the rows and the server's state. The
 * helpers share the screen and list fields, so opened or an explicit assignment must run before
 * rows, user, rowView or title. The list counts one non-user row before the users and one after;
 * the helpers hide these with index + 1 and count - 2.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * My follows and my fans from the personal tab, and the blacklist from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFansBlackListActivityTest {

    private final StandInServer server = TestServer.get();
    private MainActivity main;
    private FollowFansBlackListActivity screen;
    private ListView list;

    /**
     * Creates a user on the server and returns the uid read from the JSON it answers with.
     */
    private int newUser(String nickname) {
        return server.newUser(nickname).get("uid").getAsInt();
    }

    /** Starts the app signed in and opens the personal tab. */
    private void start(String phone) {
        TestServer.signIn(phone);
        main = TestServer.personalTab();
    }

    /**
     * Takes the activity the last click started and blocks until exactly rows users are listed, so
     * later assertions see a finished load rather than an empty list.
     */
    private void opened(int rows) {
        screen = TestServer.openNext(FollowFansBlackListActivity.class);
        list = (ListView) screen.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows() == rows);
    }

    private int rows() {
        return list.getAdapter().getCount() - 2;
    }

    private TutuUsers user(int index) {
        return (TutuUsers) list.getItemAtPosition(index + 1);
    }

    /**
     * Only rows on screen have child views, and getChildAt counts from the first visible position,
     * so the index is shifted by it.
     */
    private View rowView(int index) {
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void myFollowsPageAndARowOpensTheProfile() {
        TutuUsers me = TestServer.signIn("13900080101");
        // Twelve follows are two more than a first page of ten, so a second page must be loaded
        // through the footer.
        for (int i = 0; i < 12; i++) {
            server.home.follow(me.getUid(), newUser("关注" + i), true);
        }
        start("13900080101");
        main.findViewById(R.id.ll_follow).performClick();
        opened(10);
        assertEquals("我的关注", title());
        // The newest follow comes first: the last one made, 关注11, heads the list.
        assertEquals("关注11", user(0).getNickname());

        ((View) ReflectionHelpers.getField(list, "footerContent")).performClick();
        TestServer.waitFor(() -> rows() == 12);
        assertEquals("关注0", user(11).getNickname());

        // Position 1, not 0, because performItemClick takes adapter positions, which include the
        // leading row.
        list.performItemClick(rowView(0), 1, 0);
        MemberInfoActivity profile = TestServer.openNext(MemberInfoActivity.class);
        TestServer.waitFor(() -> profile.user != null);
        assertEquals("关注11", ((TextView) profile.findViewById(R.id.tv_userInfo)).getText().toString());
    }

    @Test
    public void followAndUnfollowAFanFromMyFans() {
        TutuUsers me = TestServer.signIn("13900080102");
        int fan = newUser("粉丝壬");
        // Only the fan follows, so the row reads relation 1 and offers the follow icon.
        server.home.follow(fan, me.getUid(), true);
        start("13900080102");
        main.findViewById(R.id.ll_fans).performClick();
        opened(1);
        assertEquals("我的粉丝", title());
        assertEquals("粉丝壬", user(0).getNickname());
        assertEquals(R.drawable.ic_follow, MemberInfoActivityTest.icon(rowView(0).findViewById(R.id.follow_status_img)));

        rowView(0).findViewById(R.id.linear).performClick();
        // Following back makes the relation 3 on the row and on the server. The personal tab's
        // follow count, still alive behind this screen, then reads 1.
        TestServer.waitFor(() -> user(0).getRelation() == 3);
        assertEquals(R.drawable.ic_follow_both, MemberInfoActivityTest.icon(rowView(0).findViewById(R.id.follow_status_img)));
        assertEquals(3, server.relation(me.getUid(), fan));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());

        // Unlike following, unfollowing asks first. Confirming brings the relation back to 1 and
        // the count to 0.
        rowView(0).findViewById(R.id.linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> user(0).getRelation() == 1);
        assertEquals(R.drawable.ic_follow, MemberInfoActivityTest.icon(rowView(0).findViewById(R.id.follow_status_img)));
        assertEquals(1, server.relation(me.getUid(), fan));
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());
    }

    @Test
    public void typeZeroListsTheUsersFans() {
        int member = newUser("成员丑");
        server.home.follow(newUser("粉丝寅"), member, true);
        TestServer.signIn("13900080104");
        // Opened by intent rather than from a tab, so the fields that opened would set are
        // assigned by hand.
        screen = TestServer.open(FollowFansBlackListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FollowFansBlackListActivity.class).putExtra("uid", member).putExtra("type", 0).putExtra("title", "粉丝"));
        list = (ListView) screen.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows() == 1);
        assertEquals("粉丝寅", user(0).getNickname());
    }

    @Test
    public void removingAUserFromTheBlacklistTakesTheRowAway() {
        TutuUsers me = TestServer.signIn("13900080103");
        int first = newUser("黑名单癸");
        int second = newUser("黑名单子");
        server.profile.black(me.getUid(), first, true);
        server.profile.black(me.getUid(), second, true);
        start("13900080103");
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity settings = TestServer.openNext(SettingActivity.class);
        // The settings screen must have stored both blacklisted uids locally before the list is
        // opened, so the test waits for that first.
        TestServer.waitFor(() -> LiveDbUtils.getBlacklistUids(settings).size() == 2);
        settings.findViewById(R.id.blacklist_tv).performClick();
        opened(2);
        assertEquals(settings.getString(R.string.blacklist), title());
        // The user blacklisted last comes first.
        assertEquals("黑名单子", user(0).getNickname());
        assertEquals("移除", ((TextView) rowView(0).findViewById(R.id.friends_list_guanzhu_textview)).getText().toString());

        // The row's 移除 button removes at once, with no confirm dialog. The row goes and the other
        // user moves up to index 0.
        rowView(0).findViewById(R.id.linear).performClick();
        TestServer.waitFor(() -> rows() == 1);
        assertEquals("黑名单癸", user(0).getNickname());
        // Once the user is removed, index 1 of the server's record for them no longer holds 1, and
        // the local blacklist drops the uid soon after.
        assertFalse(server.profile.blacks.get(me.getUid()).get(second)[1] == 1);
        TestServer.waitFor(() -> !LiveDbUtils.getBlacklistUids(screen).containsKey(second));
    }
}
