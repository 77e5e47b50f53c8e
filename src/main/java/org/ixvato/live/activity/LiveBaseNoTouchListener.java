/*
 * Touch listener that returns true for every event, so the attached view consumes all touches.
 */
package org.ixvato.live.activity;

import android.view.MotionEvent;
import android.view.View;

class LiveBaseNoTouchListener implements View.OnTouchListener {
    final LiveBaseActivity activity;
    
    LiveBaseNoTouchListener(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
