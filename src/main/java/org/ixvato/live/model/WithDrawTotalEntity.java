/*
 * Holds three String values, ing, maxmoney and pass, stored as given with no parsing; callers must
 * convert them before summing or comparing amounts.
 */
package org.ixvato.live.model;

public class WithDrawTotalEntity {

    private String ing;
    private String maxmoney;
    private String pass;

    public String getIng() {
        return ing;
    }

    public String getMaxmoney() {
        return maxmoney;
    }

    public String getPass() {
        return pass;
    }

    public void setIng(String ing) {
        this.ing = ing;
    }

    public void setMaxmoney(String maxmoney) {
        this.maxmoney = maxmoney;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
