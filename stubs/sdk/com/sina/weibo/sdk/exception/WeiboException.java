/* Stand-in for the Weibo sign-in SDK (plain, sign-in): a failed Weibo call. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
