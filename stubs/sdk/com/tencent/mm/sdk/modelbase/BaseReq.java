/* Stand-in for the WeChat SDK (plain, sign-in): a request sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
