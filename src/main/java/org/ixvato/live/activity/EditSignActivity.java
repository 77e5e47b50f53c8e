/*
 * Lets the user edit a signature. onCreate fills the field from the "sign" intent extra, shows its
 * length through the sign_num_df format string, and attaches back, confirm and text-watcher
 * listeners. updateSign sends only the signature, as the fourth field, to LiveApi.updateUserInfo
 * and passes it to the callback.
 */
package org.ixvato.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.network.LiveApi;

public class EditSignActivity extends BaseActivity {
	EditText signEdit;
	private String sign;
	private Button completeButton;
	TextView numText;
	TextWatcher signWatcher = new EditSignTextWatcher(EditSignActivity.this);

    void updateSign(String sign) {
		LiveApi.getInstance().updateUserInfo(this,
				null, null, null, sign,
				new EditSignUpdateCallback(this, this, sign));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sign);
		signEdit = (EditText)findViewById(R.id.et_sign);
		completeButton = (Button) findViewById(R.id.bt_complete);
		numText = (TextView) findViewById(R.id.tv_editnum);
		findViewById(R.id.iv_back).setOnClickListener(new EditSignBackListener(this));
		sign = getIntent().getStringExtra("sign");
		// The counter starts at 0 when the extra is null or empty, and at the text length
		// otherwise, for example 5 for a five-character sign. It is set here directly because the
		// watcher is added only after setText, so filling the field does not update it.
		int num = 0;
		if (!TextUtils.isEmpty(sign)) {
			signEdit.setText(sign);
			signEdit.setSelection(sign.length());
			num = sign.length();
		}
		numText.setText(String.format(getString(R.string.sign_num_df), num));
		completeButton.setOnClickListener(new EditSignConfirmListener(this));
		signEdit.addTextChangedListener(signWatcher);
	}

}
