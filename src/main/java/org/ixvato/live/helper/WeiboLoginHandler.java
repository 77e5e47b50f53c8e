/*
 * Relays the server's reply to the Weibo login back to LoginManager; on failure the base
 * ApiCallback handling runs first, and only then is the login failed with the generic code.
 */
package org.ixvato.live.helper;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class WeiboLoginHandler extends ApiCallback<TutuUsers> {
    final LoginManager owner;

    WeiboLoginHandler(LoginManager host, Context context) {
        super(context);
        owner = host;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        owner.onLoginError(0);
    }

    @Override
    public void onSuccess(TutuUsers body) {
        owner.onLoginSuccess(body);
    }
}
