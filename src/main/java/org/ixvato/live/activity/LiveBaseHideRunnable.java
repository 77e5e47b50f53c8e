/*
 * Runnable that calls delayedHide on its LiveBaseActivity each time it runs.
 */
package org.ixvato.live.activity;

class LiveBaseHideRunnable  implements Runnable {
    final LiveBaseActivity activity;
    
    LiveBaseHideRunnable(final LiveBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.delayedHide();
    }
}
