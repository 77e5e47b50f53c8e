/*
 * Closes the private-message screen when its broadcast arrives. The activity's IM listener is
 * removed before the activity finishes, so no more messages are delivered to it.
 */
package org.ixvato.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.TIMManager;

class PrivateMessageCloseReceiver extends BroadcastReceiver {

    final PrivateMessageActivity activity;

    PrivateMessageCloseReceiver(PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TIMManager.getInstance().removeMessageListener(activity.imListener);
        activity.finish();
    }
}
