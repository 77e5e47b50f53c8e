/*
 * Saves the push setting. If saving fails, a toast is shown and the message switch is flipped
 * back.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.Toast;

import org.apache.http.Header;
import org.json.JSONException;

import org.ixvato.live.network.ApiCallback;

class SettingSaveCallback extends ApiCallback {

    final SettingActivity activity;

    SettingSaveCallback(SettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) throws JSONException {
        parseSaveResult((String) result);
    }

    public void parseSaveResult(String response) throws JSONException {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
        // The switch has already moved when the save starts, so inverting it restores the earlier
        // state; for example, checked → unchecked, a failure, then checked again.
        activity.messageCheckBox.setChecked(!activity.messageCheckBox.isChecked());
    }
}
