/*
 * Stand-in for the Xiaomi push SDK (plain): the base of the app's push receiver. It takes
 * broadcasts with action ACTION ("com.xiaomi.mipush.RECEIVE_MESSAGE") and hands them to the
 * callback that EXTRA_TYPE names:
 *   TYPE_PASS_THROUGH, TYPE_NOTIFICATION_ARRIVED, TYPE_NOTIFICATION_CLICKED: a MiPushMessage whose
 *     content is the String extra EXTRA_CONTENT (e.g. the JSON {"action":"message",...});
 *   TYPE_COMMAND: a MiPushCommandMessage of EXTRA_COMMAND (String), EXTRA_ARGUMENTS (String
 *     ArrayList) and EXTRA_RESULT_CODE (long) to onCommandResult, and for "register" first to
 *     onReceiveRegisterResult.
 * A test delivers a push with sendBroadcast(new Intent(ACTION).setPackage(appPackage)
 * .putExtra(EXTRA_TYPE, TYPE_PASS_THROUGH).putExtra(EXTRA_CONTENT, json)).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String EXTRA_CONTENT = "mipush_content";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_ARGUMENTS = "mipush_arguments";
    public static final String EXTRA_RESULT_CODE = "mipush_result_code";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String TYPE_COMMAND = "command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, 0L));
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else if (TYPE_PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        } else if (TYPE_NOTIFICATION_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        } else if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
