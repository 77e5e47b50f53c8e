/*
 * One ranking entry: a list flag, a present count and the user who gave them.
 */
package org.ixvato.live.model;

public class ContributeTopEntity{
    private int listflag;
    private int presentcount;
    private BaseMccUser userinfo;

    public int getListflag() {
        return listflag;
    }

    public int getPresentcount() {
        return presentcount;
    }

    /**
     * The accessors are named getUser/setUser while the field is called userinfo.
     */
    public BaseMccUser getUser() {
        return userinfo;
    }

    public void setListflag(int listflag) {
        this.listflag = listflag;
    }

    public void setPresentcount(int presentcount) {
        this.presentcount = presentcount;
    }

    public void setUser(BaseMccUser userinfo) {
        this.userinfo = userinfo;
    }
}
