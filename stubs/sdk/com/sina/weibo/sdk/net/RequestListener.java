/* Stand-in for the Weibo sign-in SDK (plain, sign-in): the listener of a Weibo API call. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
