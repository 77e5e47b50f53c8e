/*
 * Sends typed feedback. For non-empty text it updates user info, adds the reply to the
 * conversation, posts a message that redraws the list, then syncs.
 */
package org.ixvato.live.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class FeedBackSendClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        String s = activity.contentInput.getText().toString();
        // The field is cleared before the emptiness check, so blank input is wiped too.
        activity.contentInput.getEditableText().clear();
        if(!TextUtils.isEmpty(s))
        {
            activity.updateUserInfo();
            activity.conversation.addUserReply(s);
            // The list redraws with the local reply before the sync starts, so it shows at once.
            activity.handler.sendMessage(new Message());
            activity.syncConversation();
        }
    }

    final CustomFeedBackActivity activity;

    FeedBackSendClickListener(CustomFeedBackActivity customfeedbackactivity)
    {
        super();
        activity = customfeedbackactivity;
    }
}
