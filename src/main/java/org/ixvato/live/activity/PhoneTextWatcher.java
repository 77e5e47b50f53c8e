/*
 * Watches the phone field of PhoneMessageLoginActivity. Once the text differs from
 * activity.phoneNumber while a countdown is running, it cuts the countdown short and clears the
 * entered code.
 */
package org.ixvato.live.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    final PhoneMessageLoginActivity activity;


    PhoneTextWatcher(PhoneMessageLoginActivity phoneMessageLoginActivity) {
        this.activity = phoneMessageLoginActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phoneNumber = activity.phoneEdit.getText().toString();

        if (phoneNumber != null && !phoneNumber.equals(activity.phoneNumber)) {
            // 如果电话号码改变，则重置状态
            if (activity.countdownSeconds != 60) {
                activity.countdownSeconds = 0;
                activity.authCodeEdit.setText(null);
            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
