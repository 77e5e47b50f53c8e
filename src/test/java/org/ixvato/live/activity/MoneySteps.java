/*
 * Shared navigation and gestures for the money-screen tests. tapOnPersonalTab and started turn a
 * tap into the Intent of the screen it starts, and each test then builds that screen itself with
 * Robolectric. drag and pullDown feed MotionEvent sequences into a view, then run the main looper
 * so the view has reacted before the call returns.
 */
package org.ixvato.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.ixvato.live.R;
import org.ixvato.live.TestServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps the money screens' tests share: reaching a row of the personal tab, dragging and pulling a list. */
final class MoneySteps {

    /** From the launcher (user signed in), the main screen's personal tab: taps a row, returns the screen it starts. */
    static Intent tapOnPersonalTab(int row) {
        TestServer.personalTab().findViewById(row).performClick();
        // getNextStartedActivity consumes the intent, so calling it again gives the next intent or
        // null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Checks the type of a started screen. */
    static Intent started(Intent next, Class<?> type) {
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A finger moving up (dy > 0: the list scrolls towards its end) or down, slowly, then lifted. */
    static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts near the bottom edge for an upward drag and near the top edge for a downward one,
        // so the whole distance stays inside the view.
        float y = dy > 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth of dy. For example, dy = -600 from y = 10 moves
            // down 60 px per step and lifts at 610, 2000 ms after the press.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Runs what the gesture posted, such as a scroll, a page load or a refresh listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls a list down to refresh. Robolectric runs the spinner's animation but does not call the
     * view's onAnimationEnd, as the framework does when it ends, so that call is made here.
     */
    static void pullDown(View refreshLayout) {
        // -600 drags 600 pixels downward from near the top.
        drag(refreshLayout, -600);
        // Gives the spinner's animation a second of looper time before its end is signalled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // mCircleView is the layout's spinner view; calling its onAnimationEnd lets the layout
        // take the step that waits for the animation.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refreshLayout, "mCircleView"), "onAnimationEnd");
    }
}
