/*
 * A bottom-anchored confirm/cancel dialog. showDialog shows the window, inflates the layout, sets
 * the title and wires both buttons to onClick. onClick reports the choice to the listener and then
 * dismisses. If no listener is set before the tap, a click only closes the dialog.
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

public class OkCancleDialog extends Dialog implements View.OnClickListener {

	private OkCancleDialogInterface listener;
	private TutuUsers info;

	public OkCancleDialog(Context context) {
		this(context, Gravity.BOTTOM);
	}

	public OkCancleDialog(Context context, int gravity) {
		super(context, R.style.bottom_dialog);
		Window window = getWindow();
		window.setGravity(gravity);
		window.setWindowAnimations(R.style.PopMenuAnimation);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView(View view) {
		// Stretches the window to the full screen width with wrapped height. showDialog relies on
		// this override because it passes a bare view.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = BaseActivity.getScreenWidth();
		getWindow().setAttributes(params);
		super.setContentView(view, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_tv_submit:
			if (listener != null) {
				// A stored info selects the one-argument callback. setListener(l) alone does not
				// clear an info set earlier, so that info still goes to onClickOK(info).
				if (info != null) {
					listener.onClickOK(info);

				} else {
					listener.onClickOK();
				}

			}
			break;
		case R.id.pop_tv_cancel:
			if (listener != null) {
				listener.onClickCancle();
			}
			break;
		default:
			break;
		}
		// Runs for every click, including ids other than the two buttons.
		dismiss();
	}

	public void showDialog(String title) {
		show();
		View v = View.inflate(getContext(), R.layout.dialog_base_layout, null);
		((TextView) v.findViewById(R.id.tv_tip_title)).setText(title);
		v.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
		v.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
		setContentView(v);
	}

	public void setListener(OkCancleDialogInterface l, TutuUsers info) {
		this.listener = l;
		this.info = info;
	}
	public void setListener(OkCancleDialogInterface l ) {
		this.listener = l;
	}
	public interface OkCancleDialogInterface {
		void onClickOK();

		void onClickCancle();

		void onClickOK(TutuUsers info);
	}

}
