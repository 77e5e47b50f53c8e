/*
 * Logs a user in with a phone number and an SMS code. Text watchers and a focus listener are
 * attached to the inputs; the send button requests a code only for a well-formed number, and the
 * login button submits the current phone and code through LiveApi. On success the user is saved to
 * UserSession, MainActivity is launched and ActivityStack.finishAll is called.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.application.ActivityStack;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.cookie.UserSession;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;

public class PhoneMessageLoginActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;
    EditText authCodeEdit;
    TextView sendCodeButton;
    TextView loginButton;
    /**
     * Matched against the whole input: a 1, then 3, 5, 7 or 8, then exactly nine digits, so only
     * 11-digit strings can pass.
     */
    private String phonePattern = "[1][3578]\\d{9}";

    int countdownSeconds = 60;
    private View.OnFocusChangeListener focusChangeListener = new PhoneFocusChangeListener(this);

    private TextWatcher phoneWatcher = new PhoneTextWatcher(this);
    private TextWatcher authCodeWatcher = new AuthCodeTextWatcher(this);

    /**
     * Set when a code is requested; login reads the phone field again rather than this value.
     */
    String phoneNumber = "";

    private void initViews(){
        initTitle();

        phoneEdit = findViewById(R.id.phonenum);
        authCodeEdit = findViewById(R.id.phoneauthnum);
        sendCodeButton = findViewById(R.id.sendauthnum);
        loginButton = findViewById(R.id.login_textview);

        bindListeners();
    }

    private void loginByAuthCode(String phone, String code){
        LiveApi.getInstance().loginByPhoneSms(this, phone, code, new PhoneLoginCallback(this, this));
    }

    /**
     * The user is saved before MainActivity is launched, and finishAll runs only after the launch
     * is requested.
     */
    void onLoginSuccess(TutuUsers users){
        // save
        UserSession.getInstance().saveUser(this, users);

        launchActivity(new Intent(this, MainActivity.class));

        ActivityStack.finishAll();

    }

    private void initTitle(){
        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText("手机号登录");
    }

    private void bindListeners(){
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
        authCodeEdit.addTextChangedListener(authCodeWatcher);
        phoneEdit.setOnFocusChangeListener(focusChangeListener);
    }

    final boolean isPhoneValid(){
        final String phoneInput = phoneEdit.getText().toString();

        // Empty input is rejected before the pattern is tried.
        if (TextUtils.isEmpty(phoneInput)) {
            return false;
        } else {
            return phoneInput.matches(phonePattern);
        }
    }

    private void requestAuthCode(){

        phoneNumber = phoneEdit.getText().toString();

        LiveApi.getInstance().fetchVerifyCode(this, phoneNumber, new SendCodeCallback(this, this));
    }


    public void onBack(View view){
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sendauthnum:
                if(isPhoneValid()){
                    // An invalid number always gets the format toast; a valid one sends a request
                    // only while the button is enabled, so a disabled button blocks repeat sends.
                    if(sendCodeButton.isEnabled()){
                        requestAuthCode();
                    }
                }else {
                    Toast.makeText(this, "您输入的手机号格式错误！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_textview:
                // The click is ignored while the login button is disabled.
                if(loginButton.isEnabled()) {
                    String code = authCodeEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();

                    loginByAuthCode(phone, code);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);

        initViews();
    }
}
