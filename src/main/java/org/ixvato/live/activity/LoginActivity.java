/*
 * Presents the sign-in screen: one image button per login channel plus an agreement link. On
 * create it attaches the shared LoginManager to this activity before building the views. It
 * forwards activity results and resumes to that manager so the sign-in flows it starts can finish,
 * and it resets the manager on destroy. Which channel rows show is decided by the loginTypes array
 * held by MyApplication, and each button click hands a channel index from 0 to 3 to
 * LoginManager.login.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.LoginManager;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The four channel buttons; updateButtonVisibility shows or hides their parent containers, not
	 * the buttons themselves.
	 */
	ImageView qqButton;
	ImageView blogButton;
	ImageView wechatButton;
	ImageView messageButton;

	private void initLoginManager() {
		LoginManager.getInstance().attach(this);
	}

	private void initViews() {
		qqButton = (ImageView) findViewById(R.id.activity_login_qq_button);
		qqButton.setOnClickListener(this);
		blogButton = (ImageView) findViewById(R.id.activity_login_blog_button);
		blogButton.setOnClickListener(this);
		wechatButton = (ImageView) findViewById(R.id.activity_login_wechat_button);
		wechatButton.setOnClickListener(this);
		messageButton = (ImageView) findViewById(R.id.activity_login_message_button);
		messageButton.setOnClickListener(this);

		// The agreement text view is wired without keeping a field, since onClick tells it apart
		// by its id.
		findViewById(R.id.login_protocal_textview).setOnClickListener(this);
		updateButtonVisibility();
	}

	private void updateButtonVisibility() {
		int qq;
		int weibo;
		int weixin;
		int phone;

		// A null array means no restriction, so all four rows show. A non-null array shows only
		// channels named exactly "qq", "weibo", "weixin" or "phone"; e.g. {"qq","phone"} leaves
		// the weibo and weixin rows gone, and an empty array hides all four.
		if (MyApplication.getInstance().loginTypes != null) {
			// 初始化所有按钮状态为Gone
			qq = View.GONE;
			weibo = View.GONE;
			weixin = View.GONE;
			phone = View.GONE;
			for (int i = 0; i < MyApplication.getInstance().loginTypes.length; i++) {
				if (MyApplication.getInstance().loginTypes[i].equals("qq")) {
					qq = View.VISIBLE;
				}
				if (MyApplication.getInstance().loginTypes[i].equals("weibo")) {
					weibo = View.VISIBLE;
				}
				if (MyApplication.getInstance().loginTypes[i].equals("weixin")) {
					weixin = View.VISIBLE;
				}
				if (MyApplication.getInstance().loginTypes[i].equals("phone")) {
					phone = View.VISIBLE;
				}
			}
		} else {
			// 没有配置登录方式时全部显示
			qq = View.VISIBLE;
			weibo = View.VISIBLE;
			weixin = View.VISIBLE;
			phone = View.VISIBLE;
		}
		// The parent view is toggled so the whole row around each button disappears, not just the
		// icon.
		if (qq != View.GONE) {
			View parent = (View) qqButton.getParent();
			parent.setVisibility(View.VISIBLE);
		} else {
			View parent = (View) qqButton.getParent();
			parent.setVisibility(View.GONE);
		}

		if (weibo != View.GONE) {
			View parent = (View) blogButton.getParent();
			parent.setVisibility(View.VISIBLE);
		} else {
			View parent = (View) blogButton.getParent();
			parent.setVisibility(View.GONE);
		}

		if (weixin != View.GONE) {
			View parent = (View) wechatButton.getParent();
			parent.setVisibility(View.VISIBLE);
		} else {
			View parent = (View) wechatButton.getParent();
			parent.setVisibility(View.GONE);
		}

		if (phone != View.GONE) {
			View parent = (View) messageButton.getParent();
			parent.setVisibility(View.VISIBLE);
		} else {
			View parent = (View) messageButton.getParent();
			parent.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// LoginManager needs the results of the screens its sign-in flows launched, so every
		// result is passed on after the base handling.
		super.onActivityResult(requestCode, resultCode, data);
		LoginManager.getInstance()
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back from this screen ends the whole app process rather than returning to an earlier
		// activity.
		Process.killProcess(Process.myPid());
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) { //对不同的按钮点击事件处理
		switch (view.getId()) {
		case R.id.login_protocal_textview:
			launchActivity(
					new Intent(LoginActivity.this, WebViewActivity.class)
							.putExtra("url", "http://liveapi.example/static/agreement.html"));
			break;

		case R.id.activity_login_qq_button:
			// Channel indices follow the buttons: 0 qq, 1 weibo, 2 wechat, 3 phone message.
			LoginManager.getInstance().login(0);
			break;
		case R.id.activity_login_blog_button:
			LoginManager.getInstance().login(1);
			break;
		case R.id.activity_login_wechat_button:
			LoginManager.getInstance().login(2);
			break;
		case R.id.activity_login_message_button:
			LoginManager.getInstance().login(3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("--------------1");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The manager is attached before initViews so it already holds this activity when any
		// button can be clicked.
		initLoginManager();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the attach in onCreate; the shared manager is reset once this screen is
		// destroyed.
		LoginManager.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the manager can react each time this screen returns to the foreground.
		LoginManager.getInstance().onResume();
	}
}
