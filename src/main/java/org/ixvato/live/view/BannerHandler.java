/*
 * Moves the banner pager to the index carried in the message's what code and checks the matching
 * dot.
 */
package org.ixvato.live.view;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {

    final HomeBannerView homeBannerView;

    BannerHandler(HomeBannerView homeBannerView) {
        this.homeBannerView = homeBannerView;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what must be a valid index into both the pages and radioButtonList.
        homeBannerView.bannerPager.setCurrentItem(msg.what);
        homeBannerView.radioButtonList.get(msg.what).setChecked(true);
    }
}
