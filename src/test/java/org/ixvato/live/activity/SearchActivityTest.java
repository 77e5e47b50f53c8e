/*
 * Checks user search reached from the home tab's search icon. A keyword is typed and submitted,
 * then rows are found by their text and read for their follow icon. Follow taps go to the
 * StandInServer, and the tests wait for an icon or the row count to change before checking the
 * server's relation. Every row lookup idles the main looper first so adapter changes are laid out,
 * and rows() counts only result rows, without the list's header and footer.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching users from the home tab; a tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SearchActivityTest {

    private final StandInServer server = TestServer.get();

    private SearchActivity openSearch() {
        MainActivity main = TestServer.open(MainActivity.class, new Intent());
        main.findViewById(R.id.searchImg).performClick();
        return TestServer.openNext(SearchActivity.class);
    }

    private static void search(SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_img).performClick();
    }

    private static ListView list(SearchActivity search) {
        return (ListView) search.findViewById(R.id.listview);
    }

    /** The row that shows the text, or null. */
    private static View row(SearchActivity search, String text) {
        // Idles first so a reply that changed the adapter is laid out before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return TestServer.row(list(search), text);
    }

    private static int followIcon(View row) {
        // Reads which drawable resource the icon was created from, so tests can compare icons with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.follow_status_img)).getDrawable()).getCreatedFromResId();
    }

    private static int rows(SearchActivity search) {
        // The adapter count includes the list's header and footer views, so both are subtracted to
        // leave only result rows.
        return list(search).getAdapter().getCount() - list(search).getHeaderViewsCount() - list(search).getFooterViewsCount();
    }

    @Test
    public void findsUsersWithTheirFollowStateAndFollowsAndUnfollowsFromARow() {
        TutuUsers me = TestServer.signIn("13900053001");
        int followed = server.account("phone:13900053002", "寻人甲");
        int other = server.account("phone:13900053003", "寻人乙");
        // The user follows 甲 and 乙 follows the user, so 甲 shows the followed icon and 乙 the plain
        // follow icon.
        server.home.follow(me.getUid(), followed, true);
        server.home.follow(other, me.getUid(), true);
        SearchActivity search = openSearch();

        search(search, "寻人");
        TestServer.waitFor(() -> row(search, "寻人乙") != null);
        assertEquals(R.drawable.ic_followed, followIcon(row(search, "寻人甲")));
        assertEquals(R.drawable.ic_follow, followIcon(row(search, "寻人乙")));

        // Following one who follows me makes the two follow each other.
        row(search, "寻人乙").findViewById(R.id.linear).performClick();
        TestServer.waitFor(() -> followIcon(row(search, "寻人乙")) == R.drawable.ic_follow_both);
        assertEquals(3, server.relation(me.getUid(), other));

        // Unfollowing asks first.
        row(search, "寻人甲").findViewById(R.id.linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unfollow tap opens a confirm dialog. After its confirm button is pressed, the icon
        // returns to follow and the relation reads 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> followIcon(row(search, "寻人甲")) == R.drawable.ic_follow);
        assertEquals(0, server.relation(me.getUid(), followed));
    }

    @Test
    public void twoRowsFollowedBeforeTheFirstReplyBothShowFollowed() {
        TestServer.signIn("13900053300");
        server.account("phone:13900053301", "连关甲");
        server.account("phone:13900053302", "连关乙");
        SearchActivity search = openSearch();
        search(search, "连关");
        TestServer.waitFor(() -> row(search, "连关乙") != null);
        // The second row is tapped before the first row's reply lands.
        View second = row(search, "连关乙").findViewById(R.id.linear);
        row(search, "连关甲").findViewById(R.id.linear).performClick();
        second.performClick();
        TestServer.waitFor(() -> followIcon(row(search, "连关甲")) == R.drawable.ic_followed
                && followIcon(row(search, "连关乙")) == R.drawable.ic_followed);
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchShowsTheNoResultText() {
        TestServer.signIn("13900053010");
        SearchActivity search = openSearch();
        // An empty keyword gets a toast instead of a result list.
        search(search, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        search(search, "没有这个名字的人");
        // A keyword with no match shows the no_friend view and hides the list.
        TestServer.waitFor(() -> search.findViewById(R.id.no_friend).isShown());
        assertFalse(list(search).isShown());
    }

    @Test
    public void moreResultsLoadAtTheEndAndANewSearchStartsFromTheFirstPage() {
        for (int i = 10; i <= 21; i++) {
            // Creates twelve accounts, 翻页客10 to 翻页客21, with phones 13900053110 to 13900053121, so
            // the results fill one page of ten plus two more rows.
            server.account("phone:139000531" + i, "翻页客" + i);
        }
        TestServer.signIn("13900053100");
        SearchActivity search = openSearch();
        search(search, "翻页客");
        TestServer.waitFor(() -> row(search, "翻页客10") != null);
        assertEquals(10, rows(search));

        // The footer is found by its normal hint text, and clicking its parent loads the next
        // page, bringing the rows to 12.
        View more = TestServer.withText(list(search), search.getString(R.string.xlistview_footer_hint_normal));
        ((View) more.getParent()).performClick();
        TestServer.waitFor(() -> rows(search) == 12);
        assertNotNull(row(search, "翻页客21"));

        // Submitting the same keyword again starts from the first page: ten rows, with 翻页客10
        // present and 翻页客21 gone.
        search.findViewById(R.id.search_img).performClick();
        TestServer.waitFor(() -> rows(search) == 10);
        assertNotNull(row(search, "翻页客10"));
        assertNull(row(search, "翻页客21"));
    }

    @Test
    public void aRowOpensTheProfileAndBackClosesTheScreen() {
        int uid = server.account("phone:13900053201", "看资料的人");
        TestServer.signIn("13900053200");
        SearchActivity search = openSearch();
        search(search, "看资料的人");
        TestServer.waitFor(() -> row(search, "看资料的人") != null);

        View row = row(search, "看资料的人");
        // getPositionForView gives the row's list position including the header, so the click
        // carries the position the list expects. The started intent targets MemberInfoActivity
        // with the account's uid.
        list(search).performItemClick(row, list(search).getPositionForView(row), 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getIntExtra("uid", 0));

        // The back button finishes the search screen.
        search.findViewById(R.id.returnhome).performClick();
        assertTrue(search.isFinishing());
    }
}
