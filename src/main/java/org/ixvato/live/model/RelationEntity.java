/*
 * Pairs the other user's TutuUsers record with an update time held as a long and a list type
 * String.
 */
package org.ixvato.live.model;

public class RelationEntity {
    /**
     * 对方用户信息
     */
    private TutuUsers userinfo;

    /**
     * As a primitive long this reads 0 when never set, while listtype and userinfo read null.
     */
    private long uptime;
    private String listtype;

    public String getListtype() {
        return listtype;
    }

    public long getUptime() {
        return uptime;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setListtype(String listtype) {
        this.listtype = listtype;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Embeds userinfo through its toString, which TutuUsers hands to its superclass, so the
     * counters declared in TutuUsers do not appear.
     */
    @Override
    public String toString() {
        return "RelationEntity{" +
                "uptime=" + uptime +
                ", listtype='" + listtype + '\'' +
                ", userinfo=" + userinfo +
                '}';
    }
}
