package org.ixvato.live.activity;

import android.view.View;

class LiveActivityClickListener  implements View.OnClickListener {
    final LiveActivity activity;
    
    LiveActivityClickListener(final LiveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        // Every click on the attached view switches the activity's camera.
        this.activity.switchCamera();
    }
}
