/*
 * Runnable that hideLoading posts to the main looper to detach the callback's loading view from
 * its container when both are set.
 */
package org.ixvato.live.network;

class HideLoadingTask implements Runnable {

    final ApiCallback owner;

    HideLoadingTask(ApiCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.container != null && owner.loadingView != null) {
            owner.container.removeView(owner.loadingView);
        }
    }
}
