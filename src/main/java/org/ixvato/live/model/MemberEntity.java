/*
 * Data holder that pairs two MemberInfo lists, list and presentlist, with a TutuUsers userinfo.
 */
package org.ixvato.live.model;

import java.util.List;

public class MemberEntity {
    /**
     * Both lists stay null until set, so callers must check for null before iterating.
     */
    private List<MemberInfo> list;
    private List<MemberInfo> presentlist;
    private TutuUsers userinfo;

    public List<MemberInfo> getList() {
        return list;
    }

    public void setList(List<MemberInfo> list) {
        this.list = list;
    }

    public List<MemberInfo> getPresentlist() {
        return presentlist;
    }

    public void setPresentlist(List<MemberInfo> presentlist) {
        this.presentlist = presentlist;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
