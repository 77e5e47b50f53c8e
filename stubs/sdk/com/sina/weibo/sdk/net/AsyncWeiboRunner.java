/*
 * Stand-in for the Weibo sign-in SDK (plain, sign-in): runs a Weibo API call without a network.
 * It serves the one call the app makes, oauth2/revokeoauth2, which answers {"result":"true"};
 * any other URL fails with a WeiboException. The answer comes on the main thread after the caller
 * returns.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    /**
     * params and httpMethod are ignored in this stub; the SDK sends them in a real HTTP request.
     */
    public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url.endsWith("/oauth2/revokeoauth2")) {
                    listener.onComplete("{\"result\":\"true\"}");
                } else {
                    listener.onWeiboException(new WeiboException("not served by the stand-in: " + url));
                }
            }
        });
    }
}
