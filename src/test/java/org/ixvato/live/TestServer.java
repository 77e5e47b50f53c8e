/*
 * Shares one StandInServer across every test in the JVM and gives the tests a few helpers. waitFor
 * is the loop the other helpers build on: it runs the main looper against real time while replies
 * come back over sockets. signIn, launch, openNext and personalTab chain these steps the way a
 * user would. The tree searches (withTag, withText, row) find views by id, tag or shown text. Call
 * get, or any helper that calls it, before the app's first request, because live.server is read
 * from a system property.
 */
package org.ixvato.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.WelcomeActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.cookie.UserSession;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.server.ImRoutes;
import org.ixvato.live.server.StandInServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stand-in server for the tests, started once, with live.server pointing at it, and the few
 * steps every test takes: wait for replies, sign in, open the screen the app started.
 */
public final class TestServer {

    /**
     * Created once and never reset, so every test class shares the same users, routes and stored
     * data, and tests must use distinct phone numbers.
     */
    private static StandInServer server;

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = new StandInServer();
                // start returns the address the app should use. It is published as a system
                // property so MyApplication can read it when its onCreate runs.
                System.setProperty("live.server", server.start());
            } catch (java.io.IOException e) {
                // If start fails, server has already been assigned but was never started, so later
                // calls return that instance rather than trying again.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (requests go over real sockets). */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time, because the replies come
        // from real sockets on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // idle runs every task already posted to the main looper, such as network replies
            // being delivered, but it does not advance the looper's clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            try {
                // The short sleep lets the network threads make progress between checks, without
                // spinning the CPU.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // This final idle runs any tasks that were posted along with the reply that made the
        // condition true, before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies in flight arrive: runs the main looper for a while of real time. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition depends only on the clock, so this always spends at least 300 ms, running
        // the looper the whole time.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in by phone through LiveApi, as the phone sign-in screen does, and saves the user. */
    public static TutuUsers signIn(String phone) {
        get();
        final MyApplication app = MyApplication.getInstance();
        // A one-element array lets the anonymous callbacks set a value the waits can see. It
        // serves first as a flag for the code reply and then holds the signed-in user.
        final TutuUsers[] user = new TutuUsers[1];
        LiveApi.getInstance().fetchVerifyCode(app, phone, new ApiCallback<String>(app) {
            @Override
            public void onSuccess(String response) {
                // The code reply's body is not used. Any non-null value just marks that the server
                // has issued a code for this phone.
                user[0] = new TutuUsers();
            }
        });
        waitFor(() -> user[0] != null);
        // This is cleared so that the next wait ends only on the login reply, not on the earlier
        // code flag.
        user[0] = null;
        // lastCode reads the code the server issued, so signing in needs no message to be read.
        LiveApi.getInstance().loginByPhoneSms(app, phone, get().lastCode(phone), new ApiCallback<TutuUsers>(app) {
            @Override
            public void onSuccess(TutuUsers response) {
                user[0] = response;
                // Saving the user here, as the sign-in screen does, lets later launches and
                // restartApp restore this user.
                UserSession.getInstance().saveUser(app, response);
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Opens (create, start, resume, visible) a screen for the intent, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, postCreate, resume and visible, so its
        // views are laid out when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the next screen the app asked to start (in the order asked), checking its type. */
    public static <T extends Activity> T openNext(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue. Each call uses up one started
        // screen, and the call fails when nothing is left.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // The class names are compared, not Class objects, because the started intent carries only
        // a component name.
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return open(type, next);
    }

    /**
     * Starts the app anew, as after its process ended: a new MyApplication on the same files runs
     * its onCreate (restores the saved user, asks initsysinfo) and becomes MyApplication.getInstance().
     */
    public static MyApplication restartApp() {
        get();
        // A plain MyApplication is used rather than TestApplication, so the cleanup of earlier
        // singletons does not run here.
        MyApplication app = new MyApplication();
        // attach is not public, so it is called through reflection. Passing the current
        // application's base context gives the new app the same files and preferences.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ReflectionHelpers.ClassParameter
                .from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    /**
     * Opens the launcher on a later launch (the guide pages seen before, prefs "WelcomeHandler"
     * isFirst=false) and the screen it leads to after its 500 ms, checking its type.
     */
    public static <T extends Activity> T launch(Class<T> next) {
        // commit writes the preference synchronously, so the launcher reads isFirst=false when it
        // opens just after.
        RuntimeEnvironment.getApplication().getSharedPreferences("WelcomeHandler", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        open(WelcomeActivity.class, new Intent());
        // idleFor moves the looper clock forward 500 ms, which runs the launcher's delayed start
        // of its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return openNext(next);
    }

    /** A private message from one user to another through the IM, as the app sends it: the text, then the from/to envelope. */
    public static void sendPrivate(int from, int to, String text) {
        JsonObject envelope = new JsonObject();
        // Both from and to carry the full user records held by the server, looked up by uid. A uid
        // the server does not know adds a null value.
        envelope.add("from", get().users.get(from));
        envelope.add("to", get().users.get(to));
        try {
            get().im.sendAs(from, "C2C", String.valueOf(to), ImRoutes.textElem(text), ImRoutes.customElem(envelope.toString()));
        } catch (StandInServer.Refusal e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view under root with this id whose tag is the given one, or null. */
    public static View withTag(View root, int id, Object tag) {
        // tag must not be null. A view with no tag never matches, because equals is called on the
        // given tag.
        if (root.getId() == id && tag.equals(root.getTag())) {
            return root;
        }
        // This is a depth-first, pre-order search. A view that is not a ViewGroup ends the loop at
        // once, so leaves are checked only against themselves.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withTag(((ViewGroup) root).getChildAt(i), id, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view with this text under view, or null. */
    public static View withText(View view, String text) {
        // isShown is false if the view or any of its ancestors is hidden, so text on hidden views
        // is never found.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list that shows the text, or null. */
    public static View row(ListView list, String text) {
        // Only the list's current children are searched, which are the rows that are laid out. A
        // row that is not on screen returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** On the main screen, taps the live's card in the home list, once the app asks for the room. */
    public static void tapLiveCard(MainActivity main, String liveid) {
        View[] card = new View[1];
        // The assignment inside the condition keeps the found card. The search is repeated on each
        // pass while the home list loads.
        waitFor(() -> (card[0] = withTag(main.getWindow().getDecorView(), R.id.parentof_contentImg, liveid)) != null);
        card[0].performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the caller can still open the
        // room with openNext.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * A later launch to the main screen, then its personal tab, once it shows the user from the
     * server (and the tab's second load, on resume, has landed too).
     */
    public static MainActivity personalTab() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.radio_personal).performClick();
        TextView id = (TextView) main.findViewById(R.id.tv_userId);
        // The "ID: " prefix appears once the server's user has been bound. settle then gives the
        // second load, started on resume, time to arrive.
        waitFor(() -> id.getText().toString().startsWith("ID: "));
        settle();
        return main;
    }
}
