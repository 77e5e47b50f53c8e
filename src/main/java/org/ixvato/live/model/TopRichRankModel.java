/*
 * One ranking row: a rank number, a coin count and the ranked user's TutuUsers record. Values come
 * only from setters, and the ints default to 0, so an unset row shows rank 0.
 */
package org.ixvato.live.model;

public class TopRichRankModel {

    private int coinnumcount;
    private int ranknum;
    private TutuUsers userinfo;

    public int getCoinnumcount() {
        return coinnumcount;
    }

    public int getRanknum() {
        return ranknum;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setCoinnumcount(int coinnumcount) {
        this.coinnumcount = coinnumcount;
    }

    public void setRanknum(int ranknum) {
        this.ranknum = ranknum;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
