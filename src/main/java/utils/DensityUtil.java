/*
 * Converts between dp, sp and pixels using the display metrics of the resources, read when each
 * instance is built.
 */
package utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

    private final DisplayMetrics metrics;

    private DensityUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DensityUtil getInstance(Context context) {
        return new DensityUtil(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest value for non-negative input: 3 dp at
        // density 2.75 is 8.25, which gives 8.
        return (int) (dp * metrics.density + 0.5f);
    }

    public int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
