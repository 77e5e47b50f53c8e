/*
 * Lazily created singleton that stores a logged-in user in MyApplication and then sets the push
 * alias.
 */
package org.ixvato.live.cookie;

import android.content.Context;

import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.PushHelper;
import org.ixvato.live.model.TutuUsers;

/**
 * 登录会话：保存登录成功的用户
 */
public class UserSession {

    private static UserSession instance;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void saveUser(Context context, TutuUsers user) {
        // The user is stored before the alias call, which receives only the context and not the
        // user.
        MyApplication.getInstance().setUserInfo(user);
        PushHelper.setAliasForUser(context);
    }
}
