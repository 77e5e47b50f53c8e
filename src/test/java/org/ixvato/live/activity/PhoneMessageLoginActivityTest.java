/*
 * Covers SMS sign-in. sendCode types a number, taps send and returns once the button is disabled,
 * which is when the countdown has started. The tests read server.lastCode to get the right code
 * and compare server.outbox sizes to show that a tap sent nothing.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneMessageLoginActivityTest {

    private final StandInServer server = TestServer.get();

    private static TextView view(PhoneMessageLoginActivity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    /** Types the number and taps "send code"; returns once the server's reply started the countdown. */
    private static TextView sendCode(PhoneMessageLoginActivity screen, String phone) {
        view(screen, R.id.phonenum).setText(phone);
        TextView send = view(screen, R.id.sendauthnum);
        send.performClick();
        // The javadoc ties the disabled button to the server's reply, so waiting on it orders the
        // later steps after the request.
        TestServer.waitFor(() -> !send.isEnabled());
        return send;
    }

    @Test
    public void signsInWithTheCodeTheServerSentBySms() {
        LoginActivity login = TestServer.launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_message_button).performClick();
        PhoneMessageLoginActivity screen = TestServer.openNext(PhoneMessageLoginActivity.class);
        assertEquals("手机号登录", view(screen, R.id.tv_title).getText().toString());

        TextView send = sendCode(screen, "13900040101");
        // The countdown starts at 60.
        assertEquals("发送中(60)", send.getText().toString());
        // Uses the code the server last issued for this number.
        view(screen, R.id.phoneauthnum).setText(server.lastCode("13900040101"));
        screen.findViewById(R.id.login_textview).performClick();

        // The screen finishes on success; the main screen then opens and the login screen finishes
        // too.
        TestServer.waitFor(screen::isFinishing);
        TestServer.openNext(MainActivity.class);
        assertTrue(login.isFinishing());
        TutuUsers me = MyApplication.getInstance().getCurrentUser();
        // A new user's nickname is its phone number.
        assertEquals("13900040101", me.getNickname());
        // The uid is saved in the "mcc" preferences under mcc_uid.
        assertEquals(me.getUid(), screen.getSharedPreferences("mcc", 0).getInt("mcc_uid", 0));
    }

    @Test
    public void anEmptyOrMalformedNumberGetsTheScreensMessageAndNoRequest() {
        PhoneMessageLoginActivity screen = TestServer.open(PhoneMessageLoginActivity.class, new Intent());
        int sent = server.outbox.size();
        screen.findViewById(R.id.sendauthnum).performClick();
        // First tap, with the field empty.
        assertEquals("您输入的手机号格式错误！", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next assertion sees only the second tap's message.
        ShadowToast.reset();
        // The right length, but the screen's format check rejects it.
        view(screen, R.id.phonenum).setText("12812345678");
        screen.findViewById(R.id.sendauthnum).performClick();
        assertEquals("您输入的手机号格式错误！", ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        // Settling first lets any queued request go out; an unchanged outbox size means neither
        // tap sent one.
        assertEquals(sent, server.outbox.size());
    }

    @Test
    public void theSendButtonCountsDownAndTakesNoTapsUntilTheEnd() {
        PhoneMessageLoginActivity screen = TestServer.open(PhoneMessageLoginActivity.class, new Intent());
        TextView send = sendCode(screen, "13900040102");
        int sent = server.outbox.size();
        // Ten seconds in, the label counts in the fifties, and a tap then sends nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(send.getText().toString().matches("发送中\\(5\\d\\)"));
        send.performClick();
        TestServer.settle();
        assertEquals(sent, server.outbox.size());

        // 51 more seconds, 61 in all, passes the 60-second countdown; the label and taps come
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void aWrongCodeShowsTheServersRefusal() {
        PhoneMessageLoginActivity screen = TestServer.open(PhoneMessageLoginActivity.class, new Intent());
        sendCode(screen, "13900040103");
        // A code the server never sent.
        view(screen, R.id.phoneauthnum).setText("0000");
        screen.findViewById(R.id.login_textview).performClick();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        TestServer.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Exactly one toast, the server's refusal; no user is signed in and no screen starts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
