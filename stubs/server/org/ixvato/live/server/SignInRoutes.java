/*
 * Stand-in server part (not the product's server): sign-in by QQ, WeChat and Weibo. The first
 * sign-in of an openid (or Weibo uid) creates the user; later ones return the same user.
 */
package org.ixvato.live.server;

import static org.ixvato.live.server.StandInServer.need;

public class SignInRoutes {

    /** The sign-in ways initsysinfo offers (logintypelist); a test may offer fewer. */
    public volatile String[] loginTypes = {"qq", "weibo", "weixin", "phone"};

    public SignInRoutes(StandInServer server) {
        server.route("/sso/qqlogin.php", (p, b) -> {
            need(p, "accessToken");
            return server.user(server.account("qq:" + need(p, "openId"), p.get("nickName")), 0);
        });
        server.route("/sso/wechatlogin.php", (p, b) -> {
            String openid = need(p, "openId");
            if (!openid.equals(server.outside.wechatOpenid(need(p, "accessToken")))) {
                throw new StandInServer.Refusal(10004, "微信授权无效");
            }
            return server.user(server.account("wechat:" + openid, p.get("nickName")), 0);
        });
        server.route("/sso/wblogin.php", (p, b) -> {
            need(p, "accessToken");
            return server.user(server.account("weibo:" + need(p, "wbUid"), null), 0);
        });
    }
}
