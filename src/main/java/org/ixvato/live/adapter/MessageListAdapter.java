/*
 * Shows one row per instant-messaging conversation, with its unread count as a badge and a preview
 * built from a message of that conversation. Each getView asks the conversation for one message
 * asynchronously. The callback reads a text element for the preview and a JSON custom element that
 * names both parties. From these it fills the avatar, nickname and time, and records the other
 * party in a position-keyed map that getInfo reads. Tapping the avatar opens MemberInfoActivity
 * for that party's uid, and messages without the expected elements are removed locally.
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

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PrivateMessageEntity;
import org.ixvato.live.util.UserAvatarUtil;

import utils.TimeFormatter;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Null until bindData runs; getCount dereferences it.
     */
    private List<TIMConversation> mList;
    private Context mContext;
    private DisplayImageOptions option;
    /**
     * Filled only by successful message callbacks and keyed by list position, so getInfo returns
     * null for a row whose message has not been parsed yet.
     */
    private Map<Integer, MessageInfo> map;

    public MessageListAdapter(Context context,DisplayImageOptions option) {
        this.mContext = context;
        this.option = option;
        map = new HashMap<Integer, MessageInfo>();
    }

    public void bindData(List<TIMConversation> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TIMConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Read straight from the conversation, so it is available before any message has loaded.
     */
    public String getPeer(int position){
        return getItem(position).getPeer();
    }

    public MessageInfo getInfo(int position){
        return map.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_messagelist, null);

            mHolder = new ViewHolder();
            mHolder.iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
            mHolder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
            mHolder.tv_user_sign = convertView.findViewById(R.id.tv_user_sign);
            mHolder.tv_time = convertView.findViewById(R.id.tv_time);
            mHolder.tv_unread_num = convertView.findViewById(R.id.tv_unread_num);
            // One badge per inflated row, attached to the unread-count view and reused along with
            // the holder.
            mHolder.messageBadge = new BadgeView(mContext, mHolder.tv_unread_num);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The SDK count is a long and is narrowed to int for the badge. Zero hides the badge, and
        // showBadge itself also hides it for a negative count.
        long unReadNum = getItem(position).getUnreadMessageNum();

        if(unReadNum!=0){
            mHolder.showBadge((int) unReadNum);
        }else{
            mHolder.hideBadge();
        }


        // 设置信息

        mHolder.iv_user_avatar.setOnClickListener(this);
        // The callback runs after getView has returned, so it writes to this holder through a
        // final copy, unless the holder has been reused for another position by then.
        final ViewHolder holder = mHolder;
        holder.position = position;
        // Requests a single message with no anchor message; the row is filled only from what this
        // callback returns.
        getItem(position).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (holder.position != position) return;
                // Only one message is asked for, but the loop handles whatever list comes back,
                // and a later message would overwrite an earlier one in the row.
                for(final TIMMessage timMessage : timMessages){
                    try {
                        // Expected shape: element 0 is text for the preview, and element 1 is a
                        // custom element whose bytes are the JSON of a PrivateMessageEntity. Any
                        // cast, index, parse or number error lands in the catch.
                        TIMTextElem elem = (TIMTextElem) timMessage.getElement(0);
                        holder.tv_user_sign.setText(elem.getText());
                        TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(1);
                        Gson gson = new Gson();
                        PrivateMessageEntity message = gson.fromJson(new String(customElem.getData()), PrivateMessageEntity.class);
                        MessageInfo to;
                        // For a message this user sent, the other party is the recipient;
                        // otherwise it is the sender.
                        if(timMessage.isSelf()){
                            to = message.getTo();
                        }else{
                            to = message.getFrom();
                        }
                        ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(Integer.parseInt(to.getUid()), to.getAvatartime()), holder.iv_user_avatar, option);
                        // onClick reads this Integer tag to know whose profile to open.
                        holder.iv_user_avatar.setTag(Integer.parseInt(to.getUid()));
                        holder.tv_nickname.setText(to.getNickname());
                        map.put(position,to);

                        // The timestamp is in seconds; multiplying by 1000L gives milliseconds in
                        // long arithmetic, so 90 becomes 90000.
                        holder.tv_time.setText(TimeFormatter.formatConversationTime(mContext,new Date(timMessage.timestamp() * 1000L)));
                    } catch (Exception e) {
                        //此消息没有自定义消息体 ，移除本地消息
                        timMessage.remove();
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag is set only after a successful parse, so it holds the Integer uid of the other
        // party; with none yet, the tap does nothing.
        if (view.getTag() == null) return;
        int uid = (Integer)view.getTag();

        // The uid travels as an int extra under the key "uid".
        mContext.startActivity(new Intent(mContext,MemberInfoActivity.class).putExtra("uid",uid));
    }

    class ViewHolder {
        /**
         * The position this holder was last bound to; the callback compares it with its own
         * position to drop results for a row that has since been reused.
         */
        int position;
        ImageView iv_user_avatar;
        TextView tv_nickname;
        TextView tv_user_sign;
        TextView tv_time;
        TextView tv_unread_num;
        BadgeView messageBadge;

        /**
         * 未读消息
         */
        private void showBadge(int count) {
            if (messageBadge != null) {
                if (count > 0) {
                    // Counts above 99 are capped in the text: 150 shows "99+", while 7 shows "7".
                    if (count > 99) {
                        messageBadge.setText("99+");
                    } else {
                        messageBadge.setText(count + "");
                    }
                    messageBadge.setTextSize(10f);
                    // show is called only while the badge is hidden, so rebinding a visible badge
                    // just updates its text.
                    if (!messageBadge.isShown()) {
                        messageBadge.show();
                    }
                } else {
                    hideBadge();
                }
            }
        }

        /**
         * 隐藏消息BadgeView
         */
        private void hideBadge() {
            if (messageBadge != null && messageBadge.isShown()) {
                messageBadge.hide();
            }
        }
    }

}
