/*
 * Holds two integer amounts, coinnum and moneynum, with plain accessors and Serializable support.
 */
package org.ixvato.live.model;

import java.io.Serializable;

public class Coin implements Serializable {
    private int coinnum;
    private int moneynum;

    public int getCoinnum() {
        return coinnum;
    }

    public int getMoneynum() {
        return moneynum;
    }

    public void setCoinnum(int coinnum) {
        this.coinnum = coinnum;
    }

    public void setMoneynum(int moneynum) {
        this.moneynum = moneynum;
    }
}
