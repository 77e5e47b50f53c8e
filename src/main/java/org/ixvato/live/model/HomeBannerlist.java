/*
 * Read-only data holder for one home banner: image URL and pixel size, a type code and a target
 * URL.
 */
package org.ixvato.live.model;

/**
 * 首页广告：textdesc "1" 网页，"2" 直播间，"3" 用户主页
 */
public class HomeBannerlist {
    private String picurl;
    private int picwidth;
    private int picheight;
    /**
     * A string code, so the values in the class comment are matched as text.
     */
    private String textdesc;
    private String url;

    public String getPicurl() {
        return picurl;
    }

    public int getPicwidth() {
        return picwidth;
    }

    public int getPicheight() {
        return picheight;
    }

    public String getTextdesc() {
        return textdesc;
    }

    public String getUrl() {
        return url;
    }
}
