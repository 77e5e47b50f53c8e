/*
 * Reads the app's own versionName from the package manager; if the package lookup fails, it
 * returns an empty string.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class TopicUtils {

    /**
     * 推送主题是应用的版本名
     */
    public static String getTopic(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
