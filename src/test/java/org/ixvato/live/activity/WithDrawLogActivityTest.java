/*
 * Builds a withdrawal history on the test server and checks how the log screen shows it; the
 * screen is opened from the withdraw screen's title-bar action. It shows a summary line of totals
 * and a paged list, newest first, with each entry's amount, account and review state. The fixture
 * gives the user 100 yuan of income, files eleven withdrawals of 1 to 11 yuan and reviews the two
 * newest. A drag past the end of the list loads the eleventh.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithDrawLogActivityTest {

    /**
     * Shared StandInServer; its live and money parts are called directly to set up the data the
     * screen reads.
     */
    private final StandInServer server = TestServer.get();

    /**
     * Reads a TextView in the row bound at an adapter position; the row must be laid out, or
     * findViewHolderForAdapterPosition returns null, which is why the test scrolls before reading
     * position 10.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theLogShowsTheTotalsAndEachWithdrawalWithItsStatePageByPage() throws Exception {
        TutuUsers me = TestServer.signIn("13810000401");
        String liveid = server.live.publishLive(me.getUid(), "收礼").get("liveid").getAsString();
        int fan = server.newUser("粉丝").get("uid").getAsInt();
        // Ten presents bought with 1000 coins give the user income worth 100 yuan, the sum of the
        // three numbers in the hint below.
        server.add(fan, "coinnum", 1000);
        server.live.sendPresent(fan, liveid, "paoche", 10);
        List<String> orders = new ArrayList<>();
        // Amounts 1 to 11 yuan in filing order, so orders.get(10) is the 11-yuan request and
        // orders.get(9) the 10-yuan one.
        for (int i = 1; i <= 11; i++) {
            orders.add(server.money.extraction(me.getUid(), String.valueOf(i), "pay@example.com", "13810000401", "张三")
                    .get("order_no").getAsString());
        }
        // Status 1 approves the 11 yuan; status 2 rejects the 10 yuan with a reason, which frees
        // that amount again.
        server.money.review(orders.get(10), "1", "");
        server.money.review(orders.get(9), "2", "支付宝账号有误");

        WithdrawActivity withdraw = TestServer.open(WithdrawActivity.class,
                MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_withdraw), WithdrawActivity.class));
        withdraw.findViewById(R.id.right_textview).performClick();
        WithDrawLogActivity log = TestServer.openNext(WithDrawLogActivity.class);
        RecyclerView list = (RecyclerView) log.findViewById(R.id.rv_list);
        // The first page holds ten of the eleven entries.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        TextView hint = (TextView) log.findViewById(R.id.tv_with_hint);
        // Worked totals: withdrawn 11 (approved); pending 1+2+...+9 = 45; available 100 - 11 - 45
        // = 44. The rejected 10 counts in none of them.
        TestServer.waitFor(() -> hint.getText().toString().equals("已提现 11 元，审核中 45 元，最多可提现 44 元"));

        // Newest first: position 0 is the approved 11, position 1 the rejected 10 and position 2
        // the pending 9.
        assertEquals("11", text(list, 0, R.id.tv_money));
        assertEquals("已通过", text(list, 0, R.id.tv_status));
        assertEquals("pay@example.com", text(list, 0, R.id.tv_alipayuser));
        assertEquals("已驳回", text(list, 1, R.id.tv_status));
        // Only a rejected entry shows its reason; for a pending one the reason view is gone.
        View reason = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_reason);
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertEquals("支付宝账号有误", ((TextView) reason).getText().toString());
        assertEquals("审核中", text(list, 2, R.id.tv_status));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_reason).getVisibility());

        // Drags up to five times while only the first page is loaded, settling after each drag so
        // the next-page request can finish; the loop stops as soon as the count changes.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == 10; i++) {
            MoneySteps.drag(list, 400);
            TestServer.settle();
        }
        TestServer.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling binds the last row so text() can find it: the oldest withdrawal, 1 yuan.
        list.scrollToPosition(10);
        TestServer.settle();
        assertEquals("1", text(list, 10, R.id.tv_money));
    }
}
