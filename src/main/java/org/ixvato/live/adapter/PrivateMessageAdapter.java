/*
 * Backs a one-to-one chat list, showing each PrivateMessageEntity as a left-hand bubble (peer,
 * view type 0) or a right-hand bubble (own, view type 1) with avatar, linkified text and an
 * optional time header. initMessage prepends entries and addMessage appends them. Both mark the
 * C2C conversation with peer as read and track the peer's avatar timestamp used to build avatar
 * URLs. getView tags the avatar with the sender uid for onClick, and tags the bubble and text with
 * the row position for onLongClick. onLongClick opens a TipPopup through showCopyPop, whose choice
 * is routed to copyContent or deleteMsg.
 */
package org.ixvato.live.adapter;

import android.content.ClipboardManager;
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
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PrivateMessageEntity;
import org.ixvato.live.helper.LinkifyHelper;
import org.ixvato.live.util.UserAvatarUtil;
import org.ixvato.live.view.TipPopup;

import utils.SpanUtil;
import utils.TimeFormatter;

public class PrivateMessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context mContext;
    private List<PrivateMessageEntity> mList;
    private DisplayImageOptions option;
    private String peer;//聊天对象
    /**
     * Avatar timestamp of the peer, passed to UserAvatarUtil.getAvatarUrl for every view-type-0
     * row; it stays empty until a type-0 message is added.
     */
    private String avatarTime = "";

    public PrivateMessageAdapter(Context context, String peer) {
        this.mContext = context;
        this.mList = new ArrayList<PrivateMessageEntity>();
        this.option = ImageOptions.getAvatarOptions();
        this.peer = peer;
    }

    /**
     * 初始化聊天页面
     *
     */
    public void initMessage(PrivateMessageEntity message) {
        // Inserted at index 0, so a batch of older messages must be fed newest first to end up in
        // chronological order.
        this.mList.add(0, message);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        conversation.setReadMessage();
        if (message.getItemViewType() == 0) {
            // Here only the first peer message seen sets avatarTime, whereas addMessage overwrites
            // it with the newest peer message's value each time.
            if (avatarTime.isEmpty()) {
                avatarTime = message.getFrom().getAvatartime();
            }
        }
    }

    /**
     * 给adapter添加聊天页面
     *
     * @param message
     */
    public void addMessage(PrivateMessageEntity message) {
        // Appends at the end, for messages that arrive or are sent while the chat is open.
        this.mList.add(message);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        conversation.setReadMessage();
        if (message.getItemViewType() == 0) {
            avatarTime = message.getFrom().getAvatartime();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PrivateMessageEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's own type picks the layout; it must be 0 or 1 to match the count of 2, so
        // ListView hands back a convertView inflated for the same type.
        return getItem(position).getItemViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflation happens once per new row; recycled rows reuse the holder stored in the
            // view tag.
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_chat_left, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_chat_right, null);
                    break;
            }
            mHolder.iv_icon = convertView.findViewById(R.id.iv_user_avatar);
            mHolder.tv_time = convertView.findViewById(R.id.tv_time);
            mHolder.tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MessageInfo info = getItem(position).getFrom();
        // Peer rows build the URL from avatarTime, own rows from the logged-in user's avatar time;
        // the uid string must parse as an int or parseInt throws NumberFormatException.
        ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(Integer.parseInt(info.getUid()),getItemViewType(position)==0?avatarTime:MyApplication.getInstance().getCurrentUser().getAvatartime()),
                mHolder.iv_icon, option);
        // The Integer uid read back by onClick to open the member page.
        mHolder.iv_icon.setTag(Integer.parseInt(info.getUid()));
        mHolder.iv_icon.setOnClickListener(this);
        //文本解析
        mHolder.tv_text.setText(utils.SpanUtil.toSpannable(mContext, LinkifyHelper.getInstance().linkify(mContext, getItem(position).getMsg())));
        // Lets the ClickableSpans produced by linkify respond to taps inside the TextView.
        mHolder.tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        //第2条开始对比时间，与上一条相差超过500秒则显示
        if (position == 0 || getItem(position).getTimeStamp() > getItem(position - 1).getTimeStamp() + 500L) {
            mHolder.tv_time.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_time.setVisibility(View.GONE);
        }
        // The text is set even when hidden; seconds are multiplied by 1000 because Date expects
        // milliseconds.
        mHolder.tv_time.setText(TimeFormatter.formatChatTime(mContext,
                new Date(getItem(position).getTimeStamp() * 1000L)));
        // Both the bubble container and the text carry the position, since a long press on either
        // reaches onLongClick, which reads this tag.
        convertView.findViewById(R.id.ll_chat).setTag(position);
        mHolder.tv_text.setTag(position);
        convertView.findViewById(R.id.ll_chat).setOnLongClickListener(this);
        mHolder.tv_text.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * @Description: 查看用户信息
     */
    @Override
    public void onClick(View v) {
        // The tag is the Integer set on iv_icon in getView; it becomes the "uid" extra of
        // MemberInfoActivity.
        int uid = (Integer) v.getTag();
        mContext.startActivity(new Intent(mContext, MemberInfoActivity.class).putExtra("uid", uid));
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_time;
        TextView tv_text;
    }

    /**
     * Removes by index only; callers must call notifyDataSetChanged afterwards, as deleteMsg does.
     */
    public void removeMsg(int position) {
        this.mList.remove(position);
    }

    /**
     * Kept in a field so the menu's click listener can dismiss the popup it belongs to.
     */
    private TipPopup copyPop;

    /**
     * 显示复制/删除弹窗
     *
     * @param v
     * @param entity
     * @param menu
     */
    private void showCopyPop(View v, final PrivateMessageEntity entity, String[] menu, final int position) {
        // Text and IM message are captured when the popup opens, so the listener acts on the row
        // that was long-pressed.
        final String content = entity.getMsg();
        final TIMMessage message = entity.getMessageEntity();
        copyPop = new TipPopup(mContext, menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu items are told apart by comparing the view tag with the localized string,
                // so TipPopup must tag each item with exactly these resource strings.
                if ((mContext.getResources().getString(R.string.copy)).equals(v.getTag())) {
                    copyContent(content);
                    copyPop.dismiss();
                } else if ((mContext.getResources().getString(R.string.delete)).equals(v.getTag())) {
                    deleteMsg(position, message);
                    copyPop.dismiss();
                }
            }
        });
        copyPop.show(v);
    }

    /**
     * 复制内容
     *
     */
    private void copyContent(String content) {
        // API levels above 11 use android.content.ClipboardManager, older ones the android.text
        // variant; both come from the same system service.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
        Toast.makeText(mContext, mContext.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除
     *
     */
    private void deleteMsg(int position, TIMMessage msg) {
        // The IM message's remove() runs first, then the row is dropped by position and the list
        // redrawn.
        msg.remove();
        removeMsg(position);
        notifyDataSetChanged();
    }

    /**
     * 长按菜单点击
     */
    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        String[] menu;
        // Peer messages offer copy only; own messages also offer delete.
        if (getItem(position).getItemViewType() == 0) {
            menu = new String[]{mContext.getString(R.string.copy)};
        } else {
            menu = new String[]{mContext.getString(R.string.copy), mContext.getString(R.string.delete)};
        }
        showCopyPop(v, getItem(position), menu, position);
        // Returning true consumes the long press so no click follows it.
        return true;
    }

}
