/*
 * Shows live-room chat messages in a RecyclerView, with row 0 using a join-room layout and every
 * other row a styled chat line. Binding sends text, gift and custom messages through one helper
 * that builds a prefix of an optional rich-level icon and a bold, coloured, clickable nickname;
 * tapping the nickname posts the sender's uid on EventBus. Level icons are loaded asynchronously
 * into a shared map by LevelImageLoadingListener, which then schedules a full refresh so later
 * binds can draw the icon. The host supplies the message list through getData and the streamer
 * through setLiver.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.activity.LiveBaseActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.MessageType;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.model.TextMessage;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.util.UserAvatarUtil;

import utils.LogUtils;

/**
 * 群聊按适配器
 */
public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType; only TYPE_ITEM rows get the clickable layout and the
     * movement method.
     */
    private static final  int TYPE_ITEM = 0;
    private static final  int TYPE_JOIN_ROOM = 1;

    private boolean isLivingRoom = false;

    public void setLivingRoom(boolean livingRoom) {
        isLivingRoom = livingRoom;
    }

    /**
     * Main-thread handler the image listener uses to post its delayed refresh.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private List<BaseMccMessage> data = new ArrayList<>();
    /**
     * Level icon bitmaps keyed by icon URL; the loading listener fills it and getSpannableString
     * reads it.
     */
    private Map<String, Bitmap> mLevelImgMap = new HashMap<>();
    /**
     * One builder reused by every bind: getSpannableString clears and refills it, so it always
     * returns this same object.
     */
    private SpannableStringBuilder spanString = new SpannableStringBuilder("");

    /**
     * A single span shared by all rows. On tap it reads the message stored under the
     * item_group_chat tag key on the TextView, so every bind must set that tag. It then parses the
     * sender uid as an int before posting it.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            BaseMccMessage message = (BaseMccMessage) widget.getTag(R.layout.item_group_chat);
            int from_uid = Integer.parseInt(message.getFrom().getUid());
            EventBus.getDefault().post(new LiveBaseActivity.CodeEvent(from_uid));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Also one instance for all rows, reapplied each time the builder is rebuilt.
     */
    private StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

    private LevelImageLoadingListener imageLoadingListener = new LevelImageLoadingListener(mLevelImgMap, this);

    //图片加载选择项
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Returns the backing list itself, so changes made through it change the adapter's data.
     */
    public List<BaseMccMessage> getData() {
        return data;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvMsg;


        public ViewHolder(View v,int viewType) {
            super(v);
            mTvMsg = v.findViewById(R.id.tv_msg);

            // LinkMovementMethod lets the clickable nickname span receive taps, and the
            // transparent colour hides the tap highlight; join-room rows skip both.
            if(viewType == TYPE_ITEM){
                mTvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                mTvMsg.setHighlightColor(Color.TRANSPARENT);
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v ;
        if(viewType == TYPE_ITEM){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat, parent, false);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_join_room,parent,false);
        }

        return new ViewHolder(v,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Position 0 is always the join-room row.
        int viewType = getItemViewType(position);

        BaseMccMessage message = data.get(position);

        if(viewType == TYPE_ITEM){
            if (message instanceof TextMessage) {
                setTextMessage(holder, (TextMessage) message);
            } else if (message instanceof PresentMessage) {
                setPresentMessage(holder, (PresentMessage) message);
            } else if (message instanceof CustomMessage) {
                setCustomMessage(holder, (CustomMessage) message);
            }
        }else{

            // The join-room row assumes the first message is a TextMessage and shows only its
            // text, without nickname styling.
            holder.mTvMsg.setText(((TextMessage) message).getText());

        }

    }

    /**
     * 自定义消息
     * @param holder
     * @param cm
     */
    private void setCustomMessage(ViewHolder holder, CustomMessage cm) {
        Context context = holder.itemView.getContext();
        //用户进入房间消息
        if (MessageType.ENTERROOM.getValue().equals(cm.getType())) {
            String enterMsg = holder.itemView.getContext().getString(R.string.live_room_enter_message);
            holder.mTvMsg.setText(getSpannableString(cm, enterMsg));
            holder.mTvMsg.setTag(R.layout.item_group_chat, cm);
            holder.mTvMsg.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (MessageType.FOLLOW.getValue().equals(cm.getType())) {
            String followMsg =
                    holder.itemView.getContext().getString(R.string.live_room_follow_liver_message);
            holder.mTvMsg.setText(getSpannableString(cm, followMsg));
            holder.mTvMsg.setTag(R.layout.item_group_chat, cm);
            holder.mTvMsg.setTextColor(ContextCompat.getColor(context,
                    R.color.color_follow_liver_msg));
        }
    }

    /**
     * 礼物消息
     * @param holder
     * @param pm
     */
    private void setPresentMessage(ViewHolder holder, PresentMessage pm) {
        Context context = holder.itemView.getContext();

        // The gift's display name fills the format placeholder in the live_present_msg string.
        String msg = String.format(context.getString(R.string.live_present_msg), pm.getPresent().getShowname());

        holder.mTvMsg.setText(getSpannableString(pm, msg));
        holder.mTvMsg.setTag(R.layout.item_group_chat, pm);
        holder.mTvMsg.setTextColor(ContextCompat.getColor(context,
                R.color.live_present_msg_purple));
    }

    /**
     * 文本消息
     * @param holder
     * @param tm
     */
    private void setTextMessage(ViewHolder holder, TextMessage tm) {
        Context context = holder.itemView.getContext();
        holder.mTvMsg.setText(getSpannableString(tm, tm.getText()));
        holder.mTvMsg.setTag(R.layout.item_group_chat, tm);
        holder.mTvMsg.setTextColor(ContextCompat.getColor(context, R.color.white));
    }


    private  SpannableStringBuilder getSpannableString(BaseMccMessage message, String content){
        // Clearing removes both the text and the spans left from the previous bind.
        spanString.clear();

        Context mContext = MyApplication.getInstance().getApplicationContext();

        int level = message.getFrom().getRichlevel();

        int beginIndex = 0;

        // A level of 0 or below draws no icon.
        if(level > 0) {

            String url = UserAvatarUtil.getRichLevelIcon(level);

            Bitmap bitmap = mLevelImgMap.get(url);
            // With a cached icon, two spaces are prepended and an image span covers the first one,
            // so the nickname starts at index 2. Without a cached icon the load starts and this
            // bind shows no icon until the listener's refresh rebinds the row.
            if (bitmap != null) {
                spanString.append("  ");
                beginIndex = 2;
                ImageSpan imageSpan = new ImageSpan(mContext, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                mImageLoader.loadImage(url, imageLoadingListener);
            }
        }

        String nickname = message.getFrom().getNickname();
        spanString.append(nickname + ": " + content);

        int mColor;

        // Senders whose uid matches the streamer's get the blue name colour; everyone else gets
        // yellow, as does everyone when no streamer is set.
        if(liver != null){
            String liver_uid = message.getFrom().getUid();
            String uid = liver.getUid() + "";
            if (liver_uid.equals(uid)){
                mColor = ContextCompat.getColor(mContext, R.color.color_live_name_blue);

            }else{
                mColor = ContextCompat.getColor(mContext, R.color.color_live_name_yellow);

            }
        }else{
            mColor = ContextCompat.getColor(mContext, R.color.color_live_name_yellow);
        }
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(mColor);

        int start = beginIndex;
        // The span covers the nickname plus the colon: for "Amy" without an icon it runs from 0 to
        // 4, and with an icon from 2 to 6.
        int end = beginIndex + nickname.length() + 1;
        //点击
        spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //前景色
        spanString.setSpan(textColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //粗体
        spanString.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the first position uses the join-room layout, whatever message it holds.
        if(position == 0){
            return TYPE_JOIN_ROOM;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Caches each loaded level icon and triggers a redraw so that rows rebuilt later include it.
     * Loads that fail or are cancelled do nothing, so the next bind at that level starts the load
     * again.
     */
    private static class LevelImageLoadingListener implements ImageLoadingListener {

        private Map<String, Bitmap> bitmapMap = null;
        private GroupChatAdapter adapter = null;

        public LevelImageLoadingListener(Map<String, Bitmap> map, GroupChatAdapter adapter) {
            this.bitmapMap = map;
            this.adapter = adapter;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            //缓存图片资源
            if(bitmapMap != null && loadedImage != null) {
                try {
                    // Stored under the URI it was loaded from, which is the key getSpannableString
                    // looks up.
                    bitmapMap.put(imageUri, loadedImage);

                    if(adapter != null) {
                        List<BaseMccMessage> data = adapter.getData();
                        if(data.size() > 0) {
                            BaseMccMessage message = data.get(data.size() - 1);
                            // Replaces the newest message's recipient info with a newly
                            // constructed MessageInfo before the refresh.
                            message.setTo(new MessageInfo());
                        }

                        //通知界面刷新
                        adapter.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 20);

                    }

                }catch (Exception e){

                    // Any exception while caching or scheduling is only logged, leaving the icon
                    // to a later load.
                    LogUtils.debug(e.getMessage());
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Streamer whose uid gets the blue nickname colour; it may stay null.
     */
    private TutuUsers liver;

    public void setLiver(TutuUsers liver) {
        this.liver = liver;
    }
}
