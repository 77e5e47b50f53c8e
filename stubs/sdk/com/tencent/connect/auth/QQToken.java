/* Stand-in for the QQ sign-in SDK (plain, sign-in): the session held by a Tencent instance. */
package com.tencent.connect.auth;

public class QQToken {

    public final String appId;
    public String openId;
    public String accessToken;
    public long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
