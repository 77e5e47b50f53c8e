/*
 * Lists private (C2C) conversations from the messaging SDK and splits them by peer. Conversations
 * with followed peers go into the swipe list; strangers are summed up by a hint line and an unread
 * badge. The blacklist and follow list are read from the local database on create and on each
 * resume, and loadConversations then rebuilds everything from scratch. A message listener is added
 * in initPage and removed in onDestroy, and swiping a row offers delete. Tapping the hint opens
 * the stranger list; tapping a row opens the private chat.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.adapter.ConversationAdapter;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.dbhelper.LiveDbUtils;
import utils.StringUtils;

/**
 * 私信列表
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private SwipeMenuListView listView;
	private BadgeView unreadBadge;
	/**
	 * Builds the swipe menu for each row; the ConversationDeleteListener set in initListView
	 * handles its clicks.
	 */
	SwipeMenuCreator menuCreator = new DeleteMenuCreator(this);
	ConversationAdapter adapter;
	private List<TIMConversation> conversations;
	List<String> strangerNames = new ArrayList<String>();
	/**
	 * Sum of unread messages across non-blocked conversations with unfollowed peers, recomputed on
	 * each loadConversations.
	 */
	int strangerUnread = 0;
	private Map<Integer, Boolean> followedPeers;
	Map<Integer, Boolean> blockedPeers;
	private UnreadMessageReceiver messageListener;

	private void initPage() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.private_message));
		initListView();
		adapter = new ConversationAdapter(this, ImageOptions.getAvatarOptions());
		blockedPeers = LiveDbUtils.getBlacklistUids(this);
		followedPeers = LiveDbUtils.getFollowlistUids(this);
		messageListener = new UnreadMessageReceiver(this);
		// Removed again in onDestroy so the SDK stops delivering to this screen once it is
		// finished.
		TIMManager.getInstance().addMessageListener(messageListener);

	}

	private void updateBadge(int count) {
		if (unreadBadge != null)
			if (count > 0) {
				// Counts above 99 are capped: 150 shows "99+", 7 shows "7".
				String countStr = count > 99 ? "99+" : "" + count;
				unreadBadge.setText(countStr);
				unreadBadge.setTextSize(10);
				if (!unreadBadge.isShown())
					unreadBadge.show();
			} else
				hideBadge();
	}

	final void showStrangerHint(List<String> names, int unread) {
		String str = "";
		for (int i = 0; i < names.size(); i++) {
			// Each name is followed by the link string, the last one included.
			str = str + names.get(i) + getString(R.string.link);
		}
		// Over the measured length 17, the text is cut to its first 17 characters and formatted
		// with the number of names; otherwise the joined names are shown as they are.
		if (StringUtils.measureLength(str) > 17)
			str = String.format(getString(R.string.stranger_hint), str.substring(0, 17), names.size());
		// With no names the hint is hidden, and an unread total of 0 hides the badge.
		if (names.size() == 0)
			findViewById(R.id.stranger_hint).setVisibility(View.GONE);
		else
			findViewById(R.id.stranger_hint).setVisibility(View.VISIBLE);
		if (unread == 0)
			hideBadge();
		else
			updateBadge(unread);
		((TextView) findViewById(R.id.stranger_hint)).setText(str);
	}

	final void loadConversations() {
		long total = TIMManager.getInstance().getConversationCount();
		TIMConversation conv;
		// All collections and the stranger count start empty on each call, so repeated loads do
		// not double entries.
		conversations = new ArrayList<TIMConversation>();
		strangerNames = new ArrayList<String>();
		strangerUnread = 0;
		for (long i = 0; i < total; i++) {
			conv = TIMManager.getInstance().getConversationByIndex(i);
			// Only C2C conversations with a non-empty peer id are considered, since the peer id is
			// parsed as a number.
			if (conv.getType() == TIMConversationType.C2C
					&& (!conv.getPeer().isEmpty())) {
				int peerId = Integer.parseInt(conv.getPeer());
				// 在黑名单中的不显示
				if (!blockedPeers.containsKey(peerId)) {
					// Followed peers go straight into the list. Any other peer only adds to the
					// stranger count and has its single latest message requested asynchronously.
					if (followedPeers.containsKey(peerId))
						conversations.add(conv);
					else {
						strangerUnread += conv.getUnreadMessageNum();
						// 用来显示陌生人列表所需的信息
						conv.getMessage(1, null,
								new ConversationLoadCallback(this));
					}
				}
			}
		}
		adapter.setConversations(conversations);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// INVISIBLE rather than GONE keeps the list's space in the layout when there is nothing to
		// show.
		if (conversations.isEmpty())
			listView.setVisibility(View.INVISIBLE);
		else
			listView.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		listView = findViewById(R.id.mListView);
		listView.setOnItemClickListener(this);
		// Paging and pull refresh are off, since the whole list is built from the SDK in one pass.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(new ConversationDeleteListener(
				this));
		// The badge is attached to the unread-number view and is shown or hidden only through
		// updateBadge and hideBadge.
		unreadBadge = new BadgeView(this, findViewById(R.id.tv_unread_num));
	}

	private void hideBadge() {
		if (unreadBadge != null)
			if (unreadBadge.isShown())
				unreadBadge.hide();
	}

	public void onBack(View view) {
		finish();
	}

	public void onClick(View view) {
		startActivity(new Intent(MessageListActivity.this,
				StrangerMessageActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is skipped, and adapter entries are read at the row position minus one.
		if (position != 0)
			startActivity(new Intent(this, PrivateMessageActivity.class)
					.putExtra("peer", adapter.getPeer(position - 1)).putExtra(
							"info", adapter.getLastMessage(position - 1)));
	}

	@Override
	protected void onDestroy() {
		TIMManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hint and badge are reset before reloading. The blacklist and follow list are then
		// read again, so changes made on other screens apply.
		findViewById(R.id.stranger_hint).setVisibility(View.GONE);
		hideBadge();
		blockedPeers = LiveDbUtils.getBlacklistUids(this);
		followedPeers = LiveDbUtils.getFollowlistUids(this);
		loadConversations();
	}
}
