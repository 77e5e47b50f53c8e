/*
 * Checks the phone number field of PhoneMessageLoginActivity when it loses focus, and shows a
 * format-error toast if isPhoneValid returns false.
 */
package org.ixvato.live.activity;

import android.view.View;
import android.widget.Toast;

import org.ixvato.live.R;

class PhoneFocusChangeListener implements View.OnFocusChangeListener {

    final PhoneMessageLoginActivity activity;


    PhoneFocusChangeListener(PhoneMessageLoginActivity phoneMessageLoginActivity) {
        this.activity = phoneMessageLoginActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only the phonenum field is handled; focus changes on any other view are ignored.
        switch (v.getId()) {

            case R.id.phonenum:
                // The check runs only on focus loss, so no warning appears while the number is
                // still being typed.
                if (!hasFocus) {
                    if (!activity.isPhoneValid()) {
                        Toast.makeText(activity, "您输入的手机号格式错误！",

                                Toast.LENGTH_SHORT).show();

                    }
                }
                break;

            default:
                break;

        }
    }
}
