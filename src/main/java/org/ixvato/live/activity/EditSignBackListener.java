/*
 * Closes the sign-editing screen: every click on the attached view calls finish() on the stored
 * activity.
 */
package org.ixvato.live.activity;

import android.view.View;

class EditSignBackListener implements View.OnClickListener {
    final EditSignActivity activity;
    
    EditSignBackListener(final EditSignActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.finish();
    }
}
