/*
 * Handles the server's reply to a name change started from EditNameActivity. On success it shows a
 * toast, stores the returned user info in MyApplication and broadcasts ACTION_UPDATE_USERINFO. It
 * then returns the new name to the caller under the "name" extra with result code 3 and closes the
 * activity. On failure it shows a non-empty error body in the activity's errorText.
 */
package org.ixvato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.apache.http.Header;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.network.ApiCallback;

import utils.LogUtils;
import utils.ToastUtils;

class EditNameUpdateCallback extends ApiCallback<VerifyEntity> {
    /**
     * The name that was sent in the request, kept so it can be handed back in the result Intent.
     */
    final String name;
    final EditNameActivity activity;
    
    EditNameUpdateCallback(final EditNameActivity activity, final Context context, final String name) {
        super(context);
        this.activity = activity;
        this.name = name;
    }
    
    @Override
    public void onSuccess(final VerifyEntity result) {
        LogUtils.debug("update succeed");
        ToastUtils.show(this.activity, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT);
        final TutuUsers userinfo = result.getUserinfo();
        // User info is stored before the broadcast, so receivers of ACTION_UPDATE_USERINFO can
        // read the new data from MyApplication.
        MyApplication.getInstance().setUserInfo(userinfo);
        this.activity.sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_USERINFO));
        final Intent i = new Intent();
        i.putExtra("name", this.name);
        // The name in the result comes from the request this callback was built with, not from the
        // returned user info. Result code 3 is what the launching screen receives.
        this.activity.setResult(3, i);
        this.activity.finish();
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        // An empty error body shows nothing, and the error text stays as it was.
        if (!TextUtils.isEmpty(responseString)) {
            this.activity.errorText.setText(responseString);
            this.activity.errorText.setVisibility(View.VISIBLE);
        }
    }
}
