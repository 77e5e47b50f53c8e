/*
 * Pull-to-refresh listener that asks CustomFeedBackActivity to sync its feedback conversation.
 * FeedBackSyncListener stops the spinner when developer replies arrive.
 */
package org.ixvato.live.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class FeedBackRefreshListener
    implements SwipeRefreshLayout.OnRefreshListener
{

    @Override
    public void onRefresh()
    {
        activity.syncConversation();
    }

    final CustomFeedBackActivity activity;

    FeedBackRefreshListener(CustomFeedBackActivity customfeedbackactivity)
    {
        super();
        activity = customfeedbackactivity;
    }
}
