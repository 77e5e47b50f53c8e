/*
 * Finishes a gender save. On success it toasts, stores the returned user in MyApplication and
 * broadcasts ACTION_UPDATE_USERINFO. It then returns the chosen gender under "gender" with result
 * code 4 and closes the screen.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;
import utils.ToastUtils;

class GenderSaveCallback extends ApiCallback<VerifyEntity>
{

    @Override
    public void onSuccess(VerifyEntity verifyentity)
    {
        LogUtils.log("update succeed");
        ToastUtils.show(listener.activity, "\u4FEE\u6539\u6210\u529F", Toast.LENGTH_SHORT);
        TutuUsers userinfo = verifyentity.getUserinfo();
        MyApplication.getInstance().setUserInfo(userinfo);
        listener.activity.sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USERINFO));
        Intent intent = new Intent();
        // The gender sent back is the activity's current field, not the value from the server
        // reply.
        intent.putExtra("gender", listener.activity.gender);
        listener.activity.setResult(4, intent);
        listener.activity.finish();
    }

    /**
     * The activity is reached through the click listener that created this callback.
     */
    final GenderSaveClickListener listener;

    GenderSaveCallback(GenderSaveClickListener gendersaveclicklistener, Context context)
    {
        super(context);
        listener = gendersaveclicklistener;
    }
}
