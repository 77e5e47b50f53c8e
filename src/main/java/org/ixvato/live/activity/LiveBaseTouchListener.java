/*
 * On any touch, hides the activity's chat input and returns false, so the view still receives and
 * handles the event.
 */
package org.ixvato.live.activity;

import android.view.MotionEvent;
import android.view.View;

class LiveBaseTouchListener  implements View.OnTouchListener {
    final LiveBaseActivity activity;
    
    LiveBaseTouchListener(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        this.activity.hideChatInput();
        return false;
    }
}
