/* Stand-in for the QQ sign-in SDK (plain, sign-in): the listener of a QQ login. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
