package org.ixvato.live.view;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {

    final HomeBannerView homeBannerView;

    BannerTouchListener(HomeBannerView homeBannerView) {
        this.homeBannerView = homeBannerView;
    }

    /**
     * Any touch pauses auto-scroll, and lifting, a cancel or touching outside restarts the 3-second delay.
     * Returns false so the pager still swipes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        homeBannerView.stopAutoScroll();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                homeBannerView.startAutoScroll();
                break;

            default:
                break;
        }

        return false;
    }
}
