/*
 * Backs a one-to-one chat list: each PrivateMessageEntity becomes a left row (view type 0, the
 * peer's message) or a right row (type 1, an own message) with avatar, linkified text and an
 * optional time label. Adding a message through prependMessage or appendMessage also marks the TIM
 * C2C conversation with peerId as read, and may update the cached peer avatar time that feeds
 * avatar URLs. Tapping an avatar opens MemberInfoActivity for that uid. Long-pressing a message
 * opens a TipPopup whose MenuClickListener calls back into copyToClipboard or removeMessage.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.helper.LinkifyHelper;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PrivateMessageEntity;
import org.ixvato.live.view.TipPopup;

import utils.SpanUtil;
import utils.TimeFormatter;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{
    Context context;
    /**
     * Holds the latest popup so MenuClickListener can dismiss it after acting; every long press
     * replaces it.
     */
    TipPopup popupMenu;
    private List<PrivateMessageEntity> messages;
    private DisplayImageOptions options;
    private String peerId;
    //保存对方最近一次的头像时间
    private String peerAvatarTime = "";

    public ChatAdapter(Context context, String peerId) {
        this.context = context;
        this.messages = new ArrayList<PrivateMessageEntity>();
        this.options = ImageOptions.getAvatarOptions();
        this.peerId = peerId;
    }

    public PrivateMessageEntity getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Inserts at the top, for older history. The peer avatar time is taken only if none is known
     * yet, so an older message never overrides a time already set by a newer one.
     */
    public void prependMessage(PrivateMessageEntity item) {
        messages.add(0, item);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
        conversation.setReadMessage();
        if (item.getItemViewType() == 0 && peerAvatarTime.isEmpty())
            peerAvatarTime = item.getFrom().getAvatartime();
    }

    /**
     * Removes only from the in-memory list; the caller must call notifyDataSetChanged, as
     * removeMessage does.
     */
    public void removeAt(int pos) { messages.remove(pos); }

    /**
     * Adds at the bottom. Each peer message (type 0) overwrites the avatar time, so peer avatars
     * follow the most recently appended message.
     */
    public void appendMessage(PrivateMessageEntity item) {
        messages.add(item);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
        conversation.setReadMessage();
        if (item.getItemViewType() == 0)
            peerAvatarTime = item.getFrom().getAvatartime();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when messages are prepended or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getMessage(position).getItemViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType yields, 0 and 1, which are the only types getView
        // inflates a layout for.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only hands back a convertView of the same view type, so the reused layout and
        // its ChatViewHolder tag still fit.
        ChatViewHolder holder;
        if (convertView == null) {
            holder = new ChatViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_left, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_right, null);
                    break;
            }
            holder.avatar = convertView.findViewById(R.id.iv_user_avatar);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        MessageInfo fromInfo = getMessage(position).getFrom();
        // Peer rows build the avatar URL with the cached peer avatar time, own rows with the
        // current user's; the message's uid string must parse as an int.
        ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(Integer.parseInt(fromInfo.getUid()), getItemViewType(position) == 0 ? peerAvatarTime : MyApplication.getInstance().getCurrentUser().getAvatartime()), holder.avatar, options);
        // onClick reads this integer tag as the uid to open.
        holder.avatar.setTag(Integer.parseInt(fromInfo.getUid()));
        holder.avatar.setOnClickListener(this);
        holder.text.setText(SpanUtil.toSpannable(context, LinkifyHelper.getInstance().linkify(context, getMessage(position).getMsg())));
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());

        // Timestamps are in seconds (see the * 1000L below), so the label shows for the first row
        // or after a gap of more than 500 seconds: 1000 then 1400 hides it, 1000 then 1501 shows
        // it.
        if (position == 0 || getMessage(position).getTimeStamp() > getMessage(position - 1).getTimeStamp() + 500)
            holder.time.setVisibility(View.VISIBLE);
        else
            holder.time.setVisibility(View.GONE);
        holder.time.setText(TimeFormatter.formatChatTime(context, new Date(getMessage(position).getTimeStamp() * 1000L)));
        // Both the bubble container and the text carry the position tag and a long-press listener,
        // so pressing either finds the message.
        convertView.findViewById(R.id.ll_chat).setTag(position);
        holder.text.setTag(position);
        convertView.findViewById(R.id.ll_chat).setOnLongClickListener(this);
        holder.text.setOnLongClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the uid set in getView, not a position.
        int uid = (int)v.getTag();
        final Intent memberInfoIntent = new Intent(context, MemberInfoActivity.class).putExtra("uid", uid);
        context.startActivity(memberInfoIntent);
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = (int)v.getTag();
        String[] menus;
        // Peer messages can only be copied; own messages can also be deleted.
        switch (getMessage(pos).getItemViewType()) {
              //左边的
            case 0:
                menus = new String[]{context.getString(R.string.copy)};
                break;
              //右边的
            default:
                menus = new String[]{context.getString(R.string.copy), context.getString(R.string.delete)};
        }
        showMenu(v, getMessage(pos), menus, pos);

        return true;
    }

    /**
     * The listener captures text, position and TIM message when the menu opens, so a delete acts
     * on the position the row had at that moment.
     */
    private void showMenu(View view, PrivateMessageEntity msg, String[] menus, int position) {
        String message = msg.getMsg();
        TIMMessage chatMessage = msg.getMessageEntity();
        popupMenu = new TipPopup(context, menus, new MenuClickListener(this, message, position, chatMessage));
        popupMenu.show(view);
    }

    void copyToClipboard(String msg) {
        // Above API level 11 the content ClipboardManager is used, otherwise the older text
        // ClipboardManager; both replace the clipboard with plain text.
        if(Build.VERSION.SDK_INT > 11) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
        }
        Toast.makeText(context, context.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the message from TIM's local store first, then from the list, then refreshes the
     * rows.
     */
    final void removeMessage(int position, TIMMessage chatMessage) {
        chatMessage.remove();
        removeAt(position);
        notifyDataSetChanged();
    }

    /**
     * Cached view lookups for one chat row, stored as that row's tag.
     */
    class ChatViewHolder {
        ImageView avatar;
        TextView time;
        EmojiconTextView text;
    }
}
