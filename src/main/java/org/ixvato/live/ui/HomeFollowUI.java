/*
 * Shows a pull-to-refresh list of home entries from the local database, with a centred empty-state
 * view stacked over the list when there is nothing to show. Attaching to a window resets the list
 * header and calls loadData, which registers a broadcast receiver once, fills the adapter from
 * LiveDbUtils and starts polling through a PollManager looked up by this class's simple name.
 * Pull-to-refresh and load-more both restart that polling, and the poll callbacks close the list's
 * refresh and load-more indicators. Detaching stops the poller and unregisters the receiver, so
 * each attach and detach pair starts and ends one cycle.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.adapter.HomeFollowAdapter;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.helper.PollManager;
import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.receiver.LiveInfoSQLiteDataBroadcastReceiver;
import org.ixvato.live.view.HomeFrameFootView;
import org.ixvato.live.view.xlistview.XListView;

public class HomeFollowUI extends FrameLayout implements PollManager.PollListener,XListView.XListViewListener{

	private XListView listView;
private Handler handler = new Handler();
private Context context;
	private LiveInfoSQLiteDataBroadcastReceiver receiver;
	List<LiveHomeListInfoModle> infoList;
	HomeFollowAdapter adapter;
	HomeFrameFootView footView;

public HomeFollowUI(Context context) {
	super(context);
	this.context = context;
	initView();
}



/**
 * The shared layout is inflated straight into this view, so this must run before initList looks
 * the list up by id.
 */
private void initView() {
	inflate(context, R.layout.ui_home_red_layout, this);
	initList();
}

	/**
	 * Load-more stays off, so only pull-to-refresh starts polling here. The empty-state view goes
	 * into the list's parent rather than the list, so it sits centred over the list; the cast
	 * requires that parent to be a FrameLayout.
	 */
	private void initList() {
		listView = (XListView) findViewById(R.id.home_guanzhu_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		footView = new HomeFrameFootView(context);
		footView.setTextVal(getResources().getString(R.string.home_follow_nolist_textval));
		adapter = new HomeFollowAdapter(context);
		listView.setAdapter(adapter);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		footView.setLayoutParams(layoutParams);
		((FrameLayout) (listView.getParent())).addView(footView);
	}


/**
 * The null check keeps repeated loadData calls from registering a second receiver; release clears
 * the field so the next attach registers again.
 */
private void registerReceiver() {
	if (receiver == null) {
		receiver = new HomeFollowDataReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.BROADCAST_RECEIVER_NAME);
		context.registerReceiver(receiver, intentFilter);
	}
}
	/**
	 * The PollManager key is the class's simple name, the same key release uses, so stopping
	 * reaches the poller started here.
	 */
	private void requestData(){
		PollManager pm = PollManager.getInstance(this.getClass().getSimpleName());
		pm.startPolling(context,2, this,0,"all");
	}



@Override
public void onRefresh() {
	requestData();
}

@Override
public void onLoadStateChanged(int count) {
	switch (count) {
		case 2:
			if (listView != null) {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			break;
		default:
			break;
	}
}

@Override
public void onListLoaded(LiveHomeListModle model) {
	listView.stopRefresh();
	listView.stopLoadMore();
}

@Override
public void onLoadMore() {
requestData();
}

	public void release() {
		PollManager.getInstance(this.getClass().getSimpleName()).stop();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}


/**
 * Cached rows are shown at once and the network poll follows. For example, zero rows or a null
 * list shows the empty-state view, while three rows hide it.
 */
public void loadData() {
	registerReceiver();
	infoList = LiveDbUtils.loadLiveHomeList(context, 2);
	adapter.setData(infoList);
	if (infoList != null && infoList.size() > 0) {
		footView.setVisibility(View.GONE);
	} else {
		footView.setVisibility(View.VISIBLE);
	}
	requestData();
}

/**
 * Does nothing while the list is empty; otherwise it scrolls to the first row and starts a
 * refresh.
 */
public void scrollToTop() {
	if (listView != null && listView.getCount() > 0) {
		listView.smoothScrollToPosition(0);
		listView.autoRefresh();
	}
}

@Override
protected void onAttachedToWindow() {
// Because attaching triggers loadData, re-adding this page when its tab is selected reloads it
// every time.
super.onAttachedToWindow();
	listView.resetHeader();
loadData();
}

@Override
protected void onDetachedFromWindow() {
// Pairs with onAttachedToWindow, so a page removed by a tab switch stops polling and drops its
// receiver.
super.onDetachedFromWindow();
	release();
}
}
