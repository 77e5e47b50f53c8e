/*
 * Shows a pull-to-refresh list of users whose contents depend on the intent's "type" extra: 0 and
 * 2 both fetch fans for the "uid" extra, 1 fetches follows, and 3 fetches the blacklist. onCreate
 * builds the list and reads the intent, and onStart then loads data, so the list reloads each time
 * the screen becomes visible. Every fetch sends the shared cursor string; a refresh clears it
 * before loading, while load-more sends it unchanged. Tapping a row opens the member page for that
 * user's uid.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import org.ixvato.live.R;
import org.ixvato.live.adapter.UserListAdapter;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.view.xlistview.XListView;

/**
 * 关注/粉丝/黑名单列表页
 */
public class FollowFansBlackListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener{

	private TextView titleView;
	private String title = "我的";
	private int listType;
	private int uid;


	XListView listView;
	UserListAdapter adapter;
	/**
	 * An empty cursor is sent as the paging position on a first load and after each refresh.
	 */
	String cursor = "";

	private void initListView() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		adapter = new UserListAdapter(this, new ArrayList<TutuUsers>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// readIntent must run before onStart calls loadData. Until then uid and listType are both
		// 0, which would fetch the fans list for uid 0.
		readIntent();
	}

	private void readIntent(){
		uid = getIntent().getIntExtra("uid", 0);
		listType = getIntent().getIntExtra("type", 0);
		// Type 3 uses the title extra as it is. Other types append it to the preset prefix, so a
		// title extra of "粉丝" becomes "我的粉丝".
		if(listType == 3){
			title = getIntent().getStringExtra("title");
		}else{
			title+= getIntent().getStringExtra("title");
		}
		showTitle();
	}

	private void showTitle(){
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
	}

	private void loadData(){
		// A type outside 0 to 3 matches no case, so nothing is fetched and the list stays empty.
		switch (listType){
			case 0:loadFansList();
				break;
			case 1:loadFollowList();
				break;
			case 2:loadFriendList();
				break;
			case 3:loadBlackList();
				break;
		}
	}

    private void loadBlackList() {
        LiveApi.getInstance().fetchBlackUserList(this, cursor, new FollowFansBlackListCallback(this, this));
    }


	private void loadFansList(){
        LiveApi.getInstance().fetchFansList(this, uid, cursor, new FollowFansLoadCallback(this, this));

	}

	private void loadFollowList(){
		LiveApi.getInstance().fetchFollowList(this, uid, cursor, new FollowFansRefreshCallback(this, this));
	}



	private void loadFriendList(){
		LiveApi.getInstance().fetchFansList(this, uid, cursor, new FollowFansLoadCallback(this, this));
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor makes the reload start again from the first page. onLoadMore skips
		// this step and keeps the current cursor.
		cursor = "";
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	/**
	 * 返回上一页
	 *
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_fans_black_list);
		initListView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TutuUsers member = (TutuUsers) listView.getItemAtPosition(position);
		// A null item is ignored, so only rows backed by a user open the member page.
		if(member != null){
			launchActivity(new Intent(this, MemberInfoActivity.class).putExtra("uid", member.getUid()));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}
}
