/*
 * Handles Xiaomi push callbacks. A pass-through message with action "message" becomes a local
 * notification that opens the private chat, unless that chat screen is already on top. A clicked
 * notification message is routed by its action to a chat, a live stream, a user page or a web
 * page. After a successful register command it subscribes and sets the user alias through
 * PushHelper; the other callbacks only log.
 */
package org.ixvato.live.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;
import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.activity.PrivateMessageActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.activity.WebViewActivity;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.helper.PushHelper;

import utils.LogUtils;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    /**
     * Builds a notification whose tap opens PrivateMessageActivity with the peer extra. Request
     * code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the earlier pending
     * intent's extras. Notify id 0 replaces any notification already shown, so only the latest
     * message stays visible.
     */
    private void showNotification(Context context, String peer, String msgTitle, String msgContent){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, PrivateMessageActivity.class);
        intent.putExtra("peer",peer);
        PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(msgTitle)
                .setContentText(msgContent)
                .setSmallIcon(R.drawable.mcc_icon)
                .setContentIntent(pendingIntent).build();
        // These assignments overwrite the fields rather than add to them: sound is the only
        // default, and auto cancel removes the notification once it is tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.log("PushMessageReceiver","onReceiveRegisterResult");
    }

    @Override
    public void onReceivePassThroughMessage(final Context context, MiPushMessage message) {
        LogUtils.log("PushMessageReceiver","onReceivePassThroughMessage");
        // 透传消息
        try {
            String params = message.getContent();
            // A null or empty payload is ignored. A JSON error or a missing action key throws, and
            // the catch ends handling without a notification.
            if(params!=null && params.length()!=0) {
                JSONObject noticeInfo = new JSONObject(params);
                String actions = noticeInfo.getString("action");
                // 透传消息获取参数
                if(actions.equals("message")) {
                    String topActivityName = VideoPlayerActivity.getTopActivityClassName(context);
                    // Compares the top activity's class name, so a user already inside a private
                    // chat gets no notification, while any other screen gets one.
                    if (!PrivateMessageActivity.class.getName().equals(topActivityName)) {
                        // Missing keys fall back to "0" for the ids and to empty title and
                        // content, so the notification can still be built.
                        String actionid = "0", actionuid = "0", msgtitle = "", msgcontent = "";

                        if (noticeInfo.has("actionid")) {
                            actionid = noticeInfo.getString("actionid");
                        }
                        if (noticeInfo.has("actionuid")) {
                            actionuid = noticeInfo.getString("actionuid");
                        }
                        if (noticeInfo.has("msgtitle")) {
                            msgtitle = noticeInfo.getString("msgtitle");
                        }
                        if (noticeInfo.has("msgcontent")) {
                            msgcontent = noticeInfo.getString("msgcontent");
                        }
                        showNotification(context, actionuid, msgtitle, msgcontent);
                    }
                }
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.log("PushMessageReceiver","onNotificationMessageArrived");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.log("PushMessageReceiver","onNotificationMessageClicked");
        // 通知消息
        try {
            String params = message.getContent();
            if(params!=null && params.length()!=0) {
                JSONObject noticeInfo = new JSONObject(params);
                String actions = noticeInfo.getString("action");
                // With these defaults, a route with no ids still opens its screen. The live and
                // user-page routes parse "0" as uid 0.
                String actionid = "0", actionuid = "0";
                if (noticeInfo.has("actionid")) {
                    actionid = noticeInfo.getString("actionid");
                }
                if (noticeInfo.has("actionuid")) {
                    actionuid = noticeInfo.getString("actionuid");
                }
                // Each route adds NEW_TASK because startActivity is called from a receiver context
                // rather than an activity. CLEAR_TOP closes any activities stacked above an
                // existing instance of the target.
                if (actions.equals(AppConstants.TYPE_MESSAGE_SECOND)) {
                    Intent intent = new Intent(context, PrivateMessageActivity.class);
                    intent.putExtra("peer", actionuid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (actions.equals(AppConstants.TYPE_SYS_LIVE_DETAIL)) {
                    // Here actionuid must be numeric and actionid is passed as a string. A
                    // non-numeric uid throws, and the catch below logs it.
                    VideoPlayerActivity.openFromNotification(context, Integer.parseInt(actionuid), actionid);
                } else if (actions.equals(AppConstants.TYPE_SYS_USER_HOMEPAGE_SECOND)) {
                    Intent intent = new Intent(context, MemberInfoActivity.class);
                    // On this route actionid is the numeric uid, while on the web route below it
                    // is the URL itself.
                    intent.putExtra("uid", Integer.parseInt(actionid));
                    intent.putExtra("intent_from_where", "notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (actions.equals(AppConstants.TYPE_SYS_HTTP_SECOND)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", actionid);
                    intent.putExtra("intent_from_where", "notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }catch(Exception e){
            LogUtils.log("PushMessageReceiver"+e.toString());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.log("PushMessageReceiver","onCommandResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Only a successful register result, code 0, triggers subscribe and then setAliasForUser.
        // Failures and other commands are only logged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                PushHelper.subscribe(context);
                PushHelper.setAliasForUser(context);
            }
        }
    }
}
