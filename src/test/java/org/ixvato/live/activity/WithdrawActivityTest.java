/*
 * Exercises the withdraw screen against the test server. openWithdraw gives a fresh user income
 * through a live room and opens the screen from the personal tab; the tests then fill the form,
 * request a phone code and submit. Checks cover the shown income and maximum, the link to the
 * settlement page and the amount input filter. They also cover the server's refusals, the code
 * button's countdown and the prefilled account fields on a second visit. The withdraw field always
 * holds the most recently opened screen, which text() and type() act on.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    private final StandInServer server = TestServer.get();
    /**
     * Screen under test: set by openWithdraw and replaced when a test reopens it, so the helpers
     * follow the latest instance.
     */
    private WithdrawActivity withdraw;

    /** Signs in a user whose live earned beans (10 make 1 yuan), then opens the withdraw screen from the personal tab. */
    private TutuUsers openWithdraw(String phone, int beans) throws Exception {
        TutuUsers me = TestServer.signIn(phone);
        String liveid = server.live.publishLive(me.getUid(), "收礼").get("liveid").getAsString();
        int fan = server.newUser("粉丝").get("uid").getAsInt();
        server.add(fan, "coinnum", beans);
        // One present per 100 beans, so beans should be a multiple of 100: 300 gives three
        // presents, 300 beans and, at 10 beans a yuan, a 30 yuan maximum.
        server.live.sendPresent(fan, liveid, "paoche", beans / 100);
        withdraw = TestServer.open(WithdrawActivity.class,
                MoneySteps.started(MoneySteps.tapOnPersonalTab(R.id.ll_withdraw), WithdrawActivity.class));
        // The maximum label is filled from a server reply; waiting for it ensures the screen has
        // the income before a test types.
        TestServer.waitFor(() -> text(R.id.tv_max_money).length() > 0);
        return me;
    }

    private String text(int id) {
        return ((TextView) withdraw.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, which still runs the field's input filters and text watchers; the
     * amount test relies on that.
     */
    private void type(int id, String text) {
        ((EditText) withdraw.findViewById(id)).setText(text);
    }

    /** Fills the form and asks for the phone code; waits for the server's answer. */
    private void fillAndGetCode(String money, String phone) {
        type(R.id.et_money, money);
        type(R.id.et_alipay, "pay@example.com");
        type(R.id.et_username, "张三");
        type(R.id.et_phone, phone);
        withdraw.findViewById(R.id.bt_getcode).performClick();
        // Waits for the success toast, because the code request is answered asynchronously.
        TestServer.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawShowsTheIncomeAndSubmitsWithThePhoneCode() throws Exception {
        TutuUsers me = openWithdraw("13810000301", 300);
        assertEquals("300", text(R.id.tv_bean_num));
        assertEquals("最多可提现：30元", text(R.id.tv_max_money));

        withdraw.findViewById(R.id.tv_protocol).performClick();
        WebViewActivity page = TestServer.openNext(WebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/static/settlement.html"));

        fillAndGetCode("12.5", "13810000301");
        // Once the code is sent, the button switches to a 60-second countdown.
        assertEquals("发送中(60)", text(R.id.bt_getcode));
        // lastCode returns the code the server sent to that phone, so the submit passes
        // verification.
        type(R.id.et_phonecode, server.lastCode("13810000301"));
        withdraw.findViewById(R.id.bt_submit).performClick();
        TestServer.waitFor(() -> withdraw.isFinishing());
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // Reads the first recorded withdrawal, which the test expects to be its own, still at
        // status 0 as filed.
        JsonObject extraction = server.money.extractions.get(0);
        assertEquals(me.getUid(), extraction.get("uid").getAsInt());
        assertEquals("12.5", extraction.get("money").getAsString());
        assertEquals("pay@example.com", extraction.get("alipayuser").getAsString());
        assertEquals("张三", extraction.get("username").getAsString());
        assertEquals("0", extraction.get("status").getAsString());

        // Reopening with the same intent: the maximum drops by the 12.5 just requested (30 - 12.5
        // = 17.5), and the account, name and phone come back prefilled.
        withdraw = TestServer.open(WithdrawActivity.class, withdraw.getIntent());
        TestServer.waitFor(() -> text(R.id.tv_max_money).equals("最多可提现：17.5元"));
        assertEquals("pay@example.com", text(R.id.et_alipay));
        assertEquals("张三", text(R.id.et_username));
        assertEquals("13810000301", text(R.id.et_phone));
    }

    @Test
    public void theAmountKeepsTwoDecimalsAndNoLeadingZero() throws Exception {
        // 100 beans give a 10 yuan maximum.
        openWithdraw("13810000302", 100);
        // The amount keeps at most two decimals: a third digit is dropped, a lone point gets a
        // leading 0, and a digit after a leading 0 is refused.
        type(R.id.et_money, "12.345");
        assertEquals("12.34", text(R.id.et_money));
        type(R.id.et_money, ".");
        assertEquals("0.", text(R.id.et_money));
        type(R.id.et_money, "05");
        assertEquals("0", text(R.id.et_money));
    }

    @Test
    public void aRefusedWithdrawalShowsTheServersReasonAndStays() throws Exception {
        TutuUsers me = openWithdraw("13810000303", 100);
        // 10.01 is just over the 10 yuan maximum, so the server refuses, and its own message is
        // shown as a toast.
        fillAndGetCode("10.01", "13810000303");
        type(R.id.et_phonecode, server.lastCode("13810000303"));
        withdraw.findViewById(R.id.bt_submit).performClick();
        TestServer.waitFor(() -> "提现金额超过可提现金额".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.et_money, "10");
        // With a valid amount but a wrong code, the server refuses again; the screen stays open
        // and nothing is recorded for this user.
        type(R.id.et_phonecode, "0000");
        withdraw.findViewById(R.id.bt_submit).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertNull(server.money.extractions.stream().filter(e -> e.get("uid").getAsInt() == me.getUid()).findFirst().orElse(null));
    }

    @Test
    public void theCodeButtonAsksForAPhoneAndWaitsOutItsCountdown() throws Exception {
        openWithdraw("13810000304", 100);
        // Count of messages sent so far, so the later checks measure only this test's sends.
        int sent = server.outbox.size();
        // With no phone number entered, the button only shows a prompt and sends nothing.
        withdraw.findViewById(R.id.bt_getcode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        assertEquals(sent, server.outbox.size());

        fillAndGetCode("1", "13810000304");
        // Ten seconds into the 60-second countdown, a tap only reports the 50 seconds left and
        // sends no second code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        withdraw.findViewById(R.id.bt_getcode).performClick();
        assertEquals("验证码已发送，50秒后可重新获取", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        assertEquals(sent + 1, server.outbox.size());

        // 51 more seconds run past the end of the countdown; the label resets, and a tap sends a
        // new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("获取验证码", text(R.id.bt_getcode));
        withdraw.findViewById(R.id.bt_getcode).performClick();
        TestServer.waitFor(() -> server.outbox.size() == sent + 2);
    }
}
