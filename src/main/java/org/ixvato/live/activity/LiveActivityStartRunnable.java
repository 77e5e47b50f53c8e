package org.ixvato.live.activity;

class LiveActivityStartRunnable  implements Runnable {
    final LiveActivity activity;
    
    LiveActivityStartRunnable(final LiveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.initStream();
        // initStream always runs. Streaming starts, and previewStarted is set, only once capture
        // exists and the stream has initialised.
        if (this.activity.capture != null && this.activity.streamInitOk) {
            this.activity.capture.startLiveStreaming();
            this.activity.previewStarted = true;
        }
    }
}
