/*
 * Lists one-to-one chat conversations with peers the user neither follows nor has blacklisted,
 * read from TIMManager, and opens PrivateMessageActivity for a tapped row. The follow and
 * blacklist uids come from LiveDbUtils and are reloaded on every resume before the list is
 * rebuilt. A TIM message listener that receives this activity is added in loadData and removed in
 * onDestroy. Each row has a swipe menu whose item clicks go to StrangerDeleteListener.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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

public class StrangerMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  ConversationAdapter strangerAdapter;
  private SwipeMenuListView listView;
  /**
   * Keyed by peer uid; filtering checks only whether a key is present, not its value.
   */
  private Map<Integer, Boolean> blockedPeers;
  private Map<Integer, Boolean> followedPeers;
  private StrangerMessageListener messageListener;

  SwipeMenuCreator menuCreator = new StrangerSwipeMenuCreator(this);

  private void loadData() {
    TextView titleView = findViewById(R.id.tv_title);
    titleView.setText(getString(R.string.stranger));
    initListView();
    strangerAdapter = new ConversationAdapter(this, ImageOptions.getAvatarOptions());
    blockedPeers = LiveDbUtils.getBlacklistUids(StrangerMessageActivity.this);
    followedPeers = LiveDbUtils.getFollowlistUids(StrangerMessageActivity.this);

    refreshConversations();
    messageListener = new StrangerMessageListener(this);
    TIMManager.getInstance().addMessageListener(messageListener);
  }

  /**
   * Walks every conversation by index and keeps a C2C one only when its peer is in neither map.
   * Peer ids must parse as int, because parseInt throws otherwise. With peers 5, 7 and 9, where 5
   * is followed and 9 is blacklisted, only 7 stays. The adapter is set again on each call, and
   * when nothing is left the list is made invisible rather than removed.
   */
  void refreshConversations() {
    long count = TIMManager.getInstance().getConversationCount();
    List<TIMConversation> conversations = new ArrayList<TIMConversation>();
    for (long i = 0; i < count; ++i) {
      TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
      if (conversation.getType() == TIMConversationType.C2C) {
        int peer = Integer.parseInt(conversation.getPeer());
        if (!followedPeers.containsKey(peer) && !blockedPeers.containsKey(peer)) {
          conversations.add(conversation);
        }
      }
    }
    strangerAdapter.setConversations(conversations);
    listView.setAdapter(strangerAdapter);
    strangerAdapter.notifyDataSetChanged();

    if (conversations.isEmpty()) {
      listView.setVisibility(View.INVISIBLE);
    } else {
      listView.setVisibility(View.VISIBLE);
    }
  }

  private void initListView() {
    listView = findViewById(R.id.mListView);
    listView.setOnItemClickListener(this);
    // Pull loading and pull refresh are both off, so the rows change only through
    // refreshConversations.
    listView.setPullLoadEnable(false);
    listView.setPullRefreshEnable(false);
    listView.setMenuCreator(menuCreator);
    listView.setOnMenuItemClickListener(new StrangerDeleteListener(this));

  }


  public void onBack(View view) {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stranger_msg);
    loadData();
  }

  @Override
  protected void onDestroy() {
    // Matches the addMessageListener call in loadData, so the listener does not outlive this
    // screen.
    TIMManager.getInstance().removeMessageListener(messageListener);
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is ignored and later positions shift down by one, so list position 1 maps to
    // adapter index 0.
    if (position != 0) {
      position = position - 1;
      Intent intent = new Intent(this, PrivateMessageActivity.class);
      intent.putExtra("peer", this.strangerAdapter.getPeer(position));
      intent.putExtra("info", this.strangerAdapter.getLastMessage(position));
      startActivity(intent);
    }
  }

  /**
   * Reloads both maps so follows or blocks made on other screens take effect. On first launch this
   * refreshes a second time, right after loadData.
   */
  protected void onResume() {
    super.onResume();
    blockedPeers = LiveDbUtils.getBlacklistUids(StrangerMessageActivity.this);
    followedPeers = LiveDbUtils.getFollowlistUids(StrangerMessageActivity.this);

    refreshConversations();
  }
}
