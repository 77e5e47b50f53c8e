/*
 * Lists chat conversations, one item_messagelist row each, with an unread badge and an avatar that
 * opens MemberInfoActivity. getView binds only what the conversation has directly, the peer id and
 * unread count, then asks it for its latest message. ConversationMessageCallback fills in avatar,
 * nickname, text and time when that arrives and records the other user in lastMessages. The
 * holder's position field lets the callback skip rows recycled in the meantime.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.TIMConversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.model.MessageInfo;

public class ConversationAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    /**
     * Other user of each row's latest message, keyed by row position and filled asynchronously by
     * ConversationMessageCallback.
     */
    Map<Integer, MessageInfo> lastMessages;
    DisplayImageOptions options;
    private List<TIMConversation> conversations;

    public ConversationAdapter(Context context, DisplayImageOptions options) {
        this.context = context;
        this.options = options;
        this.lastMessages = new HashMap<>();
    }

    public TIMConversation getConversation(int position) {
        return conversations.get(position);
    }

    /**
     * Replaces the list without refreshing the view; it must be set before getCount is called.
     */
    public void setConversations(List<TIMConversation> conversations) {
        this.conversations = conversations;
    }

    public String getPeer(int position) {
        return getConversation(position).getPeer();
    }

    /**
     * Returns null for a position whose latest message has not been bound yet.
     */
    public MessageInfo getLastMessage(int position) {
        return lastMessages.get(position);
    }


    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConversationHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_messagelist, null);
            holder = new ConversationHolder();
            holder.avatar = convertView.findViewById(R.id.iv_user_avatar);
            holder.nickname = convertView.findViewById(R.id.tv_nickname);
            holder.sign = convertView.findViewById(R.id.tv_user_sign);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.unreadText = convertView.findViewById(R.id.tv_unread_num);
            // The badge draws the unread count over the unread text view.
            holder.badge = new BadgeView(context, holder.unreadText);

            convertView.setTag(holder);

        } else {
            holder = (ConversationHolder) convertView.getTag();
        }

        // Read on every bind, so refreshing the list after messages are read updates the badge.
        long unreadNum = getConversation(position).getUnreadMessageNum();
        if (unreadNum != 0)
            holder.showUnread((int) unreadNum);
        else
            holder.hideBadge();

        // onClick reads the avatar's tag: the row's peer until the callback sets the parsed user.
        holder.avatar.setTag(Integer.parseInt(getPeer(position)));
        holder.avatar.setOnClickListener(this);

        // Requests only the latest message (count 1); the callback binds it to this holder and
        // position, unless the holder has been reused for another position by then.
        holder.position = position;
        getConversation(position).getMessage(1, null, new ConversationMessageCallback(this, holder, position));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the user's uid as set by getView and the message callback, not a position.
        int uid = (int) v.getTag();
        final Intent memberInfoIntent = new Intent(context, MemberInfoActivity.class).putExtra("uid", uid);
        context.startActivity(memberInfoIntent);
    }

    class ConversationHolder {
        /**
         * Position this holder was last bound to; the message callback compares it to drop results
         * for recycled rows.
         */
        int position;
        ImageView avatar;
        TextView nickname, time, unreadText;
        EmojiconTextView sign;
        BadgeView badge;

        /**
         * Hides only when the badge exists and is showing, so calling it on a hidden badge does
         * nothing.
         */
        private void hideBadge() {
            if (badge != null && badge.isShown()) badge.hide();
        }

        /**
         * Counts above 99 show as 99+, so 150 unread displays 99+; zero or less hides the badge.
         */
        private void showUnread(int unreadCount) {
            if (badge != null) {
                if (unreadCount > 0) {
                    String num = "" + unreadCount;
                    if (unreadCount > 99) num = "99+";
                    badge.setText(num);
                    badge.setTextSize(10);
                    if (!badge.isShown()) badge.show();
                } else {
                    hideBadge();
                }
            }
        }
    }
}
