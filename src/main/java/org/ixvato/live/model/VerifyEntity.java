/*
 * Wraps a single TutuUsers reference, stored and returned as given, null included.
 */
package org.ixvato.live.model;

public class VerifyEntity {

    private TutuUsers userinfo;

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
