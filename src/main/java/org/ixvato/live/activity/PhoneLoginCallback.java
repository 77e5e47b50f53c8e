/*
 * Passes the user returned by the phone login request to the activity's onLoginSuccess. Failures
 * are handled only by the inherited code.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;

class PhoneLoginCallback extends ApiCallback<TutuUsers> {

    final PhoneMessageLoginActivity activity;

    PhoneLoginCallback(PhoneMessageLoginActivity phoneMessageLoginActivity, Context context) {
        super(context);
        activity = phoneMessageLoginActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorMsg, Throwable t) {
        // Nothing is added to the base failure handling, so this callback does not notify the
        // activity of a failed login.
        super.onFailure(statusCode, headers, errorMsg, t);

    }

    @Override
    public void onSuccess(TutuUsers result) throws JSONException {
        activity.onLoginSuccess(result);

    }
}
