/*
 * Bottom sheet dialog that shares a live stream to one of five social platforms. Each platform row
 * in the layout maps to a SHARE_MEDIA value. A tap hands that platform and fields of the LiveInfo
 * given to the constructor to the ShareUtil singleton, then closes the dialog.
 */
package org.ixvato.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.ixvato.live.R;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.util.ShareUtil;

public class LiveShareDialog extends Dialog implements OnClickListener {
	private final Activity mContext;
	private LiveInfo mLiveinfo = null;

	public LiveShareDialog(Activity context, LiveInfo info) {
		super(context, R.style.live_user_info_dialog_confirm);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		mContext = context;
		mLiveinfo = info;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_live_share);
		// Applied after the content view so the sheet spans the full screen width and is only as
		// tall as its rows.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.ll_live_share_qq).setOnClickListener(this);
		findViewById(R.id.ll_live_share_wxcircle).setOnClickListener(this);
		findViewById(R.id.ll_live_share_weibo).setOnClickListener(this);
		findViewById(R.id.ll_live_share_weixin).setOnClickListener(this);
		findViewById(R.id.ll_live_share_qzone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no LiveInfo a tap does nothing and the dialog stays open.
		if (mLiveinfo != null) {
			SHARE_MEDIA platform = null;
			switch (v.getId()) {
			case R.id.ll_live_share_qq:
				platform = SHARE_MEDIA.QQ;
				break;
			case R.id.ll_live_share_wxcircle:
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.ll_live_share_weibo:
				platform = SHARE_MEDIA.SINA;
				break;
			case R.id.ll_live_share_weixin:
				platform = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.ll_live_share_qzone:
				platform = SHARE_MEDIA.QZONE;
				break;
			}

			// Sends the live ID, user ID, host nickname, avatar time and description; getUserinfo
			// must return non-null.
			ShareUtil.getInstance().share(mContext, platform,
					mLiveinfo.getLiveid(), mLiveinfo.getUid(),
					mLiveinfo.getUserinfo().getNickname(),
					mLiveinfo.getUserinfo().getAvatartime(),
					mLiveinfo.getLivedesc());
			dismiss();
		}
	}

	@Override
	public void show() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Applied on each show and before super.show, so the slide animation and bottom placement
		// take effect for this showing.
		window.setWindowAnimations(R.style.LiveRoomDialogBottomAnim);
		super.show();
	}
}
