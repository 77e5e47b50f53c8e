/*
 * Shows a one-to-one chat with the user whose id arrives in the "peer" extra, plus optional peer
 * details in "info" that set the title and allow sending. On creation it loads the 20 newest
 * messages of the conversation, and pull-to-refresh asks for 20 more before lastMessage. While the
 * screen lives, a message listener and an "add_blacklist" broadcast receiver stay registered, and
 * onDestroy removes both. The emoji panel and the soft keyboard take turns, with faceToggle's tag
 * recording whether the panel is showing. Back handling reopens MainActivity when the chat was
 * opened without peer info and no MainActivity instance exists.
 */
package org.ixvato.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.ixvato.live.R;
import org.ixvato.live.adapter.ChatAdapter;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseFragmentActivity;
import org.ixvato.live.helper.MessageSender;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.receiver.PrivateMessageListener;
import org.ixvato.live.view.PullMenuPopup;
import org.ixvato.live.view.xlistview.XListView;

import utils.LogUtils;

public class PrivateMessageActivity extends BaseFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    XListView messageList;

    ChatAdapter chatAdapter;
    MessageInfo peerInfo;
    /**
     * Anchor for loadMoreHistory; as null, the request starts from the newest message.
     */
    TIMMessage lastMessage;
    private ImageView faceToggle;
    private LinearLayout facePanel;
    private String peerId;
    private EmojiconEditText inputEdit;
    PrivateMessageListener imListener;
    boolean hasPeerInfo = false;
    /**
     * Cleared when the "info" extra is present; while true, leaving the chat starts MainActivity
     * if no instance of it exists.
     */
    private boolean returnToMain = true;

    private BroadcastReceiver blacklistReceiver = new PrivateMessageCloseReceiver(this);

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imr.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only for a touch outside the focused EditText. A touch inside it closes the
     * emoji panel and switches the list to always scroll to the bottom, and the keyboard stays up.
     * A null or non-EditText focus returns false. The test checks only the left edge and the
     * vertical band, so any touch to the right of left inside that band counts as inside.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0, 0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = location[2] + v.getWidth();
            if (event.getX() > left && event.getY() > top
                    && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                hideEmojiPanel();

                messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                return false;
            } else {
                return true;
            }

        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void initData() {
        peerId = getIntent().getStringExtra("peer");
        peerInfo = (MessageInfo) getIntent().getSerializableExtra("info");
        // Only with peer info does onClick send, since it needs peerInfo as the recipient.
        if (peerInfo != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(peerInfo.getNickname());
            hasPeerInfo = true;
            returnToMain = false;
        }
        initViews();
        inputEdit = findViewById(R.id.et_input);
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(false)).commit();
        // The adapter is built after initViews and before loadHistory and the listener, both of
        // which receive the same peerId.
        chatAdapter = new ChatAdapter(this, peerId);
        loadHistory();
        imListener = new PrivateMessageReceiveListener(this, peerId);
        // Incoming messages reach imListener only between this call and removeMessageListener in
        // onDestroy.
        TIMManager.getInstance().addMessageListener(imListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_blacklist");
        // Unregistered in onDestroy, so both stay registered while another screen is on top.
        registerReceiver(blacklistReceiver, filter);
    }

    /**
     * A null tag means the panel is hidden. The keyboard is hidden before the panel opens and
     * shown as it closes, so only one of the two is up at a time.
     */
    private void toggleEmojiPanel() {
        InputMethodManager imr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (faceToggle.getTag() == null) {
            imr.hideSoftInputFromWindow(findViewById(R.id.et_input).getWindowToken(), 0);
            showEmojiPanel();
        } else {
            imr.showSoftInput(findViewById(R.id.et_input), 0);
            hideEmojiPanel();
        }
    }

    private void showEmojiPanel() {
        faceToggle.setImageResource(R.drawable.iv_keyboard);
        // Any non-null tag marks the panel as open; hideEmojiPanel sets it back to null.
        faceToggle.setTag(1);
        facePanel.setVisibility(View.VISIBLE);
        findViewById(R.id.emojicons).setVisibility(View.VISIBLE);
    }

    private void hideEmojiPanel() {
        faceToggle.setImageResource(R.drawable.iv_face);
        faceToggle.setTag(null);
        facePanel.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    private void loadHistory() {
        // Requests the 20 most recent messages; the null anchor means no earlier cutoff.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, getIntent().getStringExtra("peer")).getMessage(20, null, new HistoryMessagesCallback(this));
    }

    private void initViews() {
        messageList = findViewById(R.id.mListView);
        // Load-more is off, so older messages come only through pull-to-refresh, which this
        // listener handles.
        messageList.setPullLoadEnable(false);
        messageList.setPullRefreshEnable(true);
        messageList.setXListViewListener(new PrivateMessageRefreshListener(this));
        facePanel = findViewById(R.id.ll_face_page);
        faceToggle = findViewById(R.id.iv_face);
        findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
    }

    final void loadMoreHistory() {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, getIntent()
                .getStringExtra("peer")).getMessage(20, lastMessage, new OlderMessagesCallback(this));
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputEdit, emojicon);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is inspected, and every event still goes to super, so the tap reaches
        // its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    public void onBack(View v) {
        LogUtils.log("status_notify", (returnToMain ? "true" : "false") + " instance" + (MainActivity.getInstance() == null ? "error" : "ok"));
        // When the chat had no peer info and MainActivity has no instance, it is started before
        // this screen finishes, so a main screen is left behind.
        if (returnToMain && MainActivity.getInstance() == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public void onClick(View v) {
        // Statuses -1 and -2 only show a toast and send nothing; every other status goes on to
        // send.
        switch (MyApplication.getInstance().getCurrentUser().getStatus()){
            case -1:
                Toast.makeText(this, getString(R.string.be_dongjie), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(this, getString(R.string.be_fenghao), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Trimmed, so whitespace-only input is not sent; the emoji panel is closed whether
                // or not a message goes out.
                String content = ((EditText) findViewById(R.id.et_input)).getText().toString().trim();
                if (!content.isEmpty() && peerInfo != null) {
                    ((EmojiconEditText) findViewById(R.id.et_input)).setText("");
                    MessageSender.getInstance().sendTextToUser(content, peerInfo, new PrivateMessageSendCallback(this));
                }
                hideEmojiPanel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        initData();
    }

    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(inputEdit);
    }

    public void onFaceClick(View v) {
        toggleEmojiPanel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open emoji panel takes the back press first; only a second press leaves the chat.
            if (facePanel.getVisibility() == View.VISIBLE) {
                hideEmojiPanel();
            } else {
                // Normal back handling applies unless the chat had no peer info and MainActivity
                // has no instance, in which case MainActivity is started and this screen finishes.
                if (!returnToMain || MainActivity.getInstance() != null) {
                    return super.onKeyDown(keyCode, event);
                }
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        // The back key is always reported as consumed here; other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void onMore(View v) {
        // peerId must parse as an int, or this throws NumberFormatException before the menu shows.
        new PullMenuPopup(this, findViewById(R.id.ic_shape), Integer.parseInt(peerId));
        findViewById(R.id.ic_shape).setVisibility(View.VISIBLE);
        findViewById(R.id.ic_shape).startAnimation(AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.fade_ins));
    }

    @Override
    protected void onDestroy() {
        TIMManager.getInstance().removeMessageListener(imListener);
        try {
            // Wrapped because unregisterReceiver throws if the receiver was never registered; the
            // exception is ignored and super.onDestroy still runs.
            unregisterReceiver(blacklistReceiver);

        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
