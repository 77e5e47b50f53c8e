/*
 * Pager listener for HomeBannerView that reacts only to page selection.
 */
package org.ixvato.live.view;

import android.support.v4.view.ViewPager;

/**
 * Checks the banner dot of the page the pager settles on.
 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeBannerView homeBannerView;

    BannerPageChangeListener(HomeBannerView homeBannerView) {
        this.homeBannerView = homeBannerView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Expects one radio button per page, in page order, because position indexes
        // radioButtonList directly; a list shorter than the page count throws here.
        homeBannerView.radioButtonList.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
