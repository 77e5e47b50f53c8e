/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): result of a call with no value. */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
