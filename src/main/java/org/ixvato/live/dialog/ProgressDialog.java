/*
 * Dialog showing the dialog_progress layout with a settable text line. The text view is bound in
 * the constructor, so setMessage works before or after show().
 */
package org.ixvato.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.ixvato.live.R;

public class ProgressDialog extends Dialog {

	private TextView messageView;
	
	public ProgressDialog(Context context) {
		super(context, R.style.alert_dialog);
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.dialog_progress);
		messageView = findViewById(R.id.text);
	}
	
	public void setMessage(String message) {
		messageView.setText(message);
	}
	
}
