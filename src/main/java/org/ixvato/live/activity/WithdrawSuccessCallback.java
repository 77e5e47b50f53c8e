/*
 * Completes a withdrawal. On success it shows withdraw_compltet_success as a toast and closes the
 * withdraw screen.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.network.ApiCallback;

import utils.ToastUtils;

class WithdrawSuccessCallback extends ApiCallback
{

    @Override
    public void onSuccess(Object obj)
        throws JSONException
    {
        // The reply is cast to String, but showSuccess does not read it.
        showSuccess((String)obj);
    }

    public void showSuccess(String s)
    {
        // The toast is shown before finish(), using the activity as its context.
        ToastUtils.show(activity, activity.getString(R.string.withdraw_compltet_success), Toast.LENGTH_SHORT);
        activity.finish();
    }

    final WithdrawActivity activity;

    WithdrawSuccessCallback(WithdrawActivity withdrawactivity, Context context)
    {
        super(context);
        activity = withdrawactivity;
    }
}
