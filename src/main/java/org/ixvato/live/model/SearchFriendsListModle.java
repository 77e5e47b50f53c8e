/*
 * Pairs a TutuUsers record with a listflag String; both are stored as given and stay null until
 * set, with no checks.
 */
package org.ixvato.live.model;

public class SearchFriendsListModle {

    private String listflag;
    private TutuUsers userinfo;

    public String getListflag() {
        return listflag;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
