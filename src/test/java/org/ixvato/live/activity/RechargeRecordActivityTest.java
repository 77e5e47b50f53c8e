/*
 * Checks the recharge-record screen reached from the coin screen. Orders are seeded on the
 * StandInServer, the records screen opens from the coin screen's right button, and rows are read
 * from RecyclerView view holders. openRecords is the shared navigation for both tests, and after
 * data changes the tests wait with TestServer.waitFor or settle before reading rows.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    private final StandInServer server = TestServer.get();

    /** From the coin screen (opened from the personal tab), the records button. */
    private ActivityController<RechargeRecordActivity> openRecords() {
        MyCoinActivity coins = TestServer.open(MyCoinActivity.class,
                MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_myCoin), MyCoinActivity.class));
        coins.findViewById(R.id.right_textview).performClick();
        // The intent the button started goes through MoneySteps.started and is used to build the
        // records screen with setup().
        Intent next = MoneySteps.started(shadowOf(coins.getApplication()).getNextStartedActivity(), RechargeRecordActivity.class);
        return Robolectric.buildActivity(RechargeRecordActivity.class, next).setup();
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns only bound rows, so callers wait or scroll
        // first. An unbound row makes this line throw a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theRecordsShowEachOrderWithItsStateAndTheNextPageComesWhenScrolled() {
        TutuUsers user = TestServer.signIn("13810000101");
        List<JsonObject> orders = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Order i costs 600 + 100·i and brings 60 + 10·i coins, so index 11 brings 170. Only
            // that newest order is then marked paid.
            orders.add(server.money.order(user.getUid(), "alipay", 600 + i * 100, 60 + i * 10));
        }
        server.money.markPaid(orders.get(11).get("order_no").getAsString());

        RechargeRecordActivity records = openRecords().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.listview);
        // The first page holds ten rows, newest first: row 0 is order 11 (+170, paid) and row 1 is
        // order 10, still unpaid.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("+170", text(list, 0, R.id.coin_tv));
        assertEquals(orders.get(11).get("addtime").getAsString(), text(list, 0, R.id.time_tv));
        TextView paid = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status);
        assertEquals("已到账", paid.getText().toString());
        // A paid row has no left drawable, while an unpaid row has one and is not selected.
        assertNull(paid.getCompoundDrawables()[0]);
        TextView unpaid = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.status);
        assertEquals("未到账", unpaid.getText().toString());
        assertNotNull(unpaid.getCompoundDrawables()[0]);
        assertFalse(unpaid.isSelected());

        // Drags up to five times while the count is still ten, so a drag that misses the load is
        // retried. The second page brings the last two orders.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == 10; i++) {
            MoneySteps.drag(list, 400);
            TestServer.settle();
        }
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(11);
        TestServer.settle();
        // Row 11 is the oldest order (+60) and row 10 the next one (+70).
        assertEquals("+60", text(list, 11, R.id.coin_tv));
        assertEquals("+70", text(list, 10, R.id.coin_tv));
    }

    @Test
    public void anEmptyListTakesAScrollAndEachReturnToTheScreenShowsTheNewestOrders() {
        TutuUsers user = TestServer.signIn("13810000102");
        ActivityController<RechargeRecordActivity> controller = openRecords();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.listview);
        TestServer.settle();
        // A drag on the empty list must leave it empty without failing.
        MoneySteps.drag(list, 400);
        TestServer.settle();
        assertEquals(0, list.getAdapter().getItemCount());

        server.money.order(user.getUid(), "wx", 600, 60);
        // Each return through pause, stop, restart and resume reloads the newest orders: first one
        // row, then two with the newer +300 at the top.
        controller.pause().stop().restart().resume();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        server.money.order(user.getUid(), "wx", 3000, 300);
        controller.pause().stop().restart().resume();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("+300", text(list, 0, R.id.coin_tv));
    }
}
