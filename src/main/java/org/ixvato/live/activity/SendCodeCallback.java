/*
 * Handles the request that sends a login verification code. On success it disables the send button
 * and posts a CountdownRunnable, which reaches the button each second through this callback's
 * activity reference. On failure it shows a toast.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.Toast;

import org.apache.http.Header;
import org.json.JSONException;
import org.ixvato.live.network.ApiCallback;

class SendCodeCallback extends ApiCallback {
    final PhoneMessageLoginActivity activity;

    SendCodeCallback(PhoneMessageLoginActivity phoneMessageLoginActivity, Context context) {
        super(context);
        activity = phoneMessageLoginActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorMsg, Throwable t) {
        super.onFailure(statusCode, headers, errorMsg, t);
        Toast.makeText(activity, "验证码发送失败！", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        startCountdown((String) response);

    }

    public void startCountdown(String response) throws JSONException {
        // The button is disabled first, so repeat requests are blocked until CountdownRunnable
        // re-enables it when the count runs out.
        activity.sendCodeButton.setEnabled(false);
        activity.sendCodeButton.post(new CountdownRunnable(this));

    }
}
