/*
 * Performs one auto-scroll step for a HomeBannerView: it picks the next banner index, wrapping
 * from the last one to 0, and sends it to the view's handler as the message code. It then
 * reschedules itself 3000 ms later.
 */
package org.ixvato.live.view;

class BannerAutoScroller implements Runnable {

    final HomeBannerView homeBannerView;

    BannerAutoScroller(HomeBannerView homeBannerView) {
        this.homeBannerView = homeBannerView;
    }

    @Override
    public void run() {
        synchronized (this) {
            int itemIndex = homeBannerView.bannerPager.getCurrentItem();
            // With 3 images, index 2 goes to 0 and index 1 goes to 2.
            itemIndex =
                    itemIndex == homeBannerView.bannerImages.size() - 1 ? 0 : itemIndex + 1;

            homeBannerView.scrollHandler.sendEmptyMessage(itemIndex);
            homeBannerView.scrollHandler.postDelayed(this, 3000);
        }
    }
}
