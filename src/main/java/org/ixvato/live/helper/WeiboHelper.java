/*
 * Persists a Weibo Oauth2AccessToken in a private SharedPreferences file under three keys and
 * rebuilds it on read; clearToken wipes the whole file.
 */
package org.ixvato.live.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权（uid、token、过期时间）
 */
public class WeiboHelper {

    private static final String PREFS_NAME = "weibo_token";

    /**
     * 没有保存过授权时返回 null
     */
    public static Oauth2AccessToken readToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only the token string decides whether a token exists; without it nothing is rebuilt,
        // even if uid or expiry are still stored.
        String token = prefs.getString("access_token", null);
        if (token == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        // A missing uid becomes an empty string and a missing expiry becomes 0.
        accessToken.setUid(prefs.getString("uid", ""));
        accessToken.setToken(token);
        accessToken.setExpiresTime(prefs.getLong("expires_in", 0));
        return accessToken;
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // commit writes synchronously, so a readToken right after this call sees the new values.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime())
                .commit();
    }

    public static void clearToken(Context context) {
        // clear removes every key in the file, so readToken returns null afterwards.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
