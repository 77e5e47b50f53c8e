/*
 * Lets the user edit a display name. onCreate fills the field from the "name" intent extra, then
 * attaches a text watcher, a touch listener on the field, and back and confirm listeners, each
 * built with this activity. updateName sends only the name to LiveApi.updateUserInfo, with null
 * for the other three fields, and also hands the name to the callback.
 */
package org.ixvato.live.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.network.LiveApi;

public class EditNameActivity extends BaseActivity {

	EditText nameEdit;
	Button completeButton;
	TextView errorText;
	String name;

	final int modeNone = 0;
	final int modeOne = 1;
	final int modeTwo = 2;
	final int modeThree = 3;

	private TextWatcher nameWatcher = new EditNameTextWatcher(EditNameActivity.this);

	/**
	 * setCompoundDrawables draws with the drawable's current bounds, so they are set to its
	 * minimum size first; with empty bounds the icon would not be drawn.
	 */
	final void showClearIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_delete);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		nameEdit.setCompoundDrawables(null, null, drawable, null);
	}

    void updateName(String name) {
        LiveApi.getInstance().updateUserInfo(this, name,
                null, null, null,
                new EditNameUpdateCallback(this, this, name));
    }


	/**
	 * Clearing all four compound drawables removes the delete icon that showClearIcon placed on
	 * the right.
	 */
	final void hideClearIcon() {
		nameEdit.setCompoundDrawables(null, null, null, null);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		nameEdit = (EditText) findViewById(R.id.et_name);
		completeButton = (Button) findViewById(R.id.bt_complete);
		errorText = (TextView) findViewById(R.id.tv_erroe);
		name = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
			// The text is set before the watcher is added in this method, so filling the field
			// does not trigger the watcher. The cursor goes to the end, for example after index 4
			// for a four-character name.
			nameEdit.setText(name);
			nameEdit.setSelection(name.length());
		}
		findViewById(R.id.iv_back).setOnClickListener(new EditNameBackListener(this));

		nameEdit.addTextChangedListener(nameWatcher);
		nameEdit.setOnTouchListener(new EditNameClearTouchListener(this));
		completeButton.setOnClickListener(new EditNameConfirmListener(this));
	}

}
