/*
 * Starts loading more items in the host list when the footer is clicked.
 */
package org.ixvato.live.view.xlistview;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final XListView host;

    FooterClickListener(XListView xListView) {
        this.host = xListView;
    }

    @Override
    public void onClick(View view) {
        this.host.startLoadMore();
    }
}
