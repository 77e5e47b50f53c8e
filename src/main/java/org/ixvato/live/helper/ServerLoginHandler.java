/*
 * Relays the server's reply to the QQ login back to LoginManager: a parsed user goes to
 * onLoginSuccess, and a failure goes to onLoginError with the generic code 0 after the base class
 * has handled it.
 */
package org.ixvato.live.helper;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class ServerLoginHandler extends ApiCallback<TutuUsers> {
    final LoginManager owner;
    ServerLoginHandler(LoginManager host, Context context) {
        super(context);
        owner = host;
    }

    @Override
    public void onFinished() {
        super.onFinished();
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
