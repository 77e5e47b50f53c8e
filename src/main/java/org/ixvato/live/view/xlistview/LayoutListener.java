/*
 * Runs once after the first layout: it records the real header height, which is zero before
 * layout, runs an auto refresh requested earlier, then unregisters itself.
 */
package org.ixvato.live.view.xlistview;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final XListView host;

    LayoutListener(XListView xListView) {
        this.host = xListView;
    }

    @Override
    public void onGlobalLayout() {
        this.host.headerViewHeight = this.host.headerView.getHeight();
        if (this.host.autoRefreshPending) {
            this.host.autoRefresh();
        }
        this.host.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
