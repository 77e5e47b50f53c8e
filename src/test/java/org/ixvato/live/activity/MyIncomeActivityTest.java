/*
 * Checks the income screen against presents recorded on the server. Twelve fans each send the
 * signed-in user's live a different number of meigui presents. The screen, opened from the
 * personal tab, then shows the bean total and a ranked contributor list loaded ten at a time. row
 * and text read a RecyclerView row by adapter position, which only works for rows that are laid
 * out.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    private final StandInServer server = TestServer.get();

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // read only rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void myIncomeShowsTheBeansAndTheRankedContributorsPageByPageAndARowOpensTheProfile() throws Exception {
        TutuUsers me = TestServer.signIn("13810000201");
        String liveid = server.live.publishLive(me.getUid(), "收礼").get("liveid").getAsString();
        int top = 0;
        // Fan i sends i presents, so fan 12 gives the most, and top ends holding fan 12's uid.
        for (int i = 1; i <= 12; i++) {
            int fan = server.newUser("粉丝" + i).get("uid").getAsInt();
            server.add(fan, "coinnum", 100);
            server.live.sendPresent(fan, liveid, "meigui", i);
            top = fan;
        }

        MyIncomeActivity income = TestServer.open(MyIncomeActivity.class,
                MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_my_income), MyIncomeActivity.class));
        RecyclerView list = (RecyclerView) income.findViewById(R.id.rv_list);
        // The first page holds ten contributors.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // 78 equals 1 + 2 + … + 12, the number of presents sent.
        assertEquals("78", ((TextView) income.findViewById(R.id.tv_dou)).getText().toString());
        assertEquals("粉丝12", text(list, 0, R.id.nickName));
        assertEquals("12", text(list, 0, R.id.rankNum));
        // The top three ranks show a medal drawable and empty rank text. From rank 4 on the number
        // shows, so row 3 is fan 9 (after 12, 11 and 10).
        assertEquals("", text(list, 0, R.id.rank));
        assertEquals(R.drawable.ic_top_1, shadowOf(row(list, 0).findViewById(R.id.rank).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_top_3, shadowOf(row(list, 2).findViewById(R.id.rank).getBackground()).getCreatedFromResId());
        assertEquals("4", text(list, 3, R.id.rank));
        assertEquals("粉丝9", text(list, 3, R.id.nickName));
        assertEquals(View.GONE, income.findViewById(R.id.ll_null).getVisibility());

        // Drags upward until the next page arrives, at most five tries; that page brings the count
        // to 12.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == 10; i++) {
            MoneySteps.drag(list, 400);
            TestServer.settle();
        }
        assertEquals(12, list.getAdapter().getItemCount());
        // Scrolling back lays out row 0 again so row() can find it.
        list.scrollToPosition(0);
        TestServer.settle();

        row(list, 0).findViewById(R.id.ll_item).performClick();
        MemberInfoActivity profile = TestServer.openNext(MemberInfoActivity.class);
        assertEquals(top, profile.getIntent().getIntExtra("uid", 0));
    }

    @Test
    public void noContributorsShowTheEmptyView() {
        TestServer.signIn("13810000202");
        MyIncomeActivity income = TestServer.open(MyIncomeActivity.class,
                MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_my_income), MyIncomeActivity.class));
        TestServer.waitFor(() -> income.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) income.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
