/*
 * Stand-in for the QQ sign-in SDK (plain, sign-in): the user-info handle built from a session.
 * The app only builds it; it fetches nothing.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }
}
