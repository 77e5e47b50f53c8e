/*
 * Handles a successful verification-code request on the bind-phone screen. It signals the
 * activity's handler, greys out the get-code button and confirms with a toast. Failures use the
 * base ApiCallback handling.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;

import utils.ToastUtils;

class GetCodeCallback extends ApiCallback<String> {
    final BindPhoneActivity activity;

    GetCodeCallback(BindPhoneActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Sends what = 0 to the activity handler, which owns what happens next to the button.
        activity.handler.sendEmptyMessage(0);
        // Switches the button to its disabled background and the live_viewer text colour.
        activity.getCodeButton.setBackgroundResource(R.drawable.btn_code_bg_disabled);
        activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.live_viewer));
        ToastUtils.show(activity,
                activity.getString(R.string.withdraw_getcode_success), Toast.LENGTH_SHORT);
    }
}
