/*
 * Handles present messages for a LiveBaseActivity. Each message is cast to PresentMessage and
 * merged through mergePresent before onNewMessage receives it, and send errors go to onSendError.
 */
package org.ixvato.live.activity;

import org.ixvato.live.helper.GroupMessageCallback;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.PresentMessage;

class LiveBasePresentCallback extends GroupMessageCallback {
    final LiveBaseActivity activity;
    
    LiveBasePresentCallback(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMessage(final BaseMccMessage msg) {
        // The cast requires every message delivered here to be a PresentMessage; any other type
        // would throw ClassCastException.
        this.activity.mergePresent((PresentMessage) msg);
        this.activity.onNewMessage(msg);
    }
    
    @Override
    public void onError(final int code, final String desc) {
        this.activity.onSendError(code, desc);
    }
}
