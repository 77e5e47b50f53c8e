/*
 * One ranking row like TopRichRankModel, with a bean count beside the coin count, plus a rank
 * number and a TutuUsers. The two counts are set independently and neither is computed from the
 * other. Unset counts read 0.
 */
package org.ixvato.live.model;

public class TopStartRankModel  {

    private int beannumcount;
    private int coinnumcount;
    private int ranknum;
    private TutuUsers userinfo;

    public int getBeannumcount() {
        return beannumcount;
    }

    public int getCoinnumcount() {
        return coinnumcount;
    }

    public int getRanknum() {
        return ranknum;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setBeannumcount(int beannumcount) {
        this.beannumcount = beannumcount;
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
