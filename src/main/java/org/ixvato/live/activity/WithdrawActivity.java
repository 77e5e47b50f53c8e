/*
 * Collects a withdrawal amount, account, phone, name and SMS code and sends them in one
 * submitExtraction call. The activity is itself the click listener for the code, submit and record
 * buttons. countdown is shared between onClick, which refuses a new code request while the
 * countdown runs, and handleMessage, which ticks once a second through countdownHandler. On start,
 * onCreate also requests the extract info with WithdrawInfoCallback.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.network.LiveApi;

import utils.ToastUtils;

/**
 * 提现：收益提现到支付宝，需短信验证码。获取验证码按钮的倒计时与绑定手机页相同，60 表示没有在倒计时。
 */
public class WithdrawActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private int countdown = 60;
    Handler countdownHandler;
    TextView codeButton;
    TextView beanNumView;
    TextView maxMoneyView;
    EditText amountEdit;
    EditText alipayView;
    EditText phoneView;
    EditText usernameView;
    private EditText codeEdit;

    @Override
    public boolean handleMessage(Message msg) {
        // Each message shows the current value, then decrements it and schedules the next one.
        // Starting at 60, the button shows 60 down to 1, and the 61st message, about a minute
        // later, restores the button.
        if (countdown > 0) {
            codeButton.setText(getString(R.string.sending) + "(" + countdown + ")");
            countdown--;
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            codeButton.setText(getString(R.string.withdraw_get_phonecode));
            codeButton.setBackgroundResource(R.drawable.btn_code_bg);
            codeButton.setTextColor(getResources().getColor(R.color.text_33));
            // Going back to 60 lets onClick accept a new code request.
            countdown = 60;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getcode:
                // An empty phone field is checked first, so no countdown check or request happens
                // without a number.
                if (TextUtils.isEmpty(phoneView.getText())) {
                    ToastUtils.show(this, getString(R.string.withdraw_phone_error), Toast.LENGTH_SHORT);
                } else if (countdown == 60) {
                    LiveApi.getInstance().fetchWithdrawPhoneCode(this, phoneView.getText().toString(),
                            new WithdrawCodeCallback(this, this));
                } else {
                    // The toast shows the seconds still left in the running countdown.
                    ToastUtils.show(this, String.format(getString(R.string.withdraw_getcode_already_send), countdown), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bt_submit: // 提交提现
                // All five fields are read as raw strings at the moment of the tap.
                LiveApi.getInstance().submitExtraction(this, amountEdit.getText().toString(),
                        alipayView.getText().toString(), phoneView.getText().toString(),
                        usernameView.getText().toString(), codeEdit.getText().toString(),
                        new WithdrawSuccessCallback(this, this));
                break;
            case R.id.right_textview: // 提现记录
                launchActivity(new Intent(this, WithDrawLogActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        beanNumView = findViewById(R.id.tv_bean_num);
        maxMoneyView = findViewById(R.id.tv_max_money);
        amountEdit = findViewById(R.id.et_money);
        alipayView = findViewById(R.id.et_alipay);
        phoneView = findViewById(R.id.et_phone);
        usernameView = findViewById(R.id.et_username);
        codeEdit = findViewById(R.id.et_phonecode);
        codeButton = findViewById(R.id.bt_getcode);

        // 金额最多两位小数（元）
        amountEdit.addTextChangedListener(new AmountTextWatcher(this, 2, amountEdit));
        codeButton.setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new WithdrawBackClickListener(this));
        findViewById(R.id.tv_protocol).setOnClickListener(new WithdrawProtocolClickListener(this));
        findViewById(R.id.right_textview).setOnClickListener(this);
        // Built on the main thread, so the delayed ticks run there and can update codeButton.
        countdownHandler = new Handler(this);

        LiveApi.getInstance().fetchExtractInfo(this, new WithdrawInfoCallback(this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Drops pending ticks, so no message reaches handleMessage after the activity is
            // destroyed.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
