/*
 * Builds a dropdown popup under a given view that offers two actions on one user id: report and
 * block. The constructor shows the popup at once. Each option sends its request through
 * QGHttpRequest and closes the popup without waiting for the reply. Closing the popup also hides
 * the view it hangs from.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.http.QGHttpHandler;
import org.ixvato.live.http.QGHttpRequest;
import org.ixvato.live.model.BlackUserList;

/**
 * 
 * 功能: 拉菜单
 *
 */
public class PullMenu extends PopupWindow{

	public PullMenu(final Context mContext,final View parent,final int uid) {
		super(mContext);
		final View view = View.inflate(mContext, R.layout.item_pullmenu, null);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_ins);
		view.startAnimation(animation);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// An empty background drawable with outside touch enabled lets a tap outside close the
		// popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(false);
		setOutsideTouchable(true);
		setContentView(view);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// This runs on every dismiss, including after either action, so the anchor view is
				// hidden each time.
				parent.setVisibility(View.GONE);
			}
		});
		showAsDropDown(parent);
		update();

		LinearLayout ll_first = (LinearLayout) view.findViewById(R.id.ll_first);
		LinearLayout ll_second = (LinearLayout) view.findViewById(R.id.ll_second);
		
		ll_first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The toast appears only on success, and the popup closes before any reply
				// arrives.
				QGHttpRequest.getInstance().reportUser(mContext, uid, new QGHttpHandler<Void>(mContext) {
					
					@Override
					public void onGetDataSuccess(Void data) throws JSONException {
						Toast.makeText(mContext, mContext.getString(R.string.reported), Toast.LENGTH_SHORT).show();
					}
				});
				dismiss();
			}
		});
		
		ll_second.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The id is sent as a string here, while the report call takes it as an int.
				QGHttpRequest.getInstance().addBlackListInfo(mContext, String.valueOf(uid), new QGHttpHandler<BlackUserList>(mContext) {
					
					@Override
					public void onGetDataSuccess(BlackUserList data) throws JSONException {
						Toast.makeText(mContext, mContext.getString(R.string.blocked), Toast.LENGTH_SHORT).show();
						// Sends the "add_blacklist" broadcast to any registered receivers, then
						// starts a system info sync.
						mContext.sendBroadcast(new Intent("add_blacklist"));
						//主动同步系统信息
						MyApplication.getInstance().syncSysInfo(1);
					}
				});
				dismiss();
			}
		});
	}

}
