/* Stand-in for the QQ sign-in SDK (plain, sign-in): the error given to IUiListener.onError. */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
