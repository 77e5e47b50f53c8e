/*
 * Stand-in for the Xiaomi push SDK (plain): there is no push service here, so every command
 * succeeds at once and reports its result to the app's PushMessageReceiver by a broadcast
 * (PushMessageReceiver.ACTION, limited to the app's package): TYPE_COMMAND with EXTRA_COMMAND (one
 * of the COMMAND_* names), EXTRA_ARGUMENTS (registerPush: the new regId; the others: their
 * topic/alias/account and category) and EXTRA_RESULT_CODE 0. unregisterPush reports nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";

    /**
     * appId and appKey go unchecked in this stub, unlike the Xiaomi service, and each call reports
     * a new random regId.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        report(context, COMMAND_REGISTER, UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * Only logs in this stub; the Xiaomi SDK turns push off for the app.
     */
    public static void unregisterPush(Context context) {
        Logger.log("unregister");
    }

    public static void subscribe(Context context, String topic, String category) {
        report(context, COMMAND_SUBSCRIBE_TOPIC, topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        report(context, COMMAND_UNSUBSCRIBE_TOPIC, topic, category);
    }

    public static void setAlias(Context context, String alias, String category) {
        report(context, COMMAND_SET_ALIAS, alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        report(context, COMMAND_UNSET_ALIAS, alias, category);
    }

    public static void setUserAccount(Context context, String account, String category) {
        report(context, COMMAND_SET_ACCOUNT, account, category);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        report(context, COMMAND_UNSET_ACCOUNT, account, category);
    }

    private static void report(Context context, String command, String... arguments) {
        Logger.log(command + " " + Arrays.toString(arguments));
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, command)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList(arguments)))
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L));
    }
}
