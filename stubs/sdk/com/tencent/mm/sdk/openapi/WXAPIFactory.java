/*
 * Stand-in for the WeChat SDK (plain, sign-in): there is no WeChat app here, so the handle plays
 * its part. WeChat counts as installed; sendReq(SendAuth.Req) approves at once and starts the
 * app's <package>.wxapi.WXEntryActivity (FLAG_ACTIVITY_NEW_TASK) with the answer in extras:
 * wx_resp_type "auth", wx_errcode 0, wx_code, wx_state. WXCallbackActivity turns them into
 * onResp(SendAuth.Resp). The code is "<WeChat user of this install>-<random>"; the stand-in
 * server's sns/oauth2/access_token gives the openid "o<WeChat user>" for it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored in this stub; in the WeChat SDK the handle is tied to
     * that appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }

    private static class StandInWXAPI implements IWXAPI {

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only sign-in requests are handled here, and any other request returns false; the
            // WeChat SDK hands other request types to WeChat as well.
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            SharedPreferences prefs = context.getSharedPreferences("stand_in_wechat", Context.MODE_PRIVATE);
            String user = prefs.getString("user", null);
            if (user == null) {
                user = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                prefs.edit().putString("user", user).commit();
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("wx_resp_type", "auth")
                    .putExtra("wx_errcode", 0)
                    .putExtra("wx_code", user + "-" + UUID.randomUUID().toString().replace("-", ""))
                    .putExtra("wx_state", ((SendAuth.Req) req).state);
            context.startActivity(intent);
            return true;
        }
    }
}
