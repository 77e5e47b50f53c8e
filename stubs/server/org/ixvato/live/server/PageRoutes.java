/*
 * Stand-in server part (not the product's server): the static pages the app's WebView opens
 * (user agreement, settlement agreement, anchor authentication) and the update package that
 * initsysinfo's adrversioninfo offers. The version offered is the app's own until a test offers a
 * newer one (or forces one).
 */
package org.ixvato.live.server;

import java.nio.charset.StandardCharsets;

public class PageRoutes {
    /** Where initsysinfo says the update is (the app rewrites https://api.example to live.server). */
    public static final String APK_URL = "https://api.example/download/live.apk";
    final StandInServer server;
    /** The version initsysinfo offers (nowversion) and its description. */
    String version = "1.0";
    String versionDesc = "";
    /** The lowest version that may stay (forceupdateversion): older ones must update. */
    String forceVersion = "0";

    public PageRoutes(StandInServer server) {
        this.server = server;
        page("/static/agreement.html", "用户协议", "欢迎使用本应用。注册、登录即表示您同意遵守本协议及直播规范，文明直播、文明发言。");
        page("/static/settlement.html", "结算协议", "主播收到的礼物折算为收益，每 10 个豆折合 1 元，可提现到支付宝，提现申请经审核后到账。");
        page("/userauth/auth.php", "主播认证", "请提交真实姓名和身份证信息，审核通过后显示认证标识。");
        server.route("/download/live.apk", (p, b) -> new StandInServer.Raw("application/vnd.android.package-archive",
                ("PK\3\4 live " + version).getBytes(StandardCharsets.UTF_8)));
    }

    /** Offers a newer version: the app's update check then prompts and downloads APK_URL. */
    public void offerVersion(String version, String desc) {
        synchronized (server) {
            this.version = version;
            this.versionDesc = desc;
        }
    }

    /** Makes the versions below version update with no way around it (forceupdateversion). */
    public void forceVersion(String version) {
        synchronized (server) {
            this.forceVersion = version;
        }
    }

    void page(String path, String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        server.route(path, (p, b) -> new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
    }
}
