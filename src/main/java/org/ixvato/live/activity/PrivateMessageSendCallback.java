/*
 * Shows a sent private message by appending it to the chat and scrolling to the end. A failed send
 * shows a short "failed" toast and logs the error code and description.
 */
package org.ixvato.live.activity;

import android.widget.Toast;

import org.ixvato.live.helper.PrivateMessageCallback;
import org.ixvato.live.model.PrivateMessageEntity;
import utils.LogUtils;

class PrivateMessageSendCallback extends PrivateMessageCallback {

    final PrivateMessageActivity activity;

    PrivateMessageSendCallback(PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrivateMessage(PrivateMessageEntity entity) {
        activity.chatAdapter.appendMessage(entity);
        activity.chatAdapter.notifyDataSetChanged();
        activity.messageList.setSelection(activity.chatAdapter.getCount());
    }

    @Override
    public void onError(int code, String desc) {
        Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
        LogUtils.log("send error: code:" + code + " info:" + desc);
    }
}
