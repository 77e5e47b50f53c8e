/*
 * Wraps the Xiaomi push client. It registers the app, subscribes to a topic from TopicUtils, and
 * binds or unbinds the current user's uid as alias and user account. Every step that uses the user
 * reads it from MyApplication and skips the call when there is none. The topic calls run whether
 * or not a user exists.
 */
package org.ixvato.live.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;

import utils.TopicUtils;

public class PushHelper {

    public static void init(Context context) {
        // Registration happens only in the main process, but the logger is installed in whichever
        // process calls init.
        if (isMainProcess(context)) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        Logger.setLogger(context, new PushLogger());
    }

    public static void logout(Context context) {
        // Unsubscribes from the topic first, then removes the alias and account for the current
        // uid, and unregisters last.
        MiPushClient.unsubscribe(context, TopicUtils.getTopic(context), null);
        TutuUsers users = MyApplication.getInstance().getCurrentUser();
        if (users != null) {
            // The uid goes out as its decimal string, the same form setAliasForUser and
            // setDefaultUserAccount use.
            MiPushClient.unsetAlias(context, users.getUid() + "", null);
            MiPushClient.unsetUserAccount(context, users.getUid() + "", null);
        }
        MiPushClient.unregisterPush(context);
    }

    public static void subscribe(Context context) {
        MiPushClient.subscribe(context, TopicUtils.getTopic(context), null);
    }

    public static void setAliasForUser(Context c) {
        TutuUsers users = MyApplication.getInstance().getCurrentUser();
        if (users != null) {
            MiPushClient.setAlias(c, users.getUid() + "", null);
        }
    }

    public static void setDefaultUserAccount(Context c) {
        TutuUsers users = MyApplication.getInstance().getCurrentUser();
        if (users != null) {
            MiPushClient.setUserAccount(c, users.getUid() + "", null);
        }
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int pid = android.os.Process.myPid();
        boolean isMain = false; // we are the main only when we are sure
        // Counts as main only when an entry has this process id and a name equal to the package
        // name. A process named "package:suffix" does not match.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid && mainProcessName.equals(info.processName)) {
                isMain = true;
                break;
            }
        }
        return isMain;
    }

}
