/*
 * TIM callback tied to a LiveBaseActivity that ignores both outcomes: onSuccess and onError do
 * nothing.
 */
package org.ixvato.live.activity;

import com.tencent.TIMCallBack;

class LiveBaseGroupCallback implements TIMCallBack {
    final LiveBaseActivity activity;
    
    LiveBaseGroupCallback(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onError(final int code, final String desc) {
    }
    
    @Override
    public void onSuccess() {
    }
}
