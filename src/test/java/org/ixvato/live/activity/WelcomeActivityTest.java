/*
 * Checks the welcome screen's two start paths. On the first launch a paged guide appears, and its
 * last page leads to the login screen. Later launches skip the guide and reach login after the
 * splash. A second test checks that a signed-in user survives an app restart and reaches the main
 * screen. Time is moved on the paused main looper so that delayed steps run.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void theFirstLaunchShowsTheGuideWhoseLastPageLeadsToLoginAndALaterLaunchSkipsIt() {
        TestServer.get();
        WelcomeActivity welcome = TestServer.open(WelcomeActivity.class, new Intent());
        // Two seconds of looper time let the splash delay pass; while the guide is showing, no
        // other screen may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.back_img).getVisibility());
        assertNull("the guide stays up", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Jumps to the last guide page; idling then lets the pager lay out that page's view.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager children are not kept in page order, and neighbouring pages stay attached, so
        // every child with a click listener is clicked instead of one picked by index.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                guide.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.openNext(LoginActivity.class);
        assertTrue(welcome.isFinishing());

        // A later launch: no guide, the login screen after the splash.
        WelcomeActivity again = TestServer.open(WelcomeActivity.class, new Intent());
        // The second open in the same test counts as a later launch, because the first run's guide
        // state persists; the pager stays hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.viewpager).getVisibility());
        // Half a second is enough for the shorter splash of a later launch to hand over to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.openNext(LoginActivity.class);
    }

    @Test
    public void aSavedUserOpensTheMainScreenAlsoAfterARestart() {
        TutuUsers me = TestServer.signIn("13900040001");
        // restartApp builds a new application object, which must already know the user signed in
        // before, by the same uid.
        MyApplication restarted = TestServer.restartApp();
        assertEquals(me.getUid(), restarted.getCurrentUser().getUid());

        TestServer.launch(MainActivity.class);
        assertEquals(me.getUid(), MyApplication.getInstance().getCurrentUser().getUid());
    }
}
