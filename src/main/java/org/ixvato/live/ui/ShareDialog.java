/*
 * Shows a bottom share sheet for one live. On a tap it maps the tapped button to a share target
 * and hands the live's id, owner id, owner nickname, avatar time and description to ShareHelper.
 * Views are built in onCreate, and the window is anchored to the bottom both in the constructor
 * and on each show. Without a LiveInfo every tap is ignored and the dialog stays open.
 */
package org.ixvato.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.ixvato.live.R;
import org.ixvato.live.helper.ShareHelper;
import org.ixvato.live.model.LiveInfo;

/**
 * 分享对话框
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    private LiveInfo liveInfo = null;

    public ShareDialog(Activity activity, LiveInfo liveInfo) {
        super(activity, R.style.live_user_info_dialog_confirm);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        this.liveInfo = liveInfo;
    }

    @Override
    public void onClick(View v) {
        if (liveInfo != null) {
            // Stays null for any view id outside the five cases below and is passed to share as it
            // is.
            SHARE_MEDIA media = null;
            switch (v.getId()) {
                case R.id.ll_live_share_weixin:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.ll_live_share_wxcircle:
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.ll_live_share_qq:
                    media = SHARE_MEDIA.QQ;
                    break;
                case R.id.ll_live_share_qzone:
                    media = SHARE_MEDIA.QZONE;
                    break;
                case R.id.ll_live_share_weibo:
                    media = SHARE_MEDIA.SINA;
                    break;
            }
            ShareHelper.getInstance().share(activity, media, liveInfo.getLiveid(), liveInfo.getUid(),
                    liveInfo.getUserinfo().getNickname(), liveInfo.getUserinfo().getAvatartime(), liveInfo.getLivedesc());
            // Dismissed only after share returns.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_share);

        // The width matches the parent so the sheet spans the screen, and the height wraps the
        // share buttons.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.ll_live_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_live_share_wxcircle).setOnClickListener(this);
        findViewById(R.id.ll_live_share_weibo).setOnClickListener(this);
        findViewById(R.id.ll_live_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_live_share_qzone).setOnClickListener(this);
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
