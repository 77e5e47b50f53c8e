/*
 * Small helpers around the input method and a private preferences file; each one looks up its
 * service from the given context on every call.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 读取 "mcc" 偏好中保存的字符串，没有时为 ""
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("mcc", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void hideKeyboard(Context context) {
        // The context must be an Activity, or this cast throws; when no view has focus, nothing is
        // hidden.
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles, so a keyboard that is already showing gets hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
