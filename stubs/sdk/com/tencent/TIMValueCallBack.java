/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): result of a call with a value. */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
