/*
 * Handles the reply to the withdraw screen's code request. Success sends 0 to countdownHandler,
 * sets the code button to its disabled background and live_viewer color, and toasts. A failure
 * toasts the server message, and a Volley error toasts withdraw_getcode_error.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.apache.http.Header;
import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;

import utils.ToastUtils;

class WithdrawCodeCallback extends ApiCallback
{

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorMsg, Throwable t)
    {
        // The button is not changed on failure, so it keeps its current look.
        ToastUtils.show(activity, errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(Object obj)
        throws JSONException
    {
        // The reply is cast to String, but showCodeSent does not read it.
        showCodeSent((String)obj);
    }

    public void showCodeSent(String s)
    {
        // Only message 0 is sent; further countdown steps are up to countdownHandler.
        activity.countdownHandler.sendEmptyMessage(0);
        activity.codeButton.setBackgroundResource(R.drawable.btn_code_bg_disabled);
        activity.codeButton.setTextColor(activity.getResources().getColor(R.color.live_viewer));
        ToastUtils.show(activity, activity.getString(R.string.withdraw_getcode_success), Toast.LENGTH_SHORT);
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        ToastUtils.show(activity, activity.getString(R.string.withdraw_getcode_error), Toast.LENGTH_SHORT);
    }

    final WithdrawActivity activity;

    WithdrawCodeCallback(WithdrawActivity withdrawactivity, Context context)
    {
        super(context);
        activity = withdrawactivity;
    }
}
