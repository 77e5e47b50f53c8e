/*
 * CustomMessage subtype carrying present data: a PresentEntity, a number, a count, a show count
 * and a send time. setEntity fills most of these from a CustomMessageEntity in one call. showCount
 * is left untouched there and only changes through its own setter.
 */
package org.ixvato.live.model;

public class PresentMessage extends CustomMessage {

    private int num;
    private int count;
    private PresentEntity present;
    private int showCount;
    private long sendTime;

    public int getCount() {
        return count;
    }

    public int getNum() {
        return num;
    }

    public PresentEntity getPresent() {
        return present;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * message must be non-null. Each call builds a new PresentEntity holding only coin number,
     * picture name and show name, then copies present number, send timer and count, so any present
     * set earlier is replaced rather than merged.
     */
    public void setEntity(CustomMessageEntity message) {
        PresentEntity temp = new PresentEntity();
        temp.setCoinnum(message.getCoinnum());
        temp.setPicname(message.getPicname());
        temp.setShowname(message.getShowname());
        this.present = temp;
        this.num = message.getPresentnum();
        this.sendTime = message.getSendtimer();
        this.count = message.getCount();
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPresent(PresentEntity present) {
        this.present = present;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }


}
