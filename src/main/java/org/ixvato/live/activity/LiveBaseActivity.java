/*
 * Runs the shared screen for one live room, used both by the broadcaster and by viewers, with
 * subclasses supplying onLiveStopped. onCreate binds the views, then wires touch, chat, member
 * list, keyboard and EventBus handling. Group chat is joined through TIMGroupManager, and
 * startListening registers one OthersMessageReceiver. That receiver merges present combos into
 * cachedPresents, then passes each message to onNewMessage, which fills the chat list and the
 * present animations, or ends the live on a break message. A five-second scheduled task keeps the
 * member list fresh. onDestroy stops the timer, leaves the group and reports the exit, and
 * isLiveMode switches several of these steps between broadcaster and viewer behaviour.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.ixvato.live.R;
import org.ixvato.live.adapter.ChatMessageAdapter;
import org.ixvato.live.adapter.RoomMemberAdapter;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.helper.MessageSender;
import org.ixvato.live.model.BaseMccMessage;
import org.ixvato.live.model.CustomMessage;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.model.LiveRoomMember;
import org.ixvato.live.model.MessageType;
import org.ixvato.live.model.PresentEntity;
import org.ixvato.live.model.PresentMessage;
import org.ixvato.live.model.TextMessage;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.receiver.GroupMessageListener;
import org.ixvato.live.ui.ConfirmDialog;
import org.ixvato.live.ui.KeyboardRelativeLayout;
import org.ixvato.live.ui.LiveUserInfoDialog;
import org.ixvato.live.ui.PresentAnimContainer;
import org.ixvato.live.ui.ShareDialog;
import org.ixvato.live.ui.SpacingItemDecoration;
import org.ixvato.live.ui.SuperPresentAnimView;
import utils.KeyboardUtils;
import utils.LogUtils;
import utils.StringUtils;

/**
 * Implements OnClickListener once for the whole screen, and bindClicks points every clickable view
 * at it. The package-private fields are shared with the helper callback and listener classes of
 * this package.
 */
public abstract class LiveBaseActivity extends BaseActivity implements View.OnClickListener {
    private View switchChatView;
    EditText chatInput;
    private TextView sendMsgButton;
    ChatMessageAdapter chatAdapter;
    View inputLayout;
    PresentAnimContainer presentContainer;
    private TextView currentUserView;
    boolean isLiveMode;
    View allUserInfoView;
    private ScrollView videoScrollView;
    private KeyboardRelativeLayout keyboardLayout;
    private RelativeLayout topLayout;
    protected CircleImageView userPicView;
    protected View liverInfoView;
    protected TextView beanNumView;
    protected TextView viewCountView;
    protected ImageView authView;
    protected RecyclerView userListView;
    protected LinearLayoutManager newUserLayoutManager;
    protected LinearLayoutManager chatLayoutManager;
    protected RoomMemberAdapter newUserAdapter;
    /**
     * The one pending periodic member refresh. scheduleRefresh cancels the old one before storing
     * a new one, so at most one runs at a time.
     */
    protected ScheduledFuture<?> refreshFuture;
    protected DisplayImageOptions userHeadOptions;
    protected View placeholderView;
    protected View presentIconView;
    protected SuperPresentAnimView superPresentView;
    protected View chatZoneView;
    protected View followView;
    protected RecyclerView chatListView;
    protected LiveInfo liveInfo;
    protected LiveRoomMember liveMember;
    protected Handler handler = new Handler();
    /**
     * Set first thing in onDestroy. OthersMessageReceiver checks it, so messages that arrive after
     * teardown has begun are dropped.
     */
    protected boolean isDestroyed;
    /**
     * Created in the constructor and shut down in onDestroy, so each activity instance owns its
     * own pool.
     */
    protected ScheduledExecutorService refreshTimer;
    protected ImageLoader loader;
    private View.OnTouchListener showControlsListener;
    /**
     * Null until startListening registers a receiver. leaveRoom removes it only if it was set.
     */
    private GroupMessageListener messageListener;
    /**
     * Paging marker handed to fetchLiveRoomMembers on every refresh.
     */
    String startFlag = null;
    LiveUserInfoDialog tipDialog = null;
    /**
     * Holds the latest PresentMessage for each present, as judged by equals. mergePresent swaps
     * out a matched entry before adding, and mergePresent is the only method that adds to it.
     */
    private Set<PresentMessage> cachedPresents = new HashSet<>();

    /**
     * EventBus event carrying a user id. onEvent answers it by opening that user's info.
     */
    public static class CodeEvent {
        int uid;

        public CodeEvent(int uid) {
            this.uid = uid;
        }
    }

    protected abstract void onLiveStopped();

    public LiveBaseActivity() {
        this.isDestroyed = false;
        // Pool of five threads, though scheduleRefresh only ever keeps one task on it.
        this.refreshTimer = Executors.newScheduledThreadPool(5);
        this.loader = ImageLoader.getInstance();
        this.showControlsListener = new View.OnTouchListener() {
            public float firstX;
            public float firstY;

            // Returns false in every case, so the touched view still gets the event for its own
            // scrolling and clicks.
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // The touch counts as a tap only if
                // the finger moved at most 20 px on each axis, and only while topLayout is not
                // mid-animation.
                if (m.getAction() == MotionEvent.ACTION_DOWN) {
                    this.firstX = m.getX();
                    this.firstY = m.getY();
                } else if (m.getAction() == MotionEvent.ACTION_UP && Math.abs(m.getX() - this.firstX) <= 20.0f && Math.abs(m.getY() - this.firstY) <= 20.0f
                        && LiveBaseActivity.this.isAnimationEnded(LiveBaseActivity.this.topLayout)) {
                    // a tap brings the hidden room controls back
                    if (LiveBaseActivity.this.videoScrollView.getVisibility() == View.GONE) {
                        LiveBaseActivity.this.videoScrollView.setVisibility(View.VISIBLE);
                    }
                    LiveBaseActivity.this.topLayout.setVisibility(View.VISIBLE);
                    LiveBaseActivity.this.setChatVisibility(View.VISIBLE);
                    LiveBaseActivity.this.userListView.setVisibility(View.VISIBLE);
                    LiveBaseActivity.this.followView.setVisibility(View.VISIBLE);
                    LiveBaseActivity.this.presentIconView.setVisibility(View.VISIBLE);
                    if (LiveBaseActivity.this.placeholderView != null) {
                        LiveBaseActivity.this.placeholderView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        };
        this.messageListener = null;
    }

    /**
     * findViewById in bindViews needs the layout in place by the time super.onCreate returns.
     * bindViews must run before initViews, which reads the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_KEEP_SCREEN_ON keeps the screen awake during the
        // live.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();
        initViews();
    }

    protected void initViews() {
        // Touches on the video area go to HideOnTouchListener, while the chat list and the
        // keyboard layout use showControlsListener.
        this.videoScrollView.setOnTouchListener(new HideOnTouchListener(this));
        // The input bar stays hidden until showChatInput or the keyboard listener shows it.
        this.inputLayout.setVisibility(View.GONE);
        bindClicks();
        initUserList();
        initChatList();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Shows the default avatar while loading, for an empty URI and on failure. Memory caching
        // follows the application-wide setting, and disc caching is always on.
        this.userHeadOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_avatar_default).showImageForEmptyUri(R.drawable.ic_avatar_default).showImageOnFail(R.drawable.ic_avatar_default).cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true).build();
        bindKeyboard();
        this.chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the input holds at least one character.
                // Clearing the input disables it again.
                if (s.length() > 0) {
                    LiveBaseActivity.this.sendMsgButton.setEnabled(true);
                    return;
                }
                LiveBaseActivity.this.sendMsgButton.setEnabled(false);
            }
        });
    }

    protected void bindViews() {
        this.keyboardLayout = (KeyboardRelativeLayout) findViewById(R.id.content_view);
        this.userPicView = (CircleImageView) findViewById(R.id.civ_profile);
        this.liverInfoView = findViewById(R.id.ll_liver_info);
        this.currentUserView = (TextView) findViewById(R.id.tv_live_room_user_nickname);
        this.beanNumView = (TextView) findViewById(R.id.tv_bean_num);
        this.viewCountView = (TextView) findViewById(R.id.tv_live_room_user_count);
        this.authView = (ImageView) findViewById(R.id.iv_auth);
        this.userListView = (RecyclerView) findViewById(R.id.rv_live_room_users);
        this.chatListView = (RecyclerView) findViewById(R.id.rv_chat);
        this.topLayout = (RelativeLayout) findViewById(R.id.rl_live_top);
        this.allUserInfoView = findViewById(R.id.ll_live_room_all_user_info);
        this.presentIconView = findViewById(R.id.iv_present);
        this.superPresentView = (SuperPresentAnimView) findViewById(R.id.spav_super_present);
        this.followView = findViewById(R.id.iv_follow);
        this.chatZoneView = findViewById(R.id.ll_chat_zone);
        this.switchChatView = findViewById(R.id.iv_switch_chat);
        this.chatInput = (EditText) findViewById(R.id.et_chat);
        this.sendMsgButton = (TextView) findViewById(R.id.tv_send_msg);
        this.inputLayout = findViewById(R.id.ll_live_input);
        this.presentContainer = (PresentAnimContainer) findViewById(R.id.ll_present_anim_container);
        this.videoScrollView = (ScrollView) findViewById(R.id.sv_video_view);
    }

    /**
     * The chat zone and its list are always shown and hidden together.
     */
    protected void setChatVisibility(int visible) {
        this.chatZoneView.setVisibility(visible);
        this.chatListView.setVisibility(visible);
    }

    private void initChatList() {
        this.chatLayoutManager = new LinearLayoutManager(this);
        this.chatListView.setLayoutManager(this.chatLayoutManager);
        this.chatAdapter = new ChatMessageAdapter();
        this.chatListView.setAdapter(this.chatAdapter);
        // Reuses the shared tap listener, so tapping the chat list also restores the hidden
        // controls.
        this.chatListView.setOnTouchListener(this.showControlsListener);
    }

    /**
     * The same listener instance serves both the chat list and the keyboard layout. Its firstX and
     * firstY fields are therefore shared by both views.
     */
    private void bindKeyboard() {
        this.keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardVisibilityListener());
        this.keyboardLayout.setOnTouchListener(this.showControlsListener);
    }

    private class KeyboardVisibilityListener implements KeyboardRelativeLayout.OnKeyboardStateChangedListener {
        private KeyboardVisibilityListener() {
        }

        /**
         * Keeps the input bar in step with the soft keyboard. When the keyboard opens, the send
         * button is enabled whatever the text holds, and the TextWatcher takes over on the next
         * edit.
         */
        @Override
        public void onVisibilityChanged(boolean visible, int offset) {
            if (visible) {
                LiveBaseActivity.this.inputLayout.setVisibility(View.VISIBLE);
                LiveBaseActivity.this.sendMsgButton.setEnabled(true);
                return;
            }
            LiveBaseActivity.this.inputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when the view has no animation or its animation has finished. Taps during a running
     * animation are ignored.
     */
    private boolean isAnimationEnded(View view) {
        return view.getAnimation() == null || view.getAnimation().hasEnded();
    }

    private void initUserList() {
        // Members are shown in one row.
        this.newUserLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.userListView.setLayoutManager(this.newUserLayoutManager);
        // Applies the item_live_profile_offset dimension as spacing between member avatars.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this.context, R.dimen.item_live_profile_offset);
        this.userListView.addItemDecoration(itemDecoration);
        this.newUserAdapter = new RoomMemberAdapter();
        this.userListView.setAdapter(this.newUserAdapter);
        // Further paging of the member list is handled by LoadMoreScrollListener.
        this.userListView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    private void bindClicks() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_user_income).setOnClickListener(this);
        findViewById(R.id.iv_live_share).setOnClickListener(this);
        this.sendMsgButton.setOnClickListener(this);
        this.switchChatView.setOnClickListener(this);
        this.userPicView.setOnClickListener(this);
        this.liverInfoView.setOnClickListener(this);
        // Any touch on the top bar hides the controls that showControlsListener restores. The
        // video scroll view is left alone here. Returning false lets the top bar's children still
        // receive the touch.
        this.topLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LiveBaseActivity.this.userListView.setVisibility(View.GONE);
                LiveBaseActivity.this.followView.setVisibility(View.GONE);
                LiveBaseActivity.this.presentIconView.setVisibility(View.GONE);
                LiveBaseActivity.this.topLayout.setVisibility(View.GONE);
                LiveBaseActivity.this.setChatVisibility(View.GONE);
                if (LiveBaseActivity.this.placeholderView != null) {
                    LiveBaseActivity.this.placeholderView.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Cancels any earlier refresh, then runs refreshViewers after initDelay seconds and again 5
     * seconds after each run finishes. With initDelay 0, runs start at about 0 s, 5 s and 10 s.
     */
    protected void scheduleRefresh(int initDelay) {
        if (this.refreshFuture != null) {
            this.refreshFuture.cancel(true);
        }
        this.refreshFuture = this.refreshTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The pool thread does no work itself. It posts to handler, which was created with
                // the activity, so refreshViewers and its view updates run on that handler's
                // thread.
                LiveBaseActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveBaseActivity.this.refreshViewers();
                    }
                });
            }
        }, initDelay, 5L, TimeUnit.SECONDS);
    }

    @Override
    public void onClick(View v) {
        // Maps each bound view to one action. Ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.ll_liver_info:
            // Tapping the anchor's name area or avatar shows the anchor's info. Nothing happens
            // before liveInfo is set.
            case R.id.civ_profile:
                if (this.liveInfo != null) {
                    showUserInfo(this.liveInfo.getUid());
                    return;
                }
                return;
            case R.id.ll_user_income:
                // Opens the contribution ranking only once liveMember is known, passing the income
                // bean count as a string and the live id.
                if (this.liveMember != null) {
                    Intent intent = new Intent(this, NowTopContributeActivity.class);
                    intent.putExtra("mDou", "" + this.liveMember.getIncomebeannum());
                    intent.putExtra("liveId", this.liveInfo.getLiveid());
                    launchActivity(intent);
                    return;
                }
                return;
            case R.id.iv_switch_chat:
                // Toggles the chat input: it opens when hidden, and closes when already visible.
                if (this.inputLayout.getVisibility() != View.VISIBLE) {
                    showChatInput();
                    return;
                } else {
                    hideChatInput();
                    return;
                }
            case R.id.iv_live_share:
                new ShareDialog(this.context, this.liveInfo).show();
                return;
            case R.id.tv_send_msg:
                sendChatInput();
                return;
            default:
                return;
        }
    }

    /**
     * Sending is blocked for two account states, status -2 and status -1, each with its own toast.
     * Otherwise the input is cleared before sending, so the text is gone even when it is not sent.
     * Empty text, or no liveInfo, sends nothing.
     */
    private void sendChatInput() {
        TutuUsers user = MyApplication.getInstance().getCurrentUser();
        int silence = user.getStatus();
        if (silence == -2) {
            showToast(getString(R.string.be_fenghao));
            return;
        }
        if (silence == -1) {
            showToast(getString(R.string.be_dongjie));
            return;
        }
        final String text = this.chatInput.getText().toString();
        this.chatInput.setText("");
        if (!TextUtils.isEmpty(text) && this.liveInfo != null) {
            // The typed text is handed to the error callback so a failed message can be handled
            // with its content.
            MessageSender.getInstance().sendTextToGroup(text, this.liveInfo.getChatgroupid(), new LiveBaseMessageErrorCallback(this, text));
        }
    }

    /**
     * Makes retryCount extra attempts after the first, for retryCount + 1 sends in all. The last
     * failure is dropped (LiveBaseRetryCallback). liveInfo must be non-null.
     */
    final void sendGroupText(final String text, final int retryCount) {
        MessageSender.getInstance().sendTextToGroup(text, this.liveInfo.getChatgroupid(), new LiveBaseRetryCallback(this, retryCount, text));
    }

    /**
     * sendTime is in whole seconds, the unit countPresentSend compares against its 4-second limit.
     * Nothing is sent before liveInfo is set.
     */
    protected void sendPresent(PresentEntity present) {
        if (this.liveInfo != null) {
            long sendTime = System.currentTimeMillis() / 1000;
            int count = countPresentSend(present, sendTime);
            MessageSender.getInstance().sendPresentToGroup(present, 1, count, sendTime, this.liveInfo.getChatgroupid(), new LiveBasePresentCallback(this));
        }
    }

    // the same present sent again within 4 seconds continues the combo count
    private int countPresentSend(PresentEntity present, long sendTime) {
        // Returns on the first matching cached entry. Because mergePresent keeps at most one entry
        // per present, there is only one to find.
        Iterator<PresentMessage> iterator = this.cachedPresents.iterator();
        while (iterator.hasNext()) {
            PresentMessage msg = iterator.next();
            if (present.equals(msg.getPresent())) {
                // With a cached entry sent at 100 s with count 3, sending at 103 s gives 103 - 100
                // = 3 ≤ 4, so the count is 4. Sending at 105 s gives 5 > 4, so the count restarts
                // at 1.
                return sendTime - msg.getSendTime() > 4 ? 1 : msg.getCount() + 1;
            }
        }
        // No cached message for this present starts a new combo at 1.
        return 1;
    }

    /**
     * Sets the incoming present's count before it is displayed. A match within
     * PresentAnimContainer's window continues the combo at the cached count + 1, and otherwise it
     * restarts at 1. The incoming message then replaces the matched entry, or is added when there
     * is no match, so the cache always holds the newest message per present.
     */
    void mergePresent(PresentMessage present) {
        PresentMessage rmsg = null;
        Iterator<PresentMessage> iterator = this.cachedPresents.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            PresentMessage msg = iterator.next();
            if (present.getPresent().equals(msg.getPresent())) {
                if (PresentAnimContainer.isWithinSameWindow(msg, present)) {
                    present.setCount(msg.getCount() + 1);
                } else {
                    present.setCount(1);
                }
                rmsg = msg;
                break;
            }
        }
        if (rmsg != null) {
            // The old entry is removed before the new one is added, which keeps one entry per
            // present. Removal relies on the cached message's hash being unchanged since it was
            // added.
            this.cachedPresents.remove(rmsg);
            this.cachedPresents.add(present);
        } else {
            this.cachedPresents.add(present);
        }
    }

    /**
     * Messages shouldShowMessage accepts are appended to the chat list, which then scrolls toward
     * the end. Presents are also queued on both present animation views. Every other message is
     * dropped, except the two break types, which end the live.
     */
    protected void onNewMessage(BaseMccMessage message) {
        if (shouldShowMessage(message)) {
            this.chatAdapter.getMessages().add(message);
            this.chatAdapter.notifyDataSetChanged();
            this.chatListView.smoothScrollToPosition(this.chatAdapter.getMessages().size());
            if (message instanceof PresentMessage) {
                PresentMessage presentMessage = (PresentMessage) message;
                this.presentContainer.addMessage(presentMessage);
                this.superPresentView.addPresent(presentMessage);
                return;
            }
            return;
        }
        if (message instanceof CustomMessage) {
            String type = ((CustomMessage) message).getType();
            // Either break type stops the live: the subclass's onLiveStopped runs first, then
            // handleLiveEnd.
            if (MessageType.LIVE_BREAK.getValue().equals(type) || MessageType.ANCHOR_BREAK.getValue().equals(type)) {
                onLiveStopped();
                handleLiveEnd();
            }
        }
    }

    /**
     * Appends a SYS_MESSAGE entry locally without sending it to the group. Unlike onNewMessage, it
     * does not scroll the list.
     */
    protected void addSystemMessage(String msg) {
        CustomMessage m = new CustomMessage();
        m.setText(StringUtils.nullToEmpty(msg));
        m.setType(MessageType.SYS_MESSAGE.getValue());
        this.chatAdapter.getMessages().add(m);
        this.chatAdapter.notifyDataSetChanged();
    }

    /**
     * A null anchor is ignored, but a non-null anchor needs liveInfo to be set. The anchor is
     * stored on liveInfo and given to the chat adapter as its current user.
     */
    protected void updateAnchorInfo(TutuUsers anchor) {
        if (anchor != null) {
            this.liveInfo.setUserinfo(anchor);
            // Requests the anchor's avatar with the "/130" size suffix.
            String avatar = ImageUrls.buildAvatarUrl(anchor.getUid(), anchor.getAvatartime(), "/130");
            this.loader.displayImage(avatar, this.userPicView, this.userHeadOptions);
            this.currentUserView.setText(anchor.getNickname());
            if (anchor.isAuth()) {
                this.authView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the name row does not
                // shift.
                this.authView.setVisibility(View.INVISIBLE);
            }
            this.chatAdapter.setCurrentUser(anchor);
        }
    }

    protected void joinGroup(final String groupId, final int retryCount) {
        // When retryCount reaches 0 or below, no join is attempted and only the add_group_failed
        // analytics event is logged.
        if (retryCount > 0) {
            // Listening starts only after the join succeeds, or when already a member (10013).
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new JoinGroupCallback(this, groupId, retryCount));
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "add_group_failed");
        }
    }

    /**
     * Any other error code is only logged, together with the room's group id.
     */
    protected void onSendError(int code, String desc) {
        // 10017: the user is muted in this group
        if (code == 10017) {
            showToast(getString(R.string.live_sent_text_bsilence));
        } else {
            LogUtils.error("message", "---error--- " + code + " " + desc + "   groupid  " + this.liveInfo.getChatgroupid());
        }
    }

    protected void followUser(int uid, ApiCallback<Integer> callback) {
        LiveApi.getInstance().addFollow(this, uid, callback);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so the message receiver stops handing messages to a closing
        // screen.
        this.isDestroyed = true;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.refreshFuture != null) {
            this.refreshFuture.cancel(true);
        }
        // shutdownNow also stops the pool thread, so a refresh already posted to handler can still
        // run once after this.
        this.refreshTimer.shutdownNow();
        leaveRoom();
        reportLeave();
    }

    /**
     * The listener is removed before the group is quit. In live mode an ANCHOR_BREAK is sent
     * first, which viewers' onNewMessage treats as the end of the live.
     */
    private void leaveRoom() {
        if (this.messageListener != null) {
            TIMManager.getInstance().removeMessageListener(this.messageListener);
        }
        if (this.liveInfo != null) {
            if (this.isLiveMode) {
                MessageSender.getInstance().sendTypeToGroup(MessageType.ANCHOR_BREAK, this.liveInfo.getChatgroupid(), new LiveBaseMessageCallback(this));
            }
            TIMGroupManager.getInstance().quitGroup(this.liveInfo.getChatgroupid(), new TIMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                    // Quit errors share onSendError, so they get the same toast or log handling as
                    // send errors.
                    LiveBaseActivity.this.onSendError(i, s);
                }
            });
        }
    }

    private void reportLeave() {
        if (this.liveInfo != null) {
            LiveApi.getInstance().exitLiveRoom(this.context, this.liveInfo.getLiveid(), new LiveBaseVoidCallback(this, this.context));
        }
    }

    /**
     * true means the broadcaster side. It makes the member list editable, turns on chat
     * auto-scroll, asks for confirmation on back, sends ANCHOR_BREAK on leave, and skips the
     * ENTERROOM announcement.
     */
    protected void setLiveMode(boolean isLiveMode) {
        this.isLiveMode = isLiveMode;
        this.newUserAdapter.setEditable(isLiveMode);
        this.chatAdapter.setScrollToBottom(isLiveMode);
    }

    /**
     * Needs liveInfo, because the room's live id is sent along with the user id.
     */
    private void showUserInfo(int uid) {
        if (this.liveInfo != null) {
            LiveApi.getInstance().fetchUserInfo(this.context, uid, this.liveInfo.getLiveid(), new LiveBaseUserCallback(this, this.context));
        }
    }

    private void refreshViewers() {
        // Does nothing until liveInfo is set, even though the timer keeps firing.
        if (this.liveInfo != null) {
            // startFlag is passed through as is, and is null unless LoadMoreScrollListener set it.
            LiveApi.getInstance().fetchLiveRoomMembers(this.context, this.liveInfo.getLiveid(), this.startFlag, new LiveBaseMemberCallback(this, this.context));
        }
    }

    /**
     * Announces this user's entry with an ENTERROOM message. EnterRoomCallback receives groupId
     * and retryTimes for its handling.
     */
    final void enterRoom(final String groupId, final int retryTimes) {
        MessageSender.getInstance().sendTypeToGroup(MessageType.ENTERROOM, groupId, new EnterRoomCallback(this, groupId, retryTimes));
    }

    /**
     * Only presents, text, and the ENTERROOM, FOLLOW and SYS_MESSAGE custom types are shown.
     * EXITROOM, the break types and any other type return false.
     */
    private boolean shouldShowMessage(BaseMccMessage msg) {
        if ((msg instanceof PresentMessage) || (msg instanceof TextMessage)) {
            return true;
        }
        if (msg instanceof CustomMessage) {
            String type = ((CustomMessage) msg).getType();
            if (MessageType.ENTERROOM.getValue().equals(type) || MessageType.FOLLOW.getValue().equals(type) || MessageType.SYS_MESSAGE.getValue().equals(type)) {
                return true;
            }
            if (MessageType.EXITROOM.getValue().equals(type)) {
                return false;
            }
        }
        return false;
    }

    /**
     * The receiver is registered once; later calls only repeat the entry announcement. Viewers
     * announce themselves with a retry budget of 2, while the broadcaster, in live mode, does not.
     */
    void startListening(String groupId) {
        if (this.messageListener == null) {
            this.messageListener = new OthersMessageReceiver(this, groupId);
            TIMManager.getInstance().addMessageListener(this.messageListener);
        }
        if (!this.isLiveMode) {
            enterRoom(groupId, 2);
        }
    }

    /**
     * An empty or null id is ignored. Unlike leaveRoom, both outcomes of the quit are ignored.
     */
    protected void quitGroup(String chatgroupid) {
        if (!TextUtils.isEmpty(chatgroupid)) {
            TIMGroupManager.getInstance().quitGroup(chatgroupid, new TIMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        }
    }

    /**
     * Copies the listed counters and profile fields onto the application's shared current-user
     * object. The auth flag is stored as 1 or 0, and fields not listed here keep their old values.
     */
    protected void copyUserInfo(TutuUsers user) {
        TutuUsers currentUser = MyApplication.getInstance().getCurrentUser();
        currentUser.setFansnum(user.getFansnum());
        currentUser.setBeannum(user.getBeannum());
        currentUser.setCoinnum(user.getCoinnum());
        currentUser.setFollownum(user.getFollownum());
        currentUser.setIncomemoney(user.getIncomemoney());
        currentUser.setSendcoinnum(user.getSendcoinnum());
        currentUser.setAuth(user.isAuth() ? 1 : 0);
        currentUser.setBirthday(user.getBirthday());
        currentUser.setGender(user.getGender());
        currentUser.setNickname(user.getNickname());
        currentUser.setRichlevel(user.getRichlevel());
    }

    /**
     * Empty or null text shows nothing.
     */
    protected void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
        }
    }

    // The input bar also follows here, for windows that are not resized by the keyboard.
    protected void hideChatInput() {
        KeyboardUtils.hideKeyboard(this.context);
        this.inputLayout.setVisibility(View.GONE);
    }

    protected void showChatInput() {
        KeyboardUtils.showKeyboard(this.context);
        this.inputLayout.setVisibility(View.VISIBLE);
    }

    private static class OthersMessageReceiver extends GroupMessageListener {
        private WeakReference<LiveBaseActivity> act;
        private String groupId;

        public OthersMessageReceiver(LiveBaseActivity activity, String groupId) {
            super(groupId);
            this.groupId = groupId;
            this.act = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(BaseMccMessage message) {
            LiveBaseActivity activity = this.act.get();
            if (activity == null || activity.isDestroyed) {
                return;
            }
            if (message instanceof PresentMessage) {
                activity.mergePresent((PresentMessage) message);
            }
            activity.onNewMessage(message);
        }
    }

    /**
     * In live mode, back asks for confirmation through ConfirmDialog and LiveBaseDialogListener
     * instead of closing at once. Viewers simply finish.
     */
    @Override
    public void onBackPressed() {
        if (this.isLiveMode) {
            ConfirmDialog dialog = new ConfirmDialog(this.context);
            dialog.setListener(new LiveBaseDialogListener(this));
            dialog.setMessage("确定关闭直播么");
            dialog.show();
            return;
        }
        finish();
    }

    /**
     * Called when LIVE_BREAK or ANCHOR_BREAK arrives, after onLiveStopped. onDestroy leaves the
     * group and reports the exit.
     */
    protected void handleLiveEnd() {
        finish();
    }

    /**
     * EventBus calls this for each posted CodeEvent once the activity has registered in initViews.
     */
    public void onEvent(CodeEvent event) {
        showUserInfo(event.uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows begun from this screen can complete.
        UMShareAPI.get(this.context).onActivityResult(requestCode, resultCode, data);
    }
}
