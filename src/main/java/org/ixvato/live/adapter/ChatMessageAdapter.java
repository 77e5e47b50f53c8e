/*
 * Renders live-room chat messages into a RecyclerView, one TextView per row showing "nickname:
 * text" with a bold, colored, clickable name. When the sender's rich level is above zero and its
 * icon bitmap is already in bitmapCache, a leading image span is added. Otherwise the icon is
 * requested from ImageLoader. MessageImageListener then stores it in the same map and posts an
 * AdapterRefresher to the main handler, so the rows are bound again with the icon. CustomMessages
 * of SYS_MESSAGE type use view type 1 and show plain, unclickable text; every other message is
 * type 0.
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
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.MessageType;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.model.TextMessage;
import org.ixvato.live.model.TutuUsers;
import utils.LogUtils;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {
    /**
     * Callers fill and change this list through getMessages; the adapter itself only reads it.
     */
    private List<BaseMccMessage> messages;
    private TutuUsers currentUser;

    private boolean scrollToBottom = false;
    /**
     * Bound to the main looper, so refreshes posted from image-load callbacks run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //利用universalimageloader缓存图片
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Keyed by the icon URL from ImageUrls.getRichLevelIconUrl, so a lookup succeeds only for the
     * exact URL that was loaded.
     */
    private Map<String, Bitmap> bitmapCache;

    /**
     * These three objects are shared by every row, and the builder is rebuilt on each call to
     * buildSpannedText.
     */
    private SpannableStringBuilder textBuilder;
    private ClickableSpan nameSpan;
    private StyleSpan boldSpan;

    /**
     * A single listener serves every icon load and holds references to both the cache and this
     * adapter.
     */
    private MessageImageListener imageListener;

    private final DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder()
                    .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .resetViewBeforeLoading(true)
                    .build();

    public ChatMessageAdapter() {
        messages = new ArrayList<>();
        bitmapCache = new HashMap<>();
        textBuilder = new SpannableStringBuilder("");
        nameSpan = new UserNameSpan(this);
        boldSpan = new StyleSpan(Typeface.BOLD);
        imageListener = new MessageImageListener(bitmapCache, this);
    }

    /**
     * Clears and refills the shared builder, so the returned value is only valid until the next
     * call. Example: level 3 with a cached icon, nickname "Ann" and text "hi" gives "  Ann: hi"
     * with the image span at 0..1 and name spans at 2..6. Without a cached icon it gives "Ann: hi"
     * with name spans at 0..4, and a load is started.
     */
    private SpannableStringBuilder buildSpannedText(BaseMccMessage message, String text) {
        // Removes the previous row's text and spans before this row's content is added.
        textBuilder.clear();
        Context context = MyApplication.getInstance().getApplicationContext();

        //财富等级大于0时显示等级图标，图标未缓存时先加载
        int count = 0;
        int level = message.getFrom().getRichlevel();
        if (level > 0) {
            String uri = ImageUrls.getRichLevelIconUrl(level);
            Bitmap bitmap = bitmapCache.get(uri);
            if (bitmap != null) {
                // The first space is replaced by the image span and the second space is a gap
                // before the name. That is why count becomes 2.
                textBuilder.append("  ");
                ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                textBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                count = 2;
            } else {
                // Asynchronous: this row is shown without the icon for now, and each bind that
                // misses the cache starts another request.
                imageLoader.loadImage(uri, imageListener);
            }
        }

        String nickname = message.getFrom().getNickname();

        //将昵称和消息内容合在一起
        String msg = nickname + ": " + text;
        textBuilder.append(msg);
        //设置昵称的颜色
        int color = 0;
        // Blue only when the sender's uid string equals the current user's uid; yellow for
        // everyone else, or when no user is set.
        if (currentUser != null) {
            String userId = String.valueOf(currentUser.getUid());
            if (message.getFrom().getUid().equals(userId)) {
                color = ContextCompat.getColor(context, R.color.color_live_name_blue);
            } else {
                color = ContextCompat.getColor(context, R.color.color_live_name_yellow);
            }
        } else {
            color = ContextCompat.getColor(context, R.color.color_live_name_yellow);
        }

        ForegroundColorSpan foreSpan = new ForegroundColorSpan(color);
        // The +1 extends the name spans over the colon that follows the nickname.
        int nameLen = nickname.length() + 1;

        // Clicks on this range reach UserNameSpan, which finds the message through the tag that
        // the bind methods set on the TextView.
        textBuilder.setSpan(nameSpan, count, count + nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(foreSpan, count, count + nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(boldSpan, count, count + nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return textBuilder;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // View type 0 uses the chat row layout; any other type uses the join-room layout.
        if (viewType == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat, parent, false);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_join_room, parent, false);
        }
        return new MessageViewHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        BaseMccMessage msg = messages.get(position);

        // Type-0 rows are dispatched on the message's runtime class.
        if (viewType == 0) {
            if (msg instanceof TextMessage) {
                bindTextMessage(holder, (TextMessage) msg);
            } else if (msg instanceof PresentMessage) {
                bindPresentMessage(holder, (PresentMessage) msg);
            } else if (msg instanceof CustomMessage) {
                bindCustomMessage(holder, (CustomMessage) msg);
            }
        } else {
            //系统信息，不可点
            CustomMessage cMsg = (CustomMessage) msg;
            // The cast holds because getItemViewType returns 1 only for CustomMessage instances.
            holder.messageView.setText(cMsg.getText());
        }
    }

    private void bindTextMessage(MessageViewHolder holder, TextMessage msg) {
        Context context = holder.itemView.getContext();
        holder.messageView.setText(buildSpannedText(msg, msg.getText()));
        // Stored under the layout id as key so that UserNameSpan can recover the clicked message
        // from the view.
        holder.messageView.setTag(R.layout.item_group_chat, msg);
        // White is the base color for the message text; the name keeps its own
        // ForegroundColorSpan.
        holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    private void bindPresentMessage(MessageViewHolder holder, PresentMessage msg) {
        Context context = holder.itemView.getContext();
        String format = context.getString(R.string.live_present_msg);
        // The present's display name fills the placeholder in the localized gift message format.
        String sendContent = String.format(format, msg.getPresent().getShowname());
        holder.messageView.setText(buildSpannedText(msg, sendContent));
        holder.messageView.setTag(R.layout.item_group_chat, msg);
        holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.color_pink));
    }

    private void bindCustomMessage(MessageViewHolder holder, CustomMessage msg) {
        Context context = holder.itemView.getContext();
        // Only ENTERROOM and FOLLOW types set text here; both reuse the sender-name spans with a
        // fixed localized sentence.
        if (MessageType.ENTERROOM.getValue().equals(msg.getType())) {
            String info = holder.itemView.getContext().getString(R.string.live_room_enter_message);
            holder.messageView.setText(buildSpannedText(msg, info));
            holder.messageView.setTag(R.layout.item_group_chat, msg);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.white));

        } else if (MessageType.FOLLOW.getValue().equals(msg.getType())) {
            String info = holder.itemView.getContext().getString(R.string.live_room_follow_liver_message);
            holder.messageView.setText(buildSpannedText(msg, info));
            holder.messageView.setTag(R.layout.item_group_chat, msg);
            holder.messageView.setTextColor(ContextCompat.getColor(context, R.color.color_follow_liver_msg));

        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int i) {
        BaseMccMessage msg = messages.get(i);
        if (msg instanceof CustomMessage) {
            // Calling equals on the constant keeps this false, with no exception, when the message
            // type is null.
            if (MessageType.SYS_MESSAGE.getValue().equals(((CustomMessage) msg).getType())) {
                return 1;
            }
        }

        return 0;
    }

    public void setCurrentUser(TutuUsers currentUser) {
        // Changes the name color only for rows bound after this call.
        this.currentUser = currentUser;
    }

    public void setScrollToBottom(boolean flag) {
        scrollToBottom = flag;
    }

    public List<BaseMccMessage> getMessages() {
        return messages;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public MessageViewHolder(View convertView, int viewType) {
            super(convertView);
            messageView = convertView.findViewById(R.id.tv_msg);
            // Only type-0 rows get LinkMovementMethod, which lets the TextView deliver clicks to
            // ClickableSpans. A transparent highlight hides the pressed-span background.
            if (viewType == 0) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());// 设置点击响应
                messageView.setHighlightColor(Color.TRANSPARENT);
            }
        }
    }

    static class MessageImageListener implements ImageLoadingListener {
        private Map<String, Bitmap> cache = null;
        ChatMessageAdapter adapter = null;

        public MessageImageListener(Map<String, Bitmap> cache, ChatMessageAdapter adapter) {
            this.cache = cache;
            this.adapter = adapter;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        /**
         * A failed load adds nothing to the cache, so the next bind of a row with that level
         * requests the icon again.
         */
        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // The URL key matches the one buildSpannedText looks up, so the next bind finds the
            // bitmap.
            if (cache != null && bitmap != null) {
                try {
                    cache.put(s, bitmap);

                    if (adapter != null) {
                        //修改最后一条消息后延迟刷新列表，使等级图标显示出来
                        List<BaseMccMessage> list = adapter.getMessages();
                        if (list.size() > 0) {
                            BaseMccMessage msg = list.get(list.size() - 1);
                            msg.setTo(new MessageInfo());
                        }

                        // Each completed load posts its own refresh, 20 ms later, on the main
                        // looper; there notifyDataSetChanged rebinds the rows with the icon.
                        adapter.handler.postDelayed(new AdapterRefresher(this), 20);
                    }
                } catch (Exception e) {
                    // Any exception from the cache update or refresh posting is only logged with
                    // its message.
                    LogUtils.log(e.getMessage());
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
