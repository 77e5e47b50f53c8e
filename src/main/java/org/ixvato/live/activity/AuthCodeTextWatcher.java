/*
 * Enables the login button of the owning PhoneMessageLoginActivity only while the watched
 * verification code field holds text. Of the three TextWatcher callbacks, only afterTextChanged
 * does any work.
 */
package org.ixvato.live.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AuthCodeTextWatcher implements TextWatcher {
    /**
     * Owner whose loginButton is toggled, so the activity must have its button assigned before any
     * text change arrives.
     */
    final PhoneMessageLoginActivity activity;


    AuthCodeTextWatcher(PhoneMessageLoginActivity phoneMessageLoginActivity) {
        this.activity = phoneMessageLoginActivity;
    }

    /**
     * Runs after every edit, so deleting the last character disables the button again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 输入了验证码才能登录
        activity.loginButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
