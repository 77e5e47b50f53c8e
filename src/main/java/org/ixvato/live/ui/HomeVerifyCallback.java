/*
 * Receives the result of a user-verify request for Home_SZ. On success the returned user is stored
 * in the application and bound; on failure the owner falls back to the application's current user.
 * Both paths end by stopping the refresh spinner.
 */
package org.ixvato.live.ui;

import android.content.Context;

import org.apache.http.Header;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.model.VerifyEntity;
import org.ixvato.live.network.ApiCallback;
import utils.LogUtils;

class HomeVerifyCallback extends ApiCallback<VerifyEntity> {
    final Home_SZ owner;

    HomeVerifyCallback(Home_SZ owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        owner.user = MyApplication.getInstance().getCurrentUser();
        owner.bindUser();
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(VerifyEntity data) {
        TutuUsers user = data.getUserinfo();
        // Stored before binding so later reads of the application's current user, such as the
        // update broadcast in HomeUserReceiver, see the verified data.
        MyApplication.getInstance().setUserInfo(user);
        LogUtils.log("data", user.toString());
        owner.user = user;
        owner.bindUser();
        owner.refreshLayout.setRefreshing(false);
    }
}
