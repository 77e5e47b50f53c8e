/*
 * Handles a tap in the chat message popup by matching the tapped item's tag against the copy and
 * delete strings and calling the matching ChatAdapter action.
 */
package org.ixvato.live.adapter;

import android.view.View;

import com.tencent.TIMMessage;

import org.ixvato.live.R;

class MenuClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final String message;
    final int position;
    final TIMMessage chatMessage;

    MenuClickListener(ChatAdapter adapter, String message, int position, TIMMessage chatMessage) {
        this.adapter = adapter;
        this.message = message;
        this.position = position;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onClick(View v) {
        // Either branch dismisses the popup after acting; an unmatched tag leaves it open.
        if (adapter.context.getResources().getString(R.string.copy).equals(v.getTag())) {
            adapter.copyToClipboard(message);
            adapter.popupMenu.dismiss();
        } else if (adapter.context.getResources().getString(R.string.delete).equals(v.getTag())) {
            adapter.removeMessage(position, chatMessage);
            adapter.popupMenu.dismiss();
        }
    }
}
