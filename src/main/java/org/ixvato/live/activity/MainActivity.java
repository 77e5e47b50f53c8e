/*
 * Hosts the home screen: a content frame that swaps between a home layout and a personal layout
 * under two tabs, plus a button that opens the live-preparation screen. A static instance lets
 * other screens see whether it is alive; it is set in onCreate and cleared only on a confirmed
 * exit. Unread counts come from the messaging SDK's C2C conversations, minus blacklisted peers,
 * and feed both the personal layout and a badge. A receiver for "new_c2c_message" and the home
 * pages are both tied to the start/stop cycle: registered and refreshed in onStart, unregistered
 * and released in onStop.
 */
package org.ixvato.live.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.UpdateChecker;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.ui.HomeFrameLayout;
import org.ixvato.live.ui.Home_SZ;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until onCreate and reset to null on a double-back exit; other activities check it to
	 * decide whether to relaunch this one.
	 */
	private static MainActivity instance = null;
	public boolean hasLoaded = false;
	/**
	 * Time of the last unconfirmed back press, 0 when none is pending.
	 */
	long lastBackPressTime = 0L;
	private HomeFrameLayout homeLayout;
	private Home_SZ personalLayout;
	private BroadcastReceiver messageReceiver = new RefreshReceiver(this);

	/**
	 * True from onCreate until the first pause or stop, so the first onStart skips refreshing
	 * pages that were just built.
	 */
	private boolean isResumed = false;

	private ImageView homeTab;
	private ImageView liveButton;
	private ImageView personalTab;
	private FrameLayout contentLayout;

	public static MainActivity getInstance() {
		return instance;
	}

	private void initTabs() {
		homeTab.setSelected(true);
		homeTab.setOnClickListener(this);
		liveButton.setOnClickListener(this);
		personalTab.setOnClickListener(this);
	}

	private void showBadge() {
		findViewById(R.id.tv_badge).setVisibility(View.VISIBLE);
	}

	/**
	 * Only a signed-in user triggers the update check, and hasLoaded is set only in that case.
	 */
	public void checkUpdateIfSignedIn() {
		if (MyApplication.getInstance().getCurrentUser() != null) {
			hasLoaded = true;
			new UpdateChecker(this).checkUpdate(false);
		}
	}

	public void initViews() {
		homeTab = this.findViewById(R.id.radio_home);
		liveButton = this.findViewById(R.id.imageView_prepareLive);
		personalTab = this.findViewById(R.id.radio_personal);

		contentLayout = findViewById(R.id.main_content);
		homeLayout = new HomeFrameLayout(this);
		personalLayout = new Home_SZ(this);

		contentLayout.addView(homeLayout);
	}

	public void refreshUnreadCount() {
		// Sums unread messages over every C2C conversation whose peer is not in the blacklist map;
		// other conversation types are ignored. E.g. peers 5 (3 unread) and 8 (2 unread) with 8
		// blacklisted give 3, and the badge shows.
		long total = TIMManager.getInstance().getConversationCount();
		Map<Integer, Boolean> blockedPeers = LiveDbUtils
				.getBlacklistUids(this);
		int unreadCount = 0;
		for (long i = 0; i < total; i++) {
			TIMConversation conv = TIMManager.getInstance()
					.getConversationByIndex(i);

			// 排除黑名单中用户
			if (conv.getType() == TIMConversationType.C2C
					&& (blockedPeers.containsKey(Integer.parseInt(conv
							.getPeer())) == false))
				unreadCount += conv.getUnreadMessageNum();
		}
		personalLayout.setUnreadCount(unreadCount);
		if (unreadCount == 0) {
			hideBadge();
		} else {
			showBadge();
		}
	}

	public void hideBadge() {
		findViewById(R.id.tv_badge).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {

		// Two presses within 2000 ms exit. A press at 10000 ms arms the timer and shows a toast; a
		// second press at 11500 ms exits; a second press at 12500 ms would only re-arm the timer.
		if (lastBackPressTime != 0
				&& System.currentTimeMillis() - lastBackPressTime <= 2000) {

			finish();
			// Cleared so screens that check getInstance know the main screen is gone.
			instance = null;

			MyApplication.getInstance().setRunning(false);
			MyApplication.getInstance().mainStarted = false;

			super.onBackPressed();
		} else {

			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this,
					getResources().getString(R.string.back_string), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.radio_home:
			// Tapping the already selected home tab does not swap views; it scrolls the home pages
			// to the top, but only while the home layout is attached.
			if (!homeTab.isSelected()) {
				homeTab.setSelected(true);
				personalTab.setSelected(false);
				contentLayout.removeAllViews();
				contentLayout.addView(homeLayout);
			} else {
				if (homeLayout.getParent() != null)
					homeLayout.scrollPagesToTop();
			}
			break;
		case R.id.imageView_prepareLive:
			startActivity(new Intent(context,
					PrepareLiveActivity.class));

			break;
		case R.id.radio_personal:
			if (!personalTab.isSelected()) {
				homeTab.setSelected(false);
				personalTab.setSelected(true);
				// Only one layout sits in the frame at a time; the personal layout reloads the
				// user, and the badge is hidden once that content is on screen.
				contentLayout.removeAllViews();
				contentLayout.addView(personalLayout);
				personalLayout.loadUserInfo();
				hideBadge();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		// Set true here so the onStart that follows creation does not refresh the home pages a
		// second time.
		isResumed = true;
		initViews();
		initTabs();
		checkUpdateIfSignedIn();
		MyApplication.getInstance().onMainCreated();

	}

	@Override
	protected void onDestroy() {
		personalLayout.release();
		super.onDestroy();
		isResumed = false;
		homeLayout.releasePages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// Leaving the screen disarms a pending back press, so a single press after returning shows
		// the toast again.
		lastBackPressTime = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recounted on every resume so messages read on other screens update the badge.
		refreshUnreadCount();
		if (personalLayout != null)
			personalLayout.loadUserInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// After a stop, the pages released in onStop are refreshed before the screen is visible
		// again.
		if (!isResumed)
			homeLayout.refreshPages();
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_c2c_message");
		registerReceiver(messageReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResumed = false;
		homeLayout.releasePages();
		// Balances the registerReceiver in onStart, so the receiver is only active between start
		// and stop.
		unregisterReceiver(messageReceiver);
	}
}
