/*
 * Stand-in for the QQ sign-in SDK (plain, sign-in): there is no QQ app here, so login() starts
 * StandInAuthActivity for result (request code 11101) with an openid (one per install) and a new
 * token; that activity answers RESULT_OK with them, and onActivityResultData turns the result into
 * IUiListener.onComplete(JSONObject with openid, access_token, expires_in). A result other than
 * RESULT_OK gives onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    static final int REQUEST_LOGIN = 11101;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /**
     * The context is ignored in this stub; the QQ SDK keeps it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
    }

    public void logout(Context context) {
        token.openId = null;
        token.accessToken = null;
        token.expiresAt = 0;
    }

    /** Starts the stand-in authorization screen; the answer comes back as an activity result. */
    public int login(Activity activity, String scope, IUiListener listener) {
        // scope and listener go unused in this stub, unlike the QQ SDK; only the listener passed
        // to onActivityResultData hears the answer.
        SharedPreferences prefs = activity.getSharedPreferences("stand_in_qq", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openId).commit();
        }
        Intent intent = new Intent(activity, StandInAuthActivity.class)
                .putExtra("openid", openId)
                .putExtra("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                .putExtra("expires_in", "7776000");
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /** Hands a login result to the listener; false when the request code is not a QQ one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != 10102) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("openid") == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("openid", data.getStringExtra("openid"));
            result.put("access_token", data.getStringExtra("access_token"));
            result.put("expires_in", data.getStringExtra("expires_in"));
            listener.onComplete(result);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public QQToken getQQToken() {
        return token;
    }
}
