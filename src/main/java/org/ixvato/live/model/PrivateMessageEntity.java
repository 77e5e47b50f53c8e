/*
 * Private message model holding text, a timestamp, a view type for the list and the TIMMessage it
 * came from.
 */
package org.ixvato.live.model;

import com.tencent.TIMMessage;

/**
 * 私信：from/to 来自 TIM 自定义元素的 JSON；itemViewType 1 为我发出，0 为收到
 */
public class PrivateMessageEntity extends BaseMccMessage {
    private String msg;
    private long timeStamp;
    /**
     * Stays 0, the received layout, until set.
     */
    private int itemViewType;
    /**
     * transient, so serializers that honour the modifier, Java serialization and Gson among them,
     * skip the TIMMessage, and it is null after such a round trip.
     */
    private transient TIMMessage messageEntity;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public TIMMessage getMessageEntity() {
        return messageEntity;
    }

    public void setMessageEntity(TIMMessage messageEntity) {
        this.messageEntity = messageEntity;
    }
}
