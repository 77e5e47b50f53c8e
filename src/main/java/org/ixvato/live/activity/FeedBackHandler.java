/*
 * Handler that redraws the feedback reply list and scrolls to its last row. Message contents are
 * ignored, so any message does this.
 */
package org.ixvato.live.activity;

import android.os.Handler;
import android.os.Message;

class FeedBackHandler extends Handler
{

    @Override
    public void handleMessage(Message message)
    {
        activity.adapter.notifyDataSetChanged();
        activity.replyList.setSelection(activity.adapter.getCount() - 1);
    }

    final CustomFeedBackActivity activity;

    FeedBackHandler(CustomFeedBackActivity customfeedbackactivity)
    {
        super();
        activity = customfeedbackactivity;
    }
}
