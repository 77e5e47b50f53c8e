/*
 * Stand-in for the Weibo sign-in SDK (plain, sign-in): there is no Weibo app here, so authorize()
 * approves at once: on the main thread, after the caller returns, the listener gets
 * onComplete(Bundle) with uid (a number, one per install), access_token (new each time) and
 * expires_in (seconds), which Oauth2AccessToken.parseAccessToken reads. No activity is started, so
 * authorizeCallBack has nothing to deliver.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private final Activity activity;

    /**
     * AuthInfo is ignored in this stub; the SDK builds its login request from it.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    /**
     * Only onComplete is ever called here; the SDK can also call onCancel or onWeiboException.
     */
    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("stand_in_weibo", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(5000000000L + new Random().nextInt(1000000000));
            prefs.edit().putString("uid", uid).commit();
        }
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
