/*
 * Wraps a single TutuUsers reference; the setter stores it as given, null included.
 */
package org.ixvato.live.model;

/**
 * 送去model
 */
public class SendPresent {
    private TutuUsers userinfo;

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
