/*
 * Serializable record pairing a TutuUsers with a fan time, a follow time, a list flag and a
 * present count, all held as Strings exactly as set; no conversion or checks happen here.
 */
package org.ixvato.live.model;

import java.io.Serializable;

/**
 * 成员
 */
public class MemberInfo implements Serializable {
    /**
     * The times and the present count are Strings, so ordering or summing them needs parsing by
     * the caller; any of them may be null.
     */
    private String fanstime;
    private String followtime;
    private String listflag;
    private String presentcount;
    /**
     * Java serialization of a MemberInfo also writes this TutuUsers, so it must be serializable
     * too or writing fails with NotSerializableException.
     */
    private TutuUsers userinfo;

    public String getFanstime() {
        return fanstime;
    }

    public String getFollowtime() {
        return followtime;
    }

    public String getListflag() {
        return listflag;
    }

    public String getPresentcount() {
        return presentcount;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setFanstime(String fanstime) {
        this.fanstime = fanstime;
    }

    public void setFollowtime(String followtime) {
        this.followtime = followtime;
    }

    public void setListflag(String listflag) {
        this.listflag = listflag;
    }

    public void setPresentcount(String presentcount) {
        this.presentcount = presentcount;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
