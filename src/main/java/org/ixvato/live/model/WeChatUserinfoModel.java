/*
 * Holder for the nickname parsed from the WeChat user info reply.
 */
package org.ixvato.live.model;

/**
 * 微信 sns/userinfo 的 JSON
 */
public class WeChatUserinfoModel {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
