/*
 * Swipe-menu click handler for the conversation list. It deletes the one-to-one conversation at
 * the clicked row, together with its locally stored messages, then reloads the list so the row
 * disappears.
 */
package org.ixvato.live.activity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

class ConversationDeleteListener implements SwipeMenuListView.OnMenuItemClickListener {
    final MessageListActivity activity;

    ConversationDeleteListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The menu item index is ignored, so every item in the swipe menu acts as delete.
        // DeleteMenuCreator adds only one item.
        TIMConversation conversation = activity.adapter.getConversation(position);
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C,
                conversation.getPeer());
        // The list is reloaded from the IM SDK, not edited in place, so the adapter stays in step
        // with what remains stored.
        activity.loadConversations();
    }
}
