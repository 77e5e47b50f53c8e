/*
 * Shows the red home list: like the follow page, it fills a pull-to-refresh list from the local
 * database and covers it with a centred empty-state view when empty. Unlike it, this page puts a
 * banner above the rows and loads every stored entry. It polls with its own arguments, and each
 * poll result feeds the banner. Attaching resets the header and loads, while detaching stops the
 * poller keyed by this class's simple name and unregisters the receiver.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.adapter.HomeFollowAdapter;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.dbhelper.LiveDbUtils;
import org.ixvato.live.helper.PollManager;
import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.model.LiveHomeListModle;
import org.ixvato.live.receiver.LiveInfoSQLiteDataBroadcastReceiver;
import org.ixvato.live.view.HomeBannerView;
import org.ixvato.live.view.HomeFrameFootView;
import org.ixvato.live.view.xlistview.XListView;

public class HomeRedUI extends FrameLayout implements PollManager.PollListener,XListView.XListViewListener{

	/**
	 * Starts as an empty list, but loadData replaces it with whatever LiveDbUtils returns, which
	 * may be null.
	 */
	List<LiveHomeListInfoModle> infoList = new ArrayList<>();

private XListView listView;
private HomeBannerView bannerView;
private Context context;
	private LiveInfoSQLiteDataBroadcastReceiver receiver;
	HomeFollowAdapter adapter;
	HomeFrameFootView footView;

	public HomeRedUI(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		inflate(context, R.layout.ui_home_red_layout, this);
		initList();
	}

	/**
	 * The banner is added as a header before setAdapter, the order ListView needs on older
	 * platform levels. The empty-state view here also shows its image.
	 */
	private void initList() {
		listView = (XListView) findViewById(R.id.home_guanzhu_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new HomeFollowAdapter(context);
		bannerView = new HomeBannerView(context);
		footView = new HomeFrameFootView(context);
		footView.setImageVisi(View.VISIBLE);
		footView.setTextVal(getResources().getString(R.string.home_red_nolist_textval));
		listView.addHeaderView(bannerView);
		listView.setAdapter(adapter);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		footView.setLayoutParams(layoutParams);
		((FrameLayout) (listView.getParent())).addView(footView);
	}

/**
 * Uses the class's simple name as the PollManager key, the same key release stops.
 */
private void requestData(){
			PollManager pm = PollManager.getInstance(this.getClass().getSimpleName());
			pm.startPolling(context,0, this,1,"all");
}

/**
 * The null check keeps repeated loadData calls from registering a second receiver; release clears
 * the field so a later attach registers again.
 */
private void registerReceiver() {
	if (receiver == null) {
		receiver = new HomeRedDataReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.BROADCAST_RECEIVER_NAME);
		context.registerReceiver(receiver, intentFilter);
	}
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
	bannerView.setDataOfBanner(model.getBannerlist());
	listView.stopLoadMore();
	listView.stopRefresh();
}

@Override
public void onLoadMore() {
	requestData();
}

	/**
	 * Clearing receiver after unregistering lets this run twice, once from detach and once from
	 * the host layout, without a second unregister.
	 */
	public void release() {
		PollManager.getInstance(this.getClass().getSimpleName()).stop();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}


/**
 * Loads every stored home entry rather than one category. An empty or null result shows the
 * empty-state view; any rows hide it. The network poll starts afterwards.
 */
public void loadData() {
	registerReceiver();
	infoList =  LiveDbUtils.loadAllLiveHomeList(context);
	adapter.setData(infoList);
	if (infoList != null && infoList.size() > 0) {
		footView.setVisibility(View.GONE);
	} else {
		footView.setVisibility(View.VISIBLE);
	}
	requestData();
}

/**
 * Unlike the follow page, this starts a refresh even when the list is empty and does not scroll.
 */
public void scrollToTop() {
	if (listView != null) {
		listView.autoRefresh();
	}
}

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Because attaching triggers loadData, selecting this tab again reloads from the database and
	// restarts polling.
	listView.resetHeader();
	loadData();
}

@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	release();
}
}
