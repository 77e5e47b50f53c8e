/*
 * Plain data holder for one coin purchase record: order number, add time, coin count and status.
 */
package org.ixvato.live.model;

/**
 * 充值记录：status "1" 为已到账
 */
public class CoinBuyListinfo {
    private String order_no;
    private String addtime;
    /**
     * A whole number of coins that stays 0 until set.
     */
    private int coinnum;
    /**
     * Held as a string, so status codes are compared as text with equals, not as numbers.
     */
    private String status;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getCoinnum() {
        return coinnum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
