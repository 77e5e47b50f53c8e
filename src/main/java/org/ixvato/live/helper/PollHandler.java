package org.ixvato.live.helper;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
    final PollManager owner;

    PollHandler(PollManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Without a listType nothing is fetched. what becomes the getBanner string.
        if (msg.obj != null) {
            owner.fetchList(msg.what+"", msg.obj.toString());
        }
    }
}
