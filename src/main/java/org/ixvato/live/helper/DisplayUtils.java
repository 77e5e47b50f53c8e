/*
 * Converts density-independent pixels to physical pixels using the density of the default display,
 * rounded to the nearest whole pixel.
 */
package org.ixvato.live.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.Dictionary;
import java.util.Hashtable;

public class DisplayUtils {

  private static TypedValue typedValue = new TypedValue();
  private static Dictionary<Integer, Integer> cache = new Hashtable<Integer, Integer>();

  public static int dip2px(Context context, int dip) {
    WindowManager wm =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    float density = dm.density;
    // Adding 0.5 before the int cast rounds positive results half up: 3 dip at density 1.5 gives
    // 4.5 + 0.5 = 5.0, so 5.
    float dipValue = dip * density;
    return (int) (dipValue + 0.5f);
  }
}
