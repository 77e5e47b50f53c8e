/*
 * Hides the clip-image activity's progress bar by setting it to GONE whenever this runnable runs.
 */
package org.ixvato.live.activity;

import android.view.View;

class ClipImageHideTask implements Runnable {

    final ClipImageActivity activity;

    ClipImageHideTask(ClipImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
