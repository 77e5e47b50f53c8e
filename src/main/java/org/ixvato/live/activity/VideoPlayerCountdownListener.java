/*
 * Counts down the continue-send button by one on each tick, showing the new number and scheduling
 * the activity's countdown task again 100 ms later. At zero the normal send view returns and the
 * continue-send view is hidden.
 */
package org.ixvato.live.activity;

import android.view.View;

class VideoPlayerCountdownListener extends VideoPlayerActivity.CountdownTask {

    final VideoPlayerActivity activity;

    VideoPlayerCountdownListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(int count) {
        if (count > 0) {
            // For example, starting at 3, the ticks show 2, 1 and 0; the next tick, which sees 0,
            // swaps the views back.
            count--;
            setCount(count);
            activity.continueSendText.setText(count + "");
            // The activity's countdownTask is posted again for the next tick.
            activity.handler.postDelayed(activity.countdownTask, 100);
        } else {
            activity.sendPresentView.setVisibility(View.VISIBLE);
            activity.continueSendView.setVisibility(View.GONE);
        }
    }
}
