/*
 * Handles a successful avatar save reply. It logs, shows a short toast, broadcasts
 * ACTION_UPDATE_USERINFO, and stores the user from the reply in MyApplication.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;
import utils.ToastUtils;

class EditAvatarSaveCallback extends ApiCallback<VerifyEntity>
{

    @Override
    public void onSuccess(VerifyEntity verifyentity)
    {
        LogUtils.log("update succeed");
        ToastUtils.show(activity, "\u4FEE\u6539\u6210\u529F", Toast.LENGTH_SHORT);
        TutuUsers userinfo = verifyentity.getUserinfo();
        ImageUrls.buildAvatarUrl(userinfo.getUid(), userinfo.getAvatartime(), "/1080");
        Intent intent = new Intent(AppConstants.ACTION_UPDATE_USERINFO);
        activity.sendBroadcast(intent);
        // The stored user is the one in the server reply, so its uid and avatartime are whatever
        // the server returned.
        MyApplication.getInstance().setUserInfo(userinfo);
    }

    final EditAvatarActivity activity;

    /**
     * context goes to ApiCallback; the activity is kept for the toast and the broadcast.
     */
    EditAvatarSaveCallback(EditAvatarActivity editavataractivity, Context context)
    {
        super(context);
        activity = editavataractivity;
    }
}
