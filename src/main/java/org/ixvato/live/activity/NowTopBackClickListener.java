/*
 * Finishes NowTopContributeActivity when its back view is clicked, returning to the screen that
 * opened it.
 */
package org.ixvato.live.activity;

import android.view.View;

class NowTopBackClickListener implements View.OnClickListener {

    final NowTopContributeActivity activity;


    NowTopBackClickListener(NowTopContributeActivity nowTopContributeActivity) {
        this.activity = nowTopContributeActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
