/*
 * Read-only holder for the access token and openid parsed from the WeChat token reply.
 */
package org.ixvato.live.model;

/**
 * 微信 oauth2/access_token 的 JSON
 */
public class WeChatAccessModel {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
