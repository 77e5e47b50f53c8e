/*
 * Drives the countdown shown on the send-code button. It reschedules itself every second through
 * the button's handler while the counter stays in the 0..59 range, then restores the button's
 * label and enabled state.
 */
package org.ixvato.live.activity;

class CountdownRunnable implements Runnable {
    final SendCodeCallback callback;


    CountdownRunnable(SendCodeCallback sendCodeCallback) {
        this.callback = sendCodeCallback;
    }

    @Override
    public void run() {
        callback.activity.sendCodeButton.setText("发送中(" + callback.activity.countdownSeconds + ")");
        // The label shows the value before the decrement. For example, starting at 60 it shows 60,
        // drops to 59 and reschedules. After showing 0 it drops to -1, falls out of range and
        // resets to 60.
        callback.activity.countdownSeconds--;

        if (callback.activity.countdownSeconds < 60 && callback.activity.countdownSeconds > -1) {
            callback.activity.sendCodeButton.postDelayed(this, 1000);
        } else {
            callback.activity.countdownSeconds = 60;
            callback.activity.sendCodeButton.setEnabled(true);
            callback.activity.sendCodeButton.setText("发送验证码");
            callback.activity.sendCodeButton.removeCallbacks(this);
        }
    }
}
