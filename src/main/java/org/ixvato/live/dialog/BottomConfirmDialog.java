/*
 * A confirm/cancel dialog that slides in from the bottom by default, shows a title, and reports
 * the button pressed to a ConfirmListener. It appears only through showWithTitle, which shows the
 * dialog and then inflates and wires the content. The overridden setContentView sizes the window
 * to the screen width and to the height of its content.
 */
package org.ixvato.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.TutuUsers;

public class BottomConfirmDialog extends Dialog implements View.OnClickListener {

	private ConfirmListener listener;
	private TutuUsers user;

	/*** 默认从底部进入的dialog ***/
	public BottomConfirmDialog(Context context) {
		this(context, Gravity.BOTTOM);
	}

	/**
	 * Touching outside cancels and dismisses the dialog without going through onClick, so the
	 * listener hears nothing in that case.
	 */
	public BottomConfirmDialog(Context context, int gravity) {
		super(context, R.style.bottom_dialog);
		Window window = getWindow();
		window.setGravity(gravity);
		window.setWindowAnimations(R.style.DialogBottomAnim);
		setCanceledOnTouchOutside(true);
	}

	/*** 显示底部出来的dialog ***/
	public void showWithTitle(String title) {
		// The content is set after show() and inflated again on every call, so each call replaces
		// the title and buttons.
		show();
		View view = View.inflate(getContext(), R.layout.dialog_base_layout, null);
		TextView textView = view.findViewById(R.id.tv_tip_title);
		textView.setText(title);
		
		view.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
		view.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
		setContentView(view);
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	/*** 执行点击回调 ***/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_tv_submit:
			if (listener != null) {
				// Confirm reports onConfirmUser when a user is held, and onConfirmEmpty otherwise.
				if(user!=null) {
					listener.onConfirmUser(user);	
				} else {
					listener.onConfirmEmpty();		
				}
			}
			break;

		case R.id.pop_tv_cancel:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
		// Either button closes the dialog, whether or not a listener is set.
		dismiss();
	}

	@Override
	public void setContentView(View view) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width comes from BaseActivity.getScreenWidth(), giving a full-width bottom sheet.
		params.width = BaseActivity.getScreenWidth();
		getWindow().setAttributes(params);
		super.setContentView(view, params);
	}

	public interface ConfirmListener {
		void onConfirmUser(TutuUsers tutuUser);
		void onConfirmEmpty();
		void onCancel();
	}
}
