/*
 * Pairs a LevelInfo with the TutuUsers it belongs to; both fields are package-private.
 */
package org.ixvato.live.model;

public class LevelJsonEntity {

    LevelInfo levelinfo;
    TutuUsers userinfo;

    public LevelInfo getLevelinfo() {
        return levelinfo;
    }

    public TutuUsers getUserinfo() {
        return userinfo;
    }

    public void setLevelinfo(LevelInfo levelinfo) {
        this.levelinfo = levelinfo;
    }

    public void setUserinfo(TutuUsers userinfo) {
        this.userinfo = userinfo;
    }
}
