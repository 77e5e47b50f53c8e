/*
 * Serializable gift model whose identity is its picname alone, so showname, price and selection
 * never affect equality or hash.
 */
package org.ixvato.live.model;

import java.io.Serializable;

/**
 * 礼物；按 picname 判断是否同一个礼物
 */
public class PresentEntity implements Serializable {
    private String picname;
    private String showname;
    private int coinnum;
    /**
     * UI selection flag; it is serialized with the object but ignored by equals.
     */
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Gifts with the same picname are equal even if their coinnum or selected state differ,
        // for example two gifts both named "a.png".
        return o instanceof PresentEntity && picname != null && picname.equals(((PresentEntity) o).picname);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal gifts share a hash; a null picname hashes to 0.
        return picname == null ? 0 : picname.hashCode();
    }
}
