/*
 * Account figures for one uid: bean, coin, income money and sent coin counts as ints, plus an
 * update time kept as a String. These four counters repeat those in TutuUsers, but this is a
 * separate type and nothing here copies values between them.
 */
package org.ixvato.live.model;

public class VirtualInfoEntity {

    private int beannum;
    private int coinnum;
    private int incomemoney;
    private int sendcoinnum;
    /**
     * uid is an int here, whereas MessageInfo keeps uid as a String.
     */
    private int uid;
    /**
     * A String here, unlike RelationEntity's long uptime, so comparisons need parsing.
     */
    private String uptime;

    public int getBeannum() {
        return beannum;
    }

    public int getCoinnum() {
        return coinnum;
    }

    public int getIncomemoney() {
        return incomemoney;
    }

    public int getSendcoinnum() {
        return sendcoinnum;
    }

    public int getUid() {
        return uid;
    }

    public String getUptime() {
        return uptime;
    }

    public void setBeannum(int beannum) {
        this.beannum = beannum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public void setIncomemoney(int incomemoney) {
        this.incomemoney = incomemoney;
    }

    public void setSendcoinnum(int sendcoinnum) {
        this.sendcoinnum = sendcoinnum;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }
}
