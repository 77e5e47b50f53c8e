/*
 * Delayed task that re-lays out the chat zone once the keyboard has closed and the gift margin has
 * been restored.
 */
package org.ixvato.live.activity;

class RequestLayoutTask implements Runnable {
    final KeyboardVisibilityListener parent;

    RequestLayoutTask(KeyboardVisibilityListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Re-measures the chat zone after the layout change.
        parent.activity.chatZoneView.requestLayout();
    }
}
