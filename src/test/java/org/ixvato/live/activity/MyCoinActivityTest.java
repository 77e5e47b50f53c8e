/*
 * Exercises the coin top-up screen. openCoins signs in, sets a balance on the server and builds
 * MyCoinActivity from the intent the personal tab starts, then waits for its three packages. buy
 * taps a package and confirms the pay dialog until a new screen is started. pay runs the Ping++
 * PaymentActivity from that intent and hands its result back to the coin screen, which is paused
 * meanwhile. controller and coins must be set, by openCoins or the live-room test, before buy or
 * pay, and PaymentActivity.nextResult picks the payment outcome.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCoinActivityTest {

    private final StandInServer server = TestServer.get();
    /**
     * Drives the coin screen's lifecycle; pay pauses and resumes it around the payment.
     */
    private ActivityController<MyCoinActivity> controller;
    private MyCoinActivity coins;

    /** Signs in, starts the app and opens the coin screen from the personal tab. */
    private TutuUsers openCoins(String phone, int coinnum) {
        TutuUsers user = TestServer.signIn(phone);
        // Sets the starting balance. The refresh test shows that add sums onto an existing value:
        // 50 + 300 = 350.
        server.add(user.getUid(), "coinnum", coinnum);
        Intent next = MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_myCoin), MyCoinActivity.class);
        controller = Robolectric.buildActivity(MyCoinActivity.class, next).setup();
        coins = controller.get();
        RecyclerView list = (RecyclerView) coins.findViewById(R.id.recyclerview);
        // The screen loads its packages asynchronously, and three rows mean the list is ready.
        TestServer.waitFor(() -> list.getChildCount() == 3);
        return user;
    }

    private String balance() {
        return ((TextView) coins.findViewById(R.id.tv_coin_num)).getText().toString();
    }

    /** Taps a package, then OK in the pay dialog (after choosing weixin when asked); returns the dialog. */
    private View buy(int row, boolean weixin) {
        RecyclerView list = (RecyclerView) coins.findViewById(R.id.recyclerview);
        // getChildAt picks the on-screen child; with three short rows, the child index equals the
        // package position.
        list.getChildAt(row).findViewById(R.id.layout).performClick();
        // The pay dialog is the most recently shown dialog, and its decor view holds the pay-way
        // choices.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (weixin) {
            dialog.findViewById(R.id.way_weixin).performClick();
        }
        // Without the weixin tap the dialog uses its default way, which the unpaid test shows
        // charges alipay.
        dialog.findViewById(R.id.payway_ok).performClick();
        // Peeks rather than takes, so pay can still read the started payment intent.
        TestServer.waitFor(() -> shadowOf(coins.getApplication()).peekNextStartedActivity() != null);
        return dialog;
    }

    /** Runs the Ping++ screen the app started and brings its result back, as the system does. */
    private JsonObject pay() {
        Intent charge = shadowOf(coins.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        // Pausing before the payment and resuming after mirrors the payment screen covering the
        // coin screen, so the result is handled at the point in the lifecycle where it would
        // arrive on a device.
        controller.pause();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // The payment screen's result code and intent are delivered to the coin screen as its
        // activity result.
        shadowOf(coins).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        controller.resume();
        // The charge JSON the app passed to the payment screen, read so tests can check the order
        // it created.
        return JsonParser.parseString(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getAsJsonObject();
    }

    @Test
    public void theCoinScreenShowsTheBalanceAndThePackagesAndAPullReadsTheBalanceAgain() {
        TutuUsers user = openCoins("13810000001", 50);
        RecyclerView list = (RecyclerView) coins.findViewById(R.id.recyclerview);
        assertEquals("50", balance());
        // Package 0 is 60 coins for 6元 and package 2 is 980 for 98元.
        assertEquals("60", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coin_item)).getText());
        assertEquals("6元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price_item)).getText());
        assertEquals("980", ((TextView) list.getChildAt(2).findViewById(R.id.tv_coin_item)).getText());
        assertEquals("98元", ((TextView) list.getChildAt(2).findViewById(R.id.tv_price_item)).getText());

        server.add(user.getUid(), "coinnum", 300);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) coins.findViewById(R.id.swipeRefreshLayout);
        // A pull reloads the balance: 50 plus the 300 added gives 350, and the spinner stops once
        // the reply has landed.
        MoneySteps.pullDown(refresh);
        TestServer.waitFor(() -> balance().equals("350"));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aRechargeLeftUnpaidAddsNoCoinsAndSaysItFailed() {
        TutuUsers user = openCoins("13810000002", 0);
        // Row 1 with the default way; both ways show because the server allows alipay and wxpay.
        View dialog = buy(1, false);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.way_zhifubao).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.way_weixin).getVisibility());

        // No nextResult is set here, and the app reports the payment screen's outcome as failed.
        JsonObject charge = pay();
        String orderNo = charge.get("order_no").getAsString();
        // The order number in the charge matches the server's last order for this user.
        assertEquals(orderNo, server.money.lastOrderNo(user.getUid()));
        JsonObject order = server.money.orders.get(0);
        assertEquals("alipay", order.get("channel").getAsString());
        assertEquals(3000, order.get("amount").getAsInt());
        // The order stays at status "0", and no coins are credited, either on screen or on the
        // server.
        assertEquals("0", order.get("status").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", balance());
        assertEquals(0, server.users.get(user.getUid()).get("coinnum").getAsInt());
    }

    @Test
    public void aPaidRechargeShowsTheCoinsAdded() {
        openCoins("13810000003", 20);
        buy(0, false);
        // Set before pay so the payment screen reports success; package 0 adds 60 to 20, giving
        // 80.
        PaymentActivity.nextResult = "success";
        pay();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("80", balance());
    }

    @Test
    public void aCancelledPaymentSaysNothingAndAnInvalidOneSaysTheErrorIsUnknown() {
        openCoins("13810000006", 10);
        buy(0, false);
        // A cancel shows no toast at all. The second purchase picks weixin and ends invalid, which
        // gets the unknown-error message.
        PaymentActivity.nextResult = "cancel";
        pay();
        assertNull(ShadowToast.getLatestToast());
        buy(0, true);
        PaymentActivity.nextResult = "invalid";
        pay();
        assertEquals("支付出现未知错误", ShadowToast.getTextOfLatestToast());
        // Neither outcome changes the balance of 10.
        assertEquals("10", balance());
    }

    @Test
    public void onlyThePayWaysTheServerAllowsShowAndTheShownOneIsCharged() {
        // Only wxpay is offered, so the alipay way hides and the charge uses channel wx even
        // though no way was tapped.
        server.money.payTypes = new String[]{"wxpay"};
        try {
            TutuUsers user = openCoins("13810000004", 0);
            View dialog = buy(0, false);
            assertEquals(View.GONE, dialog.findViewById(R.id.way_zhifubao).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.way_weixin).getVisibility());
            assertEquals("wx", pay().get("channel").getAsString());
            assertNotNull(server.money.lastOrderNo(user.getUid()));
        } finally {
            // Puts both pay ways back so tests run later see them again.
            server.money.payTypes = new String[]{"alipay", "wxpay"};
        }
    }

    @Test
    public void fromTheLiveRoomTheCoinScreenReturnsItsResultAfterPaying() throws Exception {
        // An anchor publishes a live, and the signed-in viewer enters the room from the main
        // screen's live card.
        int anchor = server.newUser("主播乙").get("uid").getAsInt();
        String liveid = server.live.publishLive(anchor, "充值").get("liveid").getAsString();
        TestServer.signIn("13810000005");
        MainActivity main = TestServer.launch(MainActivity.class);
        TestServer.tapLiveCard(main, liveid);
        VideoPlayerActivity room = TestServer.openNext(VideoPlayerActivity.class);
        TestServer.settle();

        room.findViewById(R.id.ll_charge).performClick();
        // The room's charge button starts the coin screen, which is built from that intent so its
        // result can go back to the room.
        Intent next = MoneySteps.started(shadowOf(room.getApplication()).getNextStartedActivity(), MyCoinActivity.class);
        controller = Robolectric.buildActivity(MyCoinActivity.class, next).setup();
        coins = controller.get();
        RecyclerView list = (RecyclerView) coins.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> list.getChildCount() == 3);
        buy(0, false);
        pay();
        // Even after a failed payment, a coin screen opened from a room finishes with RESULT_OK.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(coins.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coins).getResultCode());
        // Delivering that result to the room leaves the room open.
        shadowOf(room).receiveResult(next, shadowOf(coins).getResultCode(), shadowOf(coins).getResultIntent());
        assertFalse(room.isFinishing());
    }

}
