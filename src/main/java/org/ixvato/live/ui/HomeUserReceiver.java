/*
 * Reacts to two user broadcasts for its Home_SZ owner. The update action rebinds the user already
 * held by the application, and the verify action reloads user info through the owner; a null
 * intent or any other action is ignored.
 */
package org.ixvato.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;

class HomeUserReceiver extends BroadcastReceiver {
    final Home_SZ owner;

    HomeUserReceiver(Home_SZ owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (AppConstants.ACTION_UPDATE_USERINFO.equals(intent.getAction())) {
                owner.user = MyApplication.getInstance().getCurrentUser();
                owner.bindUser();
            } else if (AppConstants.ACTION_VERIFY_USERINFO.equals(intent.getAction())) {
                owner.loadUserInfo();
            }
        }
    }
}
