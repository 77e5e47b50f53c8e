/*
 * Bottom confirm dialog with a hint line plus cancel and confirm buttons, which reports the user's
 * choice through an IConfirm callback. setConfirm and setHint must run before the first show,
 * because the hint is applied only in onCreate. Tapping either button calls the matching callback
 * and then dismisses. Back or a tap outside goes through cancel, which also reports cancel.
 */
package org.ixvato.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.ixvato.live.R;

public class LiveUserInfoConfirmDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private IConfirm confirm = null;
    private String hintText = null;
    private TextView mTvHint;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Receives the user's choice; if left unset, the dialog simply closes.
     */
    public interface IConfirm {
        void confirm();
        void cancel();
    }

    public LiveUserInfoConfirmDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    public void setConfirm(IConfirm confirm) {
        this.confirm = confirm;
    }

    public void setHint(String hint) {
        this.hintText = hint;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_user_info_confirm);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // A null or empty hint keeps the text set in the layout.
        if (!TextUtils.isEmpty(hintText)) {
            mTvHint.setText(hintText);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if(null != confirm)
            confirm.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (confirm != null) {
                    confirm.confirm();
                }
                break;
            case R.id.tv_cancel:
                if (null != confirm)
                    confirm.cancel();
                break;
        }
        // dismiss does not pass through the overridden cancel, so a tap on the cancel button
        // reports cancel only once.
        dismiss();
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.LiveRoomDialogBottomAnim);
        super.show();
    }
}
