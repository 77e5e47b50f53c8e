/*
 * User record extending BaseMccUser with six int counters for bean, coin, fan, follow, income
 * money and sent coin totals. The added fields only store what their setters are given. Identity
 * values such as uid, nickname, rich level and avatar time are inherited, and MessageInfo copies
 * them from there.
 */
package org.ixvato.live.model;

/**
 * 用户model
 */
public class TutuUsers extends BaseMccUser {

    private int beannum;
    private int coinnum;
    private int fansnum;
    private int follownum;
    private int incomemoney;
    private int sendcoinnum;

    public int getBeannum() {
        return beannum;
    }

    public int getCoinnum() {
        return coinnum;
    }

    public int getFansnum() {
        return fansnum;
    }

    public int getFollownum() {
        return follownum;
    }

    public int getIncomemoney() {
        return incomemoney;
    }

    public int getSendcoinnum() {
        return sendcoinnum;
    }

    public void setBeannum(int beannum) {
        this.beannum = beannum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public void setFollownum(int follownum) {
        this.follownum = follownum;
    }

    public void setIncomemoney(int incomemoney) {
        this.incomemoney = incomemoney;
    }

    public void setSendcoinnum(int sendcoinnum) {
        this.sendcoinnum = sendcoinnum;
    }

    /**
     * Delegates to BaseMccUser's toString, so the six counters declared here never appear in the
     * output.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
