/*
 * Sync callback for the feedback conversation. When developer replies arrive, it stops the refresh
 * spinner and posts an empty message, which makes the handler redraw the list. Sent user replies
 * need no action here.
 */
package org.ixvato.live.activity;

import android.os.Message;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedBackSyncListener
    implements SyncListener
{

    @Override
    public void onReceiveDevReply(List<Reply> list)
    {
        activity.refreshLayout.setRefreshing(false);
        activity.handler.sendMessage(new Message());
    }

    @Override
    public void onSendUserReply(List<Reply> list)
    {
    }

    final CustomFeedBackActivity activity;

    FeedBackSyncListener(CustomFeedBackActivity customfeedbackactivity)
    {
        super();
        activity = customfeedbackactivity;
    }
}
