/*
 * Group message callback for a LiveBaseActivity that takes no action: incoming messages and send
 * errors are both ignored.
 */
package org.ixvato.live.activity;

import org.ixvato.live.helper.GroupMessageCallback;
import org.ixvato.live.model.BaseMccMessage;

class LiveBaseMessageCallback extends GroupMessageCallback {
    final LiveBaseActivity activity;
    
    LiveBaseMessageCallback(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMessage(final BaseMccMessage msg) {
    }
    
    @Override
    public void onError(final int code, final String desc) {
    }
}
