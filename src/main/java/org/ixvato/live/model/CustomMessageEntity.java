/*
 * Data holder for the JSON of a custom TIM element, covering text, gift picname and showname, coin
 * and gift counts, a send time and a count; presentnum and sendtimer have getters only.
 */
package org.ixvato.live.model;

/**
 * TIM 自定义元素（第 0 个）的 JSON
 */
public class CustomMessageEntity {
    private String type;
    private String text;
    /**
     * picname and showname mirror the PresentEntity fields of the same names.
     */
    private String picname;
    private String showname;
    /**
     * The numeric fields default to 0 when the JSON leaves them out or nothing sets them.
     */
    private int coinnum;
    private int presentnum;
    private long sendtimer;
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public int getCoinnum() {
        return coinnum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public int getPresentnum() {
        return presentnum;
    }

    public long getSendtimer() {
        return sendtimer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
