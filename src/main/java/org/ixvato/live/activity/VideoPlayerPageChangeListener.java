/*
 * Keeps the gift panel's page dots in step with the ViewPager: on each page selection only the dot
 * at that index is marked selected.
 */
package org.ixvato.live.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class VideoPlayerPageChangeListener implements ViewPager.OnPageChangeListener {

    final VideoPlayerActivity activity;

    VideoPlayerPageChangeListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, with 3 dots and page 1 selected, only the second dot is selected; a
        // position with no dot leaves every dot unselected.
        for (int i = 0; i < activity.indicatorLayout.getChildCount(); i++) {
            View oneindicator = activity.indicatorLayout.getChildAt(i);
            if (i == position) {
                oneindicator.setSelected(true);
            } else {
                oneindicator.setSelected(false);
            }
            // Each dot is redrawn so that its new selected state shows at once.
            oneindicator.invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
