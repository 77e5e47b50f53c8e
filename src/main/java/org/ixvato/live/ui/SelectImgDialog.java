/*
 * Builds a bottom sheet with two pick buttons and a cancel button, all in the constructor, and
 * forwards the tapped button to a SelectImgListener. Each click dismisses the dialog first and
 * then calls the listener. Back presses and outside touches close the sheet without any callback.
 */
package org.ixvato.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.ixvato.live.R;
import utils.DensityUtil;

/**
 * 选择图片
 *
 */
public class SelectImgDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView imgButton;
    private TextView pictureButton;

    private Context context;

    public SelectImgDialog(Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(getContext()).inflate(
                R.layout.layout_select_img, null));
        cancelButton = (TextView) findViewById(R.id.select_cancle);
        imgButton = (TextView) findViewById(R.id.select_img);
        pictureButton = (TextView) findViewById(R.id.select_picture);
        cancelButton.setOnClickListener(this);
        imgButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window width becomes the reported screen width whichever side of the screen is
        // longer, so the sheet spans the full width.
        int wi = DensityUtil.getInstance(context).getScreenWidth();
        int hi = DensityUtil.getInstance(context).getScreenHeight();

        if (wi > hi) {
            lp.width = wi; // 宽度
        } else {
            lp.width = wi; // 宽度
        }

        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(true);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private SelectImgListener listener;

    public void setListener(SelectImgListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Runs before the dispatch below, so when no listener is set a click only closes the
        // dialog.
        dismiss();
        if (listener != null) {
            switch (v.getId()) {
                case R.id.select_img:
                    listener.onImgClick(v);
                    break;
                case R.id.select_picture:
                    listener.onPictureClick(v);
                    break;
                case R.id.select_cancle:
                    listener.onCancelClick(v);
                    break;
            }
        }
    }

    public interface SelectImgListener {
        void onImgClick(View v);
        void onPictureClick(View v);
        void onCancelClick(View v);
    }

    @Override
    public void show() {
        // Re-applied on every show so the bottom placement and slide animation hold each time the
        // dialog reappears.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
