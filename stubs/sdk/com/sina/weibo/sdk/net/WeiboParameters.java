/* Stand-in for the Weibo sign-in SDK (plain, sign-in): the parameters of a Weibo API call. */
package com.sina.weibo.sdk.net;

public class WeiboParameters {

    public final String appKey;

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }
}
