/*
 * Serializable, flattened copy of five TutuUsers fields: auth flag, rich level, avatar time, uid
 * and nickname. The copying constructor reads the values once, so later changes to the TutuUsers
 * are not reflected here. The no-arg constructor leaves the ints at 0 and the Strings null for
 * setters or a deserializer to fill.
 */
package org.ixvato.live.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private int isauth;
    private int richlevel;
    private String avatartime;
    private String uid;
    private String nickname;

    public MessageInfo() {
    }

    /**
     * user must be non-null or this throws NullPointerException; isauth is read as a field
     * directly rather than through a getter, and uid goes through String.valueOf, turning 42 into
     * "42".
     */
    public MessageInfo(TutuUsers user) {
        this.isauth = user.isauth;
        this.richlevel = user.getRichlevel();
        this.avatartime = user.getAvatartime();
        this.uid = String.valueOf(user.getUid());
        this.nickname = user.getNickname();
    }

    public String getAvatartime() {
        return avatartime;
    }

    public int getIsauth() {
        return isauth;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRichlevel() {
        return richlevel;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatartime(String avatartime) {
        this.avatartime = avatartime;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRichlevel(int richlevel) {
        this.richlevel = richlevel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Quotes the String fields, giving for example MessageInfo{isauth=1, richlevel=3,
        // avatartime='t', uid='42', nickname='n'}; null Strings print as 'null'.
        return "MessageInfo{" +
                "isauth=" + isauth +
                ", richlevel=" + richlevel +
                ", avatartime='" + avatartime + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
