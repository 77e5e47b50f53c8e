/*
 * Lets the user bind a phone number: an SMS code is requested for the typed number, then the
 * number and the code are sent together through LiveApi. When the launching intent carries a
 * non-empty "phone" extra, the already bound number is shown above the form. The countdown field
 * also acts as the resend lock. It sits at 60 when idle, and handleMessage, driven by delayed
 * messages on handler, counts it down on the get-code button and sets it back to 60 at the end.
 * onDestroy clears pending messages so no tick runs after the activity is gone.
 */
package org.ixvato.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.network.LiveApi;
import utils.ToastUtils;

public class BindPhoneActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private String phone;
    private int countdown = 60;
    EditText phoneInput;
    private EditText codeInput;
    Button getCodeButton;
    Handler handler;

    /**
     * Both fields are read at call time; onClick has already rejected empty input before this
     * runs.
     */
    private void bindPhone() {
        LiveApi.getInstance().bindPhone(this, phoneInput.getText().toString(),
                codeInput.getText().toString(), new BindPhoneCallback(this, this));    
    }

    private void requestCode() {
        LiveApi.getInstance().fetchBindPhoneCode(this, phoneInput.getText().toString(),
                new GetCodeCallback(this, this));
    }

    /**
     * Each tick shows the current value, decrements it and posts itself again one second later, so
     * the label runs from "(60)" down to "(1)". The tick that finds 0 restores the idle label,
     * background and color and resets the counter to 60. Returning false leaves the message
     * unconsumed, so the Handler's own handleMessage also receives it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (countdown > 0) {
            getCodeButton.setText(getString(R.string.sending) + "(" + countdown
                    + ")");
            countdown--;
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            getCodeButton.setText(getString(R.string.withdraw_get_phonecode));
            getCodeButton.setBackgroundResource(R.drawable.btn_code_bg);
            getCodeButton
                    .setTextColor(getResources().getColor(R.color.text_33));
            countdown = 60;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_getcode:
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils
                        .show(this, getString(R.string.withdraw_phone_error), Toast.LENGTH_SHORT);
            } else {
                // Any value other than 60 means a countdown is running, so a second request is
                // refused and the toast reports the seconds left.
                if (countdown == 60) {
                    requestCode();
                } else {
                    ToastUtils.show(
                            this,
                            String.format(getString(R.string.withdraw_getcode_already_send),
                                    countdown), Toast.LENGTH_SHORT);
                }
            }
            break;
        case R.id.bt_bind: //绑定手机
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.show(this, getString(R.string.phone_login_hint), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtils.show(this, getString(R.string.phone_login_auth_hint), Toast.LENGTH_SHORT);
            } else {
                bindPhone();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phone = getIntent().getStringExtra("phone");

        if(!TextUtils.isEmpty(phone)){
            findViewById(R.id.ll_bind_success).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_binding_phone)).setText(phone);
        }

        phoneInput = (EditText) findViewById(R.id.et_phonenum);
        codeInput = (EditText) findViewById(R.id.et_phonecode);
        getCodeButton = (Button) findViewById(R.id.bt_getcode);
        findViewById(R.id.bt_bind).setOnClickListener(this);
        findViewById(R.id.bt_getcode).setOnClickListener(this);
        // The handler takes this activity as its Callback, so every message sent to it lands in
        // handleMessage on the thread running onCreate.
        handler = new Handler(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
