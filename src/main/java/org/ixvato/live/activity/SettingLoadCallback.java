/*
 * Loads the push setting and shows it on the message switch. The reply is read as a JSON string
 * and its "push" field is converted to an int, so both the number 1 and the string "1" turn the
 * switch on. A missing field leaves the switch as it is.
 */
package org.ixvato.live.activity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.ixvato.live.network.ApiCallback;

class SettingLoadCallback extends ApiCallback {

    final SettingActivity activity;

    SettingLoadCallback(SettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) throws JSONException {
        // The untyped ApiCallback hands over an Object, which is read as the raw response string.
        parsePushSetting((String) result);
    }

    /**
     * 获取推送状态后设置到开关上。
     *
     * @param response
     */
    public void parsePushSetting(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("push")) {
                // For example, {"push":0} unchecks the switch, and a reply without "push" leaves
                // it unchanged.
                int push = Integer.parseInt(object.get("push").toString());
                if (push == 1) {
                    activity.messageCheckBox.setChecked(true);
                } else {
                    activity.messageCheckBox.setChecked(false);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught: malformed JSON is logged and the switch keeps its
            // state.
            e.printStackTrace();
        }
    }
}
