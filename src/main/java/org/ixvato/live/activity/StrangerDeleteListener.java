/*
 * Deletes a stranger conversation on a swipe-menu tap. The tapped row position picks the
 * conversation from the adapter; the menu item index is not read. The C2C conversation with that
 * peer is deleted together with its local messages, and the list is then rebuilt.
 */
package org.ixvato.live.activity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

class StrangerDeleteListener implements SwipeMenuListView.OnMenuItemClickListener {

    final StrangerMessageActivity activity;

    StrangerDeleteListener(StrangerMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
        TIMConversation conversation = activity.strangerAdapter.getConversation(pos);
        TIMManager.getInstance().deleteConversationAndLocalMsgs(
                TIMConversationType.C2C, conversation.getPeer());
        // The list is rebuilt so that the deleted conversation disappears.
        activity.refreshConversations();
    }
}
