/*
 * Loads older private-message history on pull-to-refresh. Before loading, the list is switched to
 * normal transcript mode, in which it auto-scrolls to the bottom only when the last row is already
 * visible. Load-more does nothing.
 */
package org.ixvato.live.activity;

import android.widget.ListView;

import org.ixvato.live.view.xlistview.XListView;

class PrivateMessageRefreshListener implements XListView.XListViewListener {

    final PrivateMessageActivity activity;

    PrivateMessageRefreshListener(PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        activity.loadMoreHistory();
    }

    @Override
    public void onLoadMore() {

    }
}
