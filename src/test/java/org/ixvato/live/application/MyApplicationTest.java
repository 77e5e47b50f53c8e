/*
 * Tests what the application object does around a session. After sign-in it syncs the follow and
 * block lists into local tables and signs in to the IM, so private messages are broadcast. A
 * server reply with code 100007 sends a stale saved user to login. Signing out clears the current
 * user, opens login and keeps the next start signed out. Broadcasts are checked through
 * Robolectric's record of every intent the app has sent.
 */
package org.ixvato.live.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.activity.LoginActivity;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.cookie.UserSession;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.server.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Shared test server, obtained once for the class.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /**
     * True if any broadcast sent so far in this test had the action; the record covers the whole
     * test, not just the latest step.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void afterSignInTheRelationsAreSyncedAndTheImAnnouncesPrivateMessages() {
        TutuUsers me = TestServer.signIn("13900070001");
        int friend = server.newUser("朋友").get("uid").getAsInt();
        int pest = server.newUser("骚扰").get("uid").getAsInt();
        // The relations are made on the server only; the app has to fetch them into LiveDbUtils'
        // tables.
        server.home.follow(me.getUid(), friend, true);
        server.profile.black(me.getUid(), pest, true);

        TestServer.launch(MainActivity.class);
        MyApplication app = MyApplication.getInstance();
        // Waits until the sync at launch has stored both the followed and the blocked uid.
        TestServer.waitFor(() -> LiveDbUtils.getFollowlistUids(app).containsKey(friend)
                && LiveDbUtils.getBlacklistUids(app).containsKey(pest));

        // The IM is signed in with the live sign: a private message is announced.
        TestServer.sendPrivate(friend, me.getUid(), "你好");
        TestServer.waitFor(() -> broadcast("new_c2c_message"));

        // An unfollow made elsewhere reaches the local table at the next sync.
        server.home.follow(me.getUid(), friend, false);
        // A second sync must also remove the uid that is no longer followed, so the local table
        // mirrors the server rather than only adding to it.
        app.syncSysInfo(1);
        TestServer.waitFor(() -> !LiveDbUtils.getFollowlistUids(app).containsKey(friend));
    }

    @Test
    public void aReplyWithCode100007OpensTheLoginScreen() {
        // A saved user the server no longer knows: its first request is refused with 100007.
        TutuUsers stale = new TutuUsers();
        stale.setUid(1);
        // Saved straight through UserSession, without any sign-in, so the app starts with this
        // user.
        UserSession.getInstance().saveUser(RuntimeEnvironment.getApplication(), stale);

        TestServer.launch(MainActivity.class);
        // Waits for any started activity, because the refusal arrives asynchronously, then checks
        // that it is the login screen.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TestServer.openNext(LoginActivity.class);
    }

    @Test
    public void signingOutShowsTheLoginScreenAndTheNextStartGoesThere() {
        TestServer.signIn("13900070002");
        TestServer.personalTab().findViewById(R.id.tv_logout).performClick();

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK drops the signed-out session's screens from the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(MyApplication.getInstance().getCurrentUser());
        // Sign-out also sends a broadcast with the push library's receive action.
        assertTrue(broadcast("com.xiaomi.mipush.RECEIVE_MESSAGE"));

        // A new application object must also have no user, so sign-out cleared the saved session
        // as well.
        assertNull(TestServer.restartApp().getCurrentUser());
        TestServer.launch(LoginActivity.class);
    }
}
