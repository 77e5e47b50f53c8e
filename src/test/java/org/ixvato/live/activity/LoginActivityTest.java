/*
 * Robolectric tests that drive LoginActivity through each sign-in route against the server that
 * TestServer.get() returns. Each test launches the login screen and clicks a provider button. It
 * then plays back the provider's answer: for QQ, a result handed from StandInAuthActivity; for
 * WeChat, a pause, the app's WXEntryActivity, and a resume. Successful routes go through
 * mainScreenAfter, which checks that the screen finished, MainActivity opened and the signed-in
 * user was stored. Failure tests instead check for one "登陆失败！" toast, a dismissed loading dialog
 * and no current user.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.URL;

import com.tencent.tauth.StandInAuthActivity;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.WeiboHelper;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.ixvato.live.wxapi.WXEntryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The test reads and changes this server's state directly, such as its users map and
     * signIn.loginTypes.
     */
    private final StandInServer server = TestServer.get();
    /**
     * Used to pause and resume the login screen by hand, which is how these tests act out leaving
     * for WeChat and coming back.
     */
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    /**
     * Returns the visibility of the button's parent rather than of the button, so the result shows
     * whether the whole slot for that login option is laid out; the parent is assumed to be a
     * View.
     */
    private static int slot(Activity login, int button) {
        return ((View) login.findViewById(button).getParent()).getVisibility();
    }

    /** The signed-in user after the login screen closed and the main screen opened. */
    private TutuUsers mainScreenAfter(LoginActivity login) {
        // Waits until the login screen is finishing before expecting the next activity, so
        // openNext does not look too early.
        TestServer.waitFor(login::isFinishing);
        TestServer.openNext(MainActivity.class);
        TutuUsers me = MyApplication.getInstance().getCurrentUser();
        assertTrue(server.users.containsKey(me.getUid()));
        // The uid must also be saved under "mcc_uid" in the "mcc" preferences; a missing entry
        // reads as 0 and fails for any real uid.
        assertEquals(me.getUid(), login.getSharedPreferences("mcc", 0).getInt("mcc_uid", 0));
        return me;
    }

    @Test
    public void theLoginScreenShowsOnlyTheWaysTheServerOffers() {
        // The original list is kept so the finally block can put it back after the test narrows
        // it.
        String[] all = server.signIn.loginTypes;
        server.signIn.loginTypes = new String[]{"weixin", "phone"};
        try {
            // The app is restarted so it fetches the narrowed list, and the launch waits until
            // loginTypes is filled; without the wait the screen could be built before the types
            // arrive.
            MyApplication app = TestServer.restartApp();
            TestServer.waitFor(() -> app.loginTypes != null);
            LoginActivity login = TestServer.launch(LoginActivity.class);
            // QQ and Weibo (the blog button) are hidden because only "weixin" and "phone" are
            // offered; the message button is the phone route.
            assertEquals(View.GONE, slot(login, R.id.activity_login_qq_button));
            assertEquals(View.GONE, slot(login, R.id.activity_login_blog_button));
            assertEquals(View.VISIBLE, slot(login, R.id.activity_login_wechat_button));
            assertEquals(View.VISIBLE, slot(login, R.id.activity_login_message_button));
        } finally {
            server.signIn.loginTypes = all;
        }
    }

    @Test
    public void signsInWithQq() {
        LoginActivity login = TestServer.launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_qq_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is the latest dialog shown, and its text view reads "登陆中..." while
        // the QQ answer is pending.
        assertEquals("登陆中...", ((TextView) loading.findViewById(R.id.text)).getText().toString());

        // The QQ stand-in's authorization screen answers; its answer goes back to the login screen.
        StandInAuthActivity qq = TestServer.openNext(StandInAuthActivity.class);
        // Hands the authorization screen's result code and result intent to the login screen as
        // the answer to the intent that started it.
        shadowOf(login).receiveResult(qq.getIntent(), shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        TutuUsers me = mainScreenAfter(login);
        assertFalse(loading.isShowing());
        // A QQ account gets a nickname built from its uid; for example, uid 1001 gives "用户1001".
        assertEquals("用户" + me.getUid(), me.getNickname());
    }

    @Test
    public void signsInWithWeChat() {
        LoginActivity login = TestServer.launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_wechat_button).performClick();
        // WeChat comes to the front and answers through the app's WXEntryActivity.
        instrumentation.callActivityOnPause(login);
        WXEntryActivity wechat = TestServer.openNext(WXEntryActivity.class);
        assertTrue(wechat.isFinishing());
        // The resume is what lets the login screen act on the answer that WXEntryActivity
        // delivered while it was paused.
        instrumentation.callActivityOnResume(login);

        // The nickname comes from WeChat's userinfo, reached with the token of its access_token call.
        assertTrue(mainScreenAfter(login).getNickname().startsWith("微信用户"));
    }

    @Test
    public void anExpiredWeChatCodeFailsTheLogin() throws Exception {
        LoginActivity login = TestServer.launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_wechat_button).performClick();
        instrumentation.callActivityOnPause(login);
        // Peeks, without consuming, so that openNext can still open the same WXEntryActivity
        // below; the intent carries the code as the "wx_code" extra.
        Intent answer = shadowOf(login.getApplication()).peekNextStartedActivity();
        // The code was exchanged once already, so WeChat answers the app's exchange with an error.
        new URL(System.getProperty("live.server") + "/sns/oauth2/access_token?code=" + answer.getStringExtra("wx_code")).openStream().close();
        TestServer.openNext(WXEntryActivity.class);
        instrumentation.callActivityOnResume(login);

        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // After the first toast, settle lets any remaining work run, so the count check proves the
        // failure is reported exactly once.
        TestServer.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("登陆失败！", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getInstance().getCurrentUser());
    }

    @Test
    public void signsInWithWeibo() {
        LoginActivity login = TestServer.launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_blog_button).performClick();
        // Weibo needs no answer step here; the sign-in completes from the click alone.
        mainScreenAfter(login);
        assertEquals(login.getSharedPreferences("stand_in_weibo", 0).getString("uid", null),
                WeiboHelper.readToken(login).getUid());
    }

    @Test
    public void anUnfinishedAuthorizationFailsTheLoginAndStaysOnTheLoginScreen() {
        LoginActivity login = TestServer.launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_qq_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        StandInAuthActivity qq = TestServer.openNext(StandInAuthActivity.class);
        // A cancelled result with no data is what an unfinished QQ authorization looks like to the
        // login screen.
        shadowOf(login).receiveResult(qq.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("登陆失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());

        // Back from WeChat without its answer.
        ShadowToast.reset();
        login.findViewById(R.id.activity_login_wechat_button).performClick();
        loading = ShadowDialog.getLatestDialog();
        instrumentation.callActivityOnPause(login);
        // Pausing and resuming with no WXEntryActivity in between means no answer came back, which
        // the screen treats as a failed login.
        instrumentation.callActivityOnResume(login);
        assertEquals("登陆失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // Leaving the screen and coming back later fails nothing more.
        instrumentation.callActivityOnPause(login);
        instrumentation.callActivityOnResume(login);
        // The second round trip adds no toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());

        assertFalse(login.isFinishing());
        assertNull(MyApplication.getInstance().getCurrentUser());
    }
}
