package org.ixvato.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.cookie.UserSession;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.server.StandInServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server for the tests, started once, with live.server pointing at it, and the few
 * steps every test takes: wait for replies, sign in, open the screen the app started.
 */
public final class TestServer {

    private static StandInServer server;

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = new StandInServer();
                System.setProperty("live.server", server.start());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (requests go over real sockets). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies in flight arrive: runs the main looper for a while of real time. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in by phone through LiveApi, as the phone sign-in screen does, and saves the user. */
    public static TutuUsers signIn(String phone) {
        final MyApplication app = MyApplication.getInstance();
        final TutuUsers[] user = new TutuUsers[1];
        LiveApi.getInstance().fetchVerifyCode(app, phone, new ApiCallback<String>(app) {
            @Override
            public void onSuccess(String response) {
                user[0] = new TutuUsers();
            }
        });
        waitFor(() -> user[0] != null);
        user[0] = null;
        LiveApi.getInstance().loginByPhoneSms(app, phone, get().lastCode(phone), new ApiCallback<TutuUsers>(app) {
            @Override
            public void onSuccess(TutuUsers response) {
                user[0] = response;
                UserSession.getInstance().saveUser(app, response);
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Opens (create, start, resume, visible) a screen for the intent, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the next screen the app asked to start (in the order asked), checking its type. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return open(type, next);
    }
}
