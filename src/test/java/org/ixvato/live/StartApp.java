/*
 * Drives the launch flow under Robolectric for about five seconds of main-looper time and then
 * captures whatever screen is current. Each of the 50 rounds advances the looper 100 ms, sleeps 20
 * ms of real time for work off the main thread, checks for guide pages, and builds the next
 * activity if one was started. The drawing is saved to a PNG named after the final activity.
 */
package org.ixvato.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.ixvato.live.activity.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host would: the stand-in server on a free port, then the launcher screen
 * and each screen it opens, until one stays (on a first launch it taps through the guide pages, as a
 * user would). Prints that screen and writes a PNG of it to target/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.get();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        boolean guideTapped = false;
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
            // Taps only once: the guide is checked every round, and guideTapped keeps it from
            // being clicked again.
            if (!guideTapped && guide != null && guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null) {
                // The first launch shows the guide pages: go to the last one and tap it, as a user.
                System.out.println("Screen: WelcomeActivity, guide pages (first launch)");
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                // Every child is clicked because the pager keeps neighbouring pages as children,
                // and the order of children needn't match the page order.
                for (int c = 0; c < guide.getChildCount(); c++) {
                    guide.getChildAt(c).performClick();
                }
                guideTapped = true;
            }
            // Only the most recent start is taken each round; the intent must name its component,
            // since getComponent is read directly.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // The decor view must be laid out with a non-zero size, and the target directory must
        // exist, for the bitmap and the file to be made.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getPath());
    }
}
