/*
 * Shows a bottom-anchored confirm prompt with a hint text and confirm and cancel buttons, and
 * reports the user's choice to a ConfirmListener. Callers set the message, listener and args
 * before showing it. onCreate builds the views and copies the message in, and each button click
 * calls the listener and then dismisses. Cancelling by back press or outside touch goes through
 * cancel() and also reaches onCancel.
 */
package org.ixvato.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.ixvato.live.R;

/**
 * 确定更改用户信息
 *
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    //提示视图
    private TextView hintView;
    //取消
    private TextView cancelView;
    //确定
    private TextView confirmView;

    //监听
    private ConfirmListener listener = null;
    //提示语
    private String message = null;
    //参数
    private Object[] args = null;

    /**
     * 设置提示语
     */
    public void setMessage(String message) {
        // Read only in onCreate, which runs on the first show, so a message set after that does
        // not reach the hint view.
        this.message = message;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Handed back unchanged to onConfirm; stays null if never set.
     */
    public void setArgs(Object... args) {
        this.args = args;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm(args);
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Runs for both buttons and also when no listener is set, so any click closes the dialog.
        dismiss();
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.live_user_info_dialog_confirm);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_user_info_confirm);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        hintView = (TextView) findViewById(R.id.tv_hint);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // A null or empty message leaves the layout's own hint text in place.
        if (!TextUtils.isEmpty(message)) {
            hintView.setText(message);
        }
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }

    public interface ConfirmListener {
        void onCancel();

        void onConfirm(Object... args);
    }
}
