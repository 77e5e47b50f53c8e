/*
 * Mutable holder of four values: a viewer count, a bean income count, a minutes value kept as a
 * String, and a TutuUsers record; it has getters and setters only, with no validation or derived
 * values.
 */
package org.ixvato.live.model;

public class LiveSummaryInfo {

    private int allviewercount;
    private int incomebeannum;
    /**
     * Kept as a String, so callers must parse it before any arithmetic; it stays null until set.
     */
    private String livemins;
    private TutuUsers liveuserinfo;

    public int getAllviewercount() {
        return allviewercount;
    }

    public int getIncomebeannum() {
        return incomebeannum;
    }

    public String getLivemins() {
        return livemins;
    }

    public TutuUsers getLiveuserinfo() {
        return liveuserinfo;
    }

    public void setAllviewercount(int allviewercount) {
        this.allviewercount = allviewercount;
    }

    public void setIncomebeannum(int incomebeannum) {
        this.incomebeannum = incomebeannum;
    }

    public void setLivemins(String livemins) {
        this.livemins = livemins;
    }

    public void setLiveuserinfo(TutuUsers liveuserinfo) {
        this.liveuserinfo = liveuserinfo;
    }
}
