/*
 * Closes the bind-phone screen: any click on the view this listener is attached to calls finish()
 * on the activity it was built with.
 */
package org.ixvato.live.activity;

import android.view.View;

class BindPhoneBackListener implements View.OnClickListener {
    final BindPhoneActivity activity;
    
    BindPhoneBackListener(final BindPhoneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.finish();
    }
}
