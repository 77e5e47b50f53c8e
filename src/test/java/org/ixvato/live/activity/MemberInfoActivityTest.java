/*
 * Robolectric tests of MemberInfoActivity. They cover its header, its three lists (presents
 * received, follows, fans), paging with the load-more footer, pull-to-refresh, follow and
 * unfollow, a banned member, and report and block. Most tests create users and relations on the
 * server and sign in, then call openFromMyList. That method stores the opened screen and its list
 * in the profile and list fields, which the helpers text, row, rows and tapLoadMore read. List
 * positions are offset by two header items, and the count also includes one footer. Tests that
 * replace a server route put the previous route back in a finally block.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.ImRoutes;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A member's profile, reached as a user reaches it: the personal tab, my follows or my fans, a row.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    private final StandInServer server = TestServer.get();
    /**
     * Set by openFromMyList, or directly by a test; the instance helpers fail with a
     * NullPointerException if it is used before that.
     */
    private MemberInfoActivity profile;
    private ListView list;

    /** Signs in, starts the app and opens the first row of my follows (R.id.ll_follow) or fans. */
    private MemberInfoActivity openFromMyList(String phone, int listId) {
        TestServer.signIn(phone);
        // The personal tab is reached as a user would, by clicking the follows or fans entry
        // there.
        TestServer.personalTab().findViewById(listId).performClick();
        FollowFansBlackListActivity users = TestServer.openNext(FollowFansBlackListActivity.class);
        ListView rows = (ListView) users.findViewById(R.id.listview);
        // Waits until the adapter holds more than two items, then clicks position 1, which is
        // treated as the first user row.
        TestServer.waitFor(() -> rows.getAdapter().getCount() > 2);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        profile = TestServer.openNext(MemberInfoActivity.class);
        list = (ListView) profile.findViewById(R.id.mListView);
        // Returns only once the profile has loaded its user, so header assertions do not race the
        // request.
        TestServer.waitFor(() -> profile.user != null);
        return profile;
    }

    private int newUser(String nickname) {
        // newUser replies with a user object; only its uid is kept.
        return server.newUser(nickname).get("uid").getAsInt();
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The row at the list's data index (after the pull header and the profile header). */
    private MemberInfo row(int index) {
        // The two offsets are the pull header and the profile header; for example, row(0) reads
        // adapter position 2.
        return (MemberInfo) list.getItemAtPosition(index + 2);
    }

    private int rows() {
        // Subtracts the two headers and the load-more footer; for example, 10 present rows make
        // the adapter count 13.
        return list.getAdapter().getCount() - 3;
    }

    private void tapLoadMore() {
        ((View) ReflectionHelpers.getField(list, "footerContent")).performClick();
    }

    /**
     * findViewsWithText matches substrings and ignores case, so only a view whose text is exactly
     * equal is clicked; every match is assumed to be a TextView.
     */
    static void tapText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Returns the resource id the image's drawable was inflated from, which lets tests compare
     * follow icons by id.
     */
    static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A pull down from the top of the list, as a finger drags it. */
    static void pullDown(ListView list) {
        // Every event shares one timestamp, which is enough for the list's touch handling.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y=120 to y=500 in 20-pixel steps, twenty moves in all, making a 400-pixel
        // drag from the down point at y=100.
        for (int y = 120; y <= 500; y += 20) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    static String pullHeader(ListView list) {
        // The pull header's label is a private field, read by reflection to see whether it shows
        // the normal or the loading hint.
        return ((TextView) ReflectionHelpers.getField(list, "headerText")).getText().toString();
    }

    @Test
    public void profileShowsTheHeaderAndPagesThePresentsReceived() throws Exception {
        int anchor = newUser("主播甲");
        String liveid = server.live.publishLive(anchor, "").get("liveid").getAsString();
        // Fan i gives 20 - i roses, so 送礼0 gives 20 and 送礼10 gives 10; each fan first gets 100
        // coins to pay with.
        for (int i = 0; i < 11; i++) {
            int fan = newUser("送礼" + i);
            server.add(fan, "coinnum", 100);
            server.live.sendPresent(fan, liveid, "meigui", 20 - i);
        }
        TutuUsers me = TestServer.signIn("13900080001");
        // Following the anchor makes it appear in my follows list, which openFromMyList opens.
        server.home.follow(me.getUid(), anchor, true);

        openFromMyList("13900080001", R.id.ll_follow);
        assertEquals("主播甲", text(R.id.tv_userInfo));
        assertEquals("ID: " + anchor, text(R.id.tv_userId));
        // Only the signed-in user follows the anchor, so the fan count reads "1".
        assertEquals("1", text(R.id.tv_fans));
        assertEquals(String.valueOf(server.users.get(anchor).get("incomemoney").getAsInt()), text(R.id.tv_income));
        assertEquals(R.drawable.ic_followed, icon(profile.findViewById(R.id.iv_follow_status)));
        // The first page holds 10 of the 11 givers, led by the largest gift; the eleventh comes
        // after load-more.
        assertEquals(10, rows());
        assertEquals("送礼0", row(0).getUserinfo().getNickname());
        assertEquals("20", row(0).getPresentcount());

        tapLoadMore();
        TestServer.waitFor(() -> rows() == 11);
        assertEquals("送礼10", row(10).getUserinfo().getNickname());
        // Once the last page has arrived, the load-more footer hides.
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(list, "footerContent")).getVisibility());
    }

    @Test
    public void followAndFansTabsListAndPageTheMembersUsers() {
        int member = newUser("成员乙");
        for (int i = 0; i < 12; i++) {
            // The member follows 12 new users in order; the list shows the latest follow first, so
            // 被关注11 heads it and 被关注0 is last.
            server.home.follow(member, newUser("被关注" + i), true);
        }
        TutuUsers me = TestServer.signIn("13900080002");
        server.home.follow(me.getUid(), member, true);

        openFromMyList("13900080002", R.id.ll_follow);
        profile.findViewById(R.id.ll_follow).performClick();
        TestServer.waitFor(() -> rows() == 10);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.hint_2).getVisibility());
        assertEquals("被关注11", row(0).getUserinfo().getNickname());
        // Subtracting the first visible position turns adapter position 2 into a child index among
        // the views on screen.
        assertEquals(View.VISIBLE, list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.iv_user_level).getVisibility());
        tapLoadMore();
        TestServer.waitFor(() -> rows() == 12);
        assertEquals("被关注0", row(11).getUserinfo().getNickname());

        // The user's richlevel is set to 0 before the fans tab loads, so that row shows no level
        // icon.
        server.users.get(me.getUid()).addProperty("richlevel", 0);
        profile.findViewById(R.id.ll_fans).performClick();
        TestServer.waitFor(() -> rows() == 1);
        assertEquals(me.getNickname(), row(0).getUserinfo().getNickname());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.hint_3).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.iv_user_level).getVisibility());

        // Position 2 is the first fan, the signed-in user, whose own profile hides the follow
        // button.
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 0);
        MemberInfoActivity next = TestServer.openNext(MemberInfoActivity.class);
        assertEquals(me.getNickname(), ((TextView) next.findViewById(R.id.tv_userInfo)).getText().toString());
        assertEquals(View.GONE, next.findViewById(R.id.btn_follow).getVisibility());
    }

    @Test
    public void pullingDownRebindsTheHeaderAndARefusalStopsTheSpinnerToo() {
        int member = newUser("成员丙");
        TutuUsers me = TestServer.signIn("13900080003");
        server.home.follow(me.getUid(), member, true);
        openFromMyList("13900080003", R.id.ll_follow);

        // The member is renamed on the server only, so the header can show the new name only after
        // the pull refresh.
        server.users.get(member).addProperty("nickname", "改名丙");
        server.users.get(member).addProperty("sign", "新的签名");
        pullDown(list);
        TestServer.waitFor(() -> text(R.id.tv_userInfo).equals("改名丙"));
        assertEquals("新的签名", text(R.id.tv_userSign));
        assertEquals(profile.getString(R.string.xlistview_header_hint_normal), pullHeader(list));

        // route installs the handler and returns the previous one, which the finally block puts
        // back.
        StandInServer.Route userInfo = server.route("/user/getuserinfo.php", (p, b) -> {
            throw new StandInServer.Refusal(10500, "服务繁忙");
        });
        try {
            pullDown(list);
            // Right after the pull the header shows the loading hint; the refused request must
            // bring it back to normal.
            assertEquals(profile.getString(R.string.xlistview_header_hint_loading), pullHeader(list));
            TestServer.waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(profile.getString(R.string.xlistview_header_hint_normal), pullHeader(list));
        } finally {
            server.route("/user/getuserinfo.php", userInfo);
        }
    }

    @Test
    public void aReplyWithoutTheUserStillListsThePresentsAndARowOpensItsProfile() throws Exception {
        int anchor = newUser("主播卯");
        String liveid = server.live.publishLive(anchor, "").get("liveid").getAsString();
        int fan = newUser("送礼辰");
        server.add(fan, "coinnum", 100);
        server.live.sendPresent(fan, liveid, "meigui", 1);
        TestServer.signIn("13900080008");
        // The one-element array lets the lambda reach the previous route, so the wrapper forwards
        // each request and then strips "userinfo" from the reply.
        StandInServer.Route[] userInfo = new StandInServer.Route[1];
        userInfo[0] = server.route("/user/getuserinfo.php", (p, b) -> {
            JsonObject reply = (JsonObject) userInfo[0].handle(p, b);
            reply.remove("userinfo");
            return reply;
        });
        try {
            // Opened directly with a uid extra rather than through my lists.
            profile = TestServer.open(MemberInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("uid", anchor));
            list = (ListView) profile.findViewById(R.id.mListView);
            // The reply has no userinfo, so the test waits for the list adapter instead of
            // profile.user.
            TestServer.waitFor(() -> list.getAdapter() != null);
            assertEquals("送礼辰", row(0).getUserinfo().getNickname());
            list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 0);
            MemberInfoActivity next = TestServer.openNext(MemberInfoActivity.class);
            assertEquals("送礼辰", ((TextView) next.findViewById(R.id.tv_userInfo)).getText().toString());
        } finally {
            server.route("/user/getuserinfo.php", userInfo[0]);
        }
    }

    @Test
    public void aBannedUsersProfileShowsTheFooterAndNoActions() {
        int banned = newUser("封禁丁");
        // The member is given status -2 on the server before the profile is loaded.
        server.users.get(banned).addProperty("status", -2);
        TutuUsers me = TestServer.signIn("13900080004");
        server.home.follow(me.getUid(), banned, true);
        openFromMyList("13900080004", R.id.ll_follow);

        assertEquals(View.GONE, profile.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_msg).getVisibility());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(list, "footerContent")).getVisibility());
        assertNotNull(profile.emptyView.getParent());
        profile.findViewById(R.id.ll_follow).performClick();
        // Settle lets the follows request finish, so the empty results are final rather than not
        // yet loaded.
        TestServer.settle();
        assertEquals(View.GONE, profile.findViewById(R.id.hint_2).getVisibility());
        assertEquals(0, profile.adapter.getCount());
    }

    @Test
    public void followAndUnfollowFromTheHeader() {
        TutuUsers me = TestServer.signIn("13900080005");
        int fan = newUser("粉丝戊");
        // The fan follows me, so the profile opened from my fans first shows the plain follow
        // icon.
        server.home.follow(fan, me.getUid(), true);
        openFromMyList("13900080005", R.id.ll_fans);
        assertEquals(R.drawable.ic_follow, icon(profile.findViewById(R.id.iv_follow_status)));

        profile.findViewById(R.id.btn_follow).performClick();
        TestServer.waitFor(() -> icon(profile.findViewById(R.id.iv_follow_status)) == R.drawable.ic_follow_both);
        // After following back, the icon changes to the mutual one, the server's relation value
        // becomes 3, and the local follow list gains the fan.
        assertEquals(3, server.relation(me.getUid(), fan));
        TestServer.waitFor(() -> LiveDbUtils.getFollowlistUids(profile).containsKey(fan));

        profile.findViewById(R.id.btn_follow).performClick();
        // Unfollowing asks for confirmation, answered through tv_confirm in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> icon(profile.findViewById(R.id.iv_follow_status)) == R.drawable.ic_follow);
        assertEquals(1, server.relation(me.getUid(), fan));
        TestServer.waitFor(() -> !LiveDbUtils.getFollowlistUids(profile).containsKey(fan));
    }

    @Test
    public void followAndUnfollowFromAFansRow() {
        int member = newUser("成员己");
        int other = newUser("粉丝庚");
        server.home.follow(other, member, true);
        TutuUsers me = TestServer.signIn("13900080006");
        server.home.follow(me.getUid(), member, true);
        openFromMyList("13900080006", R.id.ll_follow);
        profile.findViewById(R.id.ll_fans).performClick();
        TestServer.waitFor(() -> rows() == 2);
        // The order of the two fans is not fixed, so the index of the other fan is found first.
        int index = row(0).getUserinfo().getUid() == other ? 0 : 1;
        View button = list.getChildAt(index + 2 - list.getFirstVisiblePosition()).findViewById(R.id.ll_follow);
        assertEquals(R.drawable.ic_follow, icon(button.findViewById(R.id.iv_follow_status)));

        button.performClick();
        TestServer.waitFor(() -> row(index).getUserinfo().getRelation() == 2);
        // The row view is looked up again after the change instead of reusing button, and the same
        // is done for the unfollow click.
        assertEquals(R.drawable.ic_followed, icon(list.getChildAt(index + 2 - list.getFirstVisiblePosition())
                .findViewById(R.id.iv_follow_status)));
        assertEquals(2, server.relation(me.getUid(), other));
        TestServer.waitFor(() -> LiveDbUtils.getFollowlistUids(profile).containsKey(other));

        list.getChildAt(index + 2 - list.getFirstVisiblePosition()).findViewById(R.id.ll_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> row(index).getUserinfo().getRelation() == 0);
        assertEquals(0, server.relation(me.getUid(), other));
        TestServer.waitFor(() -> !LiveDbUtils.getFollowlistUids(profile).containsKey(other));
    }

    @Test
    public void chatFromTheProfileThenReportAndBlockFromTheProfileCloseTheChat() throws Exception {
        TutuUsers me = TestServer.signIn("13900080007");
        JsonObject peer = server.newUser("聊天辛");
        int peerUid = peer.get("uid").getAsInt();
        server.home.follow(peerUid, me.getUid(), true);
        // The custom element carries the sender and receiver user objects next to the text "你好",
        // sent as a C2C message from the peer to me.
        JsonObject envelope = new JsonObject();
        envelope.add("from", server.users.get(peerUid));
        envelope.add("to", server.users.get(me.getUid()));
        server.im.sendAs(peerUid, "C2C", String.valueOf(me.getUid()), ImRoutes.textElem("你好"),
                ImRoutes.customElem(envelope.toString()));
        openFromMyList("13900080007", R.id.ll_fans);

        profile.findViewById(R.id.btn_msg).performClick();
        PrivateMessageActivity chat = TestServer.openNext(PrivateMessageActivity.class);
        assertEquals("聊天辛", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ListView messages = (ListView) chat.findViewById(R.id.mListView);
        // More than one child must be shown before the loop looks for the first row with an
        // avatar, which opens the peer's profile.
        TestServer.waitFor(() -> messages.getChildCount() > 1);
        View avatar = null;
        for (int i = 0; i < messages.getChildCount() && avatar == null; i++) {
            avatar = messages.getChildAt(i).findViewById(R.id.iv_user_avatar);
        }
        avatar.performClick();
        profile = TestServer.openNext(MemberInfoActivity.class);
        TestServer.waitFor(() -> profile.user != null);

        // "更多" opens a popup whose first entry reports the peer and whose second blocks them.
        tapText(profile, "更多");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_first).performClick();
        TestServer.waitFor(() -> profile.getString(R.string.reported).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(peerUid, server.live.reports.get(server.live.reports.size() - 1).get("bereportuid").getAsInt());
        // Reporting leaves the chat open; blocking, checked below, finishes it.
        assertFalse(chat.isFinishing());

        tapText(profile, "更多");
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_second).performClick();
        TestServer.waitFor(() -> profile.getString(R.string.blocked).equals(ShadowToast.getTextOfLatestToast()));
        // Blocking writes a server blacklist entry whose second value is 1.
        assertTrue(server.profile.blacks.get(me.getUid()).get(peerUid)[1] == 1);
        assertTrue(chat.isFinishing());
        TestServer.waitFor(() -> LiveDbUtils.getBlacklistUids(profile).containsKey(peerUid));
    }
}
