/*
 * Wraps the Xiaomi MiPush client. initXiaoMiPush registers the app with push only when running in
 * the main process, and it routes SDK logging to Logcat in every process. The other methods
 * unregister, subscribe to a topic, and bind the logged-in user's uid as an alias or as a user
 * account. setAlias and setUserAccount read the current user from MyApplication and do nothing
 * when no user is set.
 */
package org.ixvato.live.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;

import utils.TopicUtils;

public class XiaoMiPushUtil {
    public static void initXiaoMiPush(Context context) {
        // 只在主进程中注册push服务
        if (shouldInit(context)) {
            // Registration is limited to the main process, so other processes of the same app do
            // not register again. The logger below is still installed whichever process calls
            // this.
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        //打开Log
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // SDK messages and their throwables go to Logcat at debug level under a fixed tag;
                // any tag the SDK supplies through setTag is dropped.
                Log.d("org.ixvato.live", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("org.ixvato.live", content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    /*
     * 注销XiaoMiPush, 说明不使用push推送
     */
    public static void unregisterXiaoMiPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    /*
     *小米推送设置订阅
     */
    public static void setSubscribe(Context context) {
        // The topic name comes from TopicUtils for this context.
        MiPushClient.subscribe(context, TopicUtils.getTopic(context), null);
    }

    public static void setAlias(Context context) {
        TutuUsers tu = MyApplication.getInstance().getCurrentUser();
        if (tu != null) {
            // The uid becomes a string by concatenation, so uid 42 is registered as alias "42";
            // setUserAccount below builds its account the same way.
            MiPushClient.setAlias(context, "" + tu.getUid(), null);
        }
    }

    public static void setUserAccount(Context context) {
        TutuUsers tu = MyApplication.getInstance().getCurrentUser();
        if (tu != null) {
            MiPushClient.setUserAccount(context, "" + tu.getUid(), null);
        }
    }

    /**
     * Returns true only when the running-process entry for this pid carries the package name,
     * which is the default name of the main process. Processes declared with their own name make
     * this false.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
