/*
 * Handles a successful sign update from EditSignActivity. It shows a toast and saves the returned
 * user info in MyApplication before broadcasting ACTION_UPDATE_USERINFO, so receivers can read the
 * new data. It then returns the submitted sign and finishes the activity. Failures fall to
 * ApiCallback's own handling, because onFailure is not overridden.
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

class EditSignUpdateCallback extends ApiCallback<VerifyEntity> {
    /**
     * The sign that was submitted. The result Intent carries this value, not anything read back
     * from the response.
     */
    final String sign;
    final EditSignActivity activity;
    
    EditSignUpdateCallback(final EditSignActivity activity, final Context context, final String sign) {
        super(context);
        this.activity = activity;
        this.sign = sign;
    }
    
    @Override
    public void onSuccess(final VerifyEntity result) {
        LogUtils.debug("update succeed");
        ToastUtils.show(this.activity, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT);
        final TutuUsers userinfo = result.getUserinfo();
        MyApplication.getInstance().setUserInfo(userinfo);
        this.activity.sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USERINFO));
        final Intent i = new Intent();
        i.putExtra("sign", this.sign);
        // Result code 5 with the new sign under "sign".
        this.activity.setResult(5, i);
        this.activity.finish();
    }
}
