/*
 * Handles the server reply to a phone-binding request from BindPhoneActivity. Failure and Volley
 * errors only show the bind_fail toast and leave the screen open. Success shows bind_success,
 * returns the typed number to the caller and closes the activity.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.apache.http.Header;
import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;

import utils.ToastUtils;

class BindPhoneCallback extends ApiCallback<String> {
    final BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        ToastUtils.show(activity, activity.getString(R.string.bind_fail),
                Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String result) {
        ToastUtils.show(activity, activity.getString(R.string.bind_success),
                Toast.LENGTH_SHORT);
        Intent intent = new Intent();
        // The number is read from the input field when the reply arrives, not when the request was
        // sent, and is passed back under the "phone" extra.
        intent.putExtra("phone", activity.phoneInput.getText().toString());
        // The caller must match result code 6 in its result handling to receive the bound number.
        activity.setResult(6, intent);
        activity.finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, activity.getString(R.string.bind_fail),
                Toast.LENGTH_SHORT);
    }
}
