/*
 * Restores the start-live label on PrepareLiveActivity's publish button without changing its
 * clickability.
 */
package org.ixvato.live.activity;

import org.ixvato.live.R;

class PrepareLiveResetRunnable implements Runnable {

    final PrepareLiveActivity activity;

    PrepareLiveResetRunnable(PrepareLiveActivity prepareLiveActivity) {
        activity = prepareLiveActivity;
    }


    @Override
    public void run() {
        activity.mPublishLiveBt.setText(R.string.start_live);
    }
}
