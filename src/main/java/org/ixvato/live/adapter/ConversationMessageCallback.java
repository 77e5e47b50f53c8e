/*
 * Completes a conversation row after the asynchronous latest-message fetch: it reads each returned
 * message's text and embedded PrivateMessageEntity JSON and writes them into the holder, as long
 * as the holder still shows the requested position.
 */
package org.ixvato.live.adapter;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.Date;
import java.util.List;

import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.PrivateMessageEntity;

import utils.TimeFormatter;

class ConversationMessageCallback implements TIMValueCallBack {
    final ConversationAdapter adapter;
    final ConversationAdapter.ConversationHolder holder;
    final int position;

    ConversationMessageCallback(ConversationAdapter adapter, ConversationAdapter.ConversationHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Expects element 0 to be a text element and element 1 a custom element holding a
     * PrivateMessageEntity as JSON.
     */
    public void bindMessages(List<TIMMessage> messages) {
        // A holder reused for another position since the request shows that row now.
        if (holder.position != position) return;
        for (TIMMessage m : messages) {
            try {
                TIMTextElem textElem = (TIMTextElem) m.getElement(0);
                holder.sign.setText(textElem.getText());
                TIMCustomElem element = (TIMCustomElem) m.getElement(1);
                Gson gson = new Gson();
                PrivateMessageEntity pme = gson.fromJson(new String(element.getData()), PrivateMessageEntity.class);
                // For own messages the row shows the recipient, otherwise the sender, so it names
                // the other party.
                MessageInfo user = m.isSelf() ? pme.getTo() : pme.getFrom();
                ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(Integer.parseInt(user.getUid()), user.getAvatartime()), holder.avatar, adapter.options);
                holder.avatar.setTag(Integer.parseInt(user.getUid()));
                holder.nickname.setText(user.getNickname());

                adapter.lastMessages.put(position, user);
                holder.time.setText(TimeFormatter.formatConversationTime(adapter.context, new Date(m.timestamp() * 1000L)));

            } catch (Exception ex) {
                m.remove();
            }
        }
    }

    @Override
    public void onError(int t, String s) {

    }

    @Override
    public void onSuccess(Object data) {
        bindMessages((List<TIMMessage>) data);
    }
}
