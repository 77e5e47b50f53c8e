/*
 * Clears the hint of the live title field in PrepareLiveActivity when the field gains focus. The
 * hint is not restored when focus leaves.
 */
package org.ixvato.live.activity;

import android.view.View;

class PrepareLiveFocusListener implements View.OnFocusChangeListener {
    final PrepareLiveActivity activity;


    PrepareLiveFocusListener(PrepareLiveActivity prepareLiveActivity) {
        this.activity = prepareLiveActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            activity.mLiveTitleEv.setHint("");
        }

    }

}
