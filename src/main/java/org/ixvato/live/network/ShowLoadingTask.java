/*
 * Runnable the ApiCallback constructor posts to the main looper so showLoading runs there.
 */
package org.ixvato.live.network;

class ShowLoadingTask implements Runnable {

    final ApiCallback owner;

    ShowLoadingTask(ApiCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showLoading();
    }
}
