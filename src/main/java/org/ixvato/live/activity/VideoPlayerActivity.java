/*
 * Plays a joined live stream for a viewer and adds the viewer's gift panel, follow button and
 * notification routing on top of the shared live-screen behaviour. initViews reads the JoinRoom
 * from the intent, fills in anchor info, balance and gifts, joins the chat group and starts the
 * NEVideoView on the room's play URL, while a blurred avatar covers the loading time. Sending a
 * gift first checks the coin balance, then switches to a continue-send button driven by a
 * countdown task posted on the handler. The onEvent methods react to follow, relation and
 * gift-selection events. The static helpers inspect the running task to decide how a notification
 * opens a room.
 */
package org.ixvato.live.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.adapter.PresentPagerAdapter;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.model.JoinRoom;
import org.ixvato.live.model.MessageType;
import org.ixvato.live.model.PresentEntity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.ui.NEVideoView;
import org.ixvato.live.helper.BlurUtils;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.helper.MessageSender;

import utils.DensityUtil;

public class VideoPlayerActivity extends LiveBaseActivity {

    /**
     * Holds the seconds value passed to onTick on each run; a subclass decides what a tick does
     * and whether to post again.
     */
    abstract static class CountdownTask implements Runnable {
        private int count = 0;

        public abstract void onTick(int seconds);

        public void setCount(int seconds) {
            this.count = seconds;
        }

        public void run() {
            onTick(count);
        }
    }

    /**
     * Carries a user whose follow state changed; onEvent reacts only when that user is the current
     * anchor.
     */
    public static class FollowEvent {
        TutuUsers user;

        public FollowEvent(TutuUsers user) {
            this.user = user;
        }
    }

    /**
     * Carries a user whose relation changed; onEvent uses it to refresh the follow button.
     */
    public static class RelationEvent {
        TutuUsers user;

        public RelationEvent(TutuUsers user) {
            this.user = user;
        }
    }

    private final String softwareDecoder = "software";
    private final String hardwareDecoder = "hardware";
    /**
     * The gift picked in the pager. It is null until a list loads or an item is picked, and
     * sendSelectedPresent does nothing while it is null.
     */
    PresentEntity selectedPresent = null;
    View sendPresentView;
    View continueSendView;
    TextView continueSendText;
    TextView myBalanceView;
    private ViewPager presentPager;
    LinearLayout indicatorLayout;
    ImageView loadingBgImage;
    View loadingBgContainer;
    public NEVideoView videoView;
    private String mediaType;
    private String decodeType;
    private boolean useHardwareDecoder = false;
    private boolean pauseInBackground = false;
    private View bufferingPrompt;
    private JoinRoom joinRoom;
    PresentPagerAdapter presentAdapter;
    List<PresentEntity> presents = new ArrayList<PresentEntity>();
    /**
     * When true, a cached avatar is not blurred into the loading background.
     */
    boolean skipBlur = false;
    /**
     * A single shared instance, so removeCallbacks can cancel any pending tick before a new one is
     * posted.
     */
    CountdownTask countdownTask = new VideoPlayerCountdownListener(this);

    public VideoPlayerActivity() {
    }

    /**
     * Returns the top activity's class name from the first running task whose base activity
     * belongs to this package, or null when no task matches.
     */
    public static String getTopActivityClassName(Context context) {
        String topActivityClassName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                    topActivityClassName = runningTaskInfo.topActivity.getClassName();
                    break;
                }
            }
        }

        return topActivityClassName;
    }

    /**
     * Every target reports to onClick, which passes the view to the base class before handling its
     * own ids.
     */
    private void bindClickListeners() {
        followView.setOnClickListener(this);
        presentIconView.setOnClickListener(this);
        sendPresentView.setOnClickListener(this);
        continueSendView.setOnClickListener(this);
        findViewById(R.id.ll_charge).setOnClickListener(this);
    }

    /**
     * If a live or player screen is already on top, it is started again with the notification
     * extras. Otherwise the room is joined through the API first.
     */
    public static void openFromNotification(Context context, int unSeenTotal, String liveId) {
        // The match is by class name string. A null top name matches neither screen and falls
        // through to joining the room.
        String topactname = getTopActivityClassName(context);
        if (LiveActivity.class.getName().equals(topactname)) {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_from_where", "notification");
            intent.putExtra("intent_live_id", liveId);
            context.startActivity(intent);
        } else if (VideoPlayerActivity.class.getName().equals(topactname)) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_from_where", "notification");
            intent.putExtra("intent_live_id", liveId);
            context.startActivity(intent);
        } else {
            enterLiveRoom(context, liveId, "notification");
        }
    }

    /**
     * Joins the room asynchronously; JoinRoomCallback receives the context and the origin tag, and
     * this call opens no screen itself.
     */
    static private void enterLiveRoom(final Context context, String liveid, String where) {
        LiveApi.getInstance().joinLiveRoom(context, liveid, new JoinRoomCallback(context,context,where));
    }

    /**
     * A count of 0 or 1 means this is the app task's last activity, or that no task was found, so
     * MainActivity is started before the page closes.
     */
    public static void backToMainIfLast(BaseActivity activity) {
        if (getTaskActivityCount(activity) <= 1) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.closePage();
        }
    }

    /**
     * Reports numActivities of the first task whose base activity is in this package, or 0 when
     * none matches.
     */
    public static int getTaskActivityCount(Context context) {
        int activityCount = 0;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                    activityCount = runningTaskInfo.numActivities;
                    break;
                }
            }
        }

        return activityCount;
    }

    /**
     * Uses the cached 1080 avatar when the disk cache has it. The file is decoded at inSampleSize
     * 2, so a 1080 by 1080 file loads as 540 by 540, then blurred with the arguments 0.05 and 4. A
     * decode error leaves bitmap null, and the image is then loaded asynchronously through
     * VideoPlayerImageLoadListener.
     */
    private void showLoadingBackground() {
        String url = ImageUrls.buildAvatarUrl(liveInfo.getUid(), liveInfo.getUserinfo().getAvatartime(), "/1080");
        Bitmap bitmap = null;
        try {
            File file = imageLoader.getDiskCache().get(url);
            if (file != null) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), getDecodeOptions(2));
            }
        } catch (Exception e) {
        }
        if (bitmap != null) {
            if (!this.skipBlur) {
                this.loadingBgImage.setImageBitmap(BlurUtils.scaleAndBlur(bitmap, 0.05F, 4));
            }
        } else {
            imageLoader.loadImage(url, new VideoPlayerImageLoadListener(this));
        }
    }

    /**
     * inSampleSize coef divides each dimension by coef. A garbage collection is requested before
     * each decode.
     */
    private BitmapFactory.Options getDecodeOptions(final int coef) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = coef;
        return options;
    }

    /**
     * Hides the button once the relation includes following, and shows it otherwise.
     */
    void updateFollowButton(int relation) {
        if (TutuUsers.hasFollow(relation)) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one dot per pager page; only the first starts selected. Dots are appended after any
     * already in the layout.
     */
    void addIndicatorDots(int count) {
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            int iconSize = (int) getResources().getDimension(R.dimen.present_indicator_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            int margin = (int) getResources().getDimension(R.dimen.present_indicator_margin);
            params.setMargins(margin, 0, margin, 0);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_present_indicator);
            if (i == 0) {
                view.setSelected(true);
            }
            indicatorLayout.addView(view);
        }
    }

    /**
     * Announces a follow to the live chat group only when the new relation includes following; an
     * unfollow sends nothing.
     */
    void sendFollowNotice(int relation) {
        if (TutuUsers.hasFollow(relation)) {
           MessageSender.getInstance().sendTypeToGroup(MessageType.FOLLOW, liveInfo.getChatgroupid(), new VideoPlayerMessageCallback(this));
        }
    }

    /**
     * The pager takes the screen width, with half of that plus one as height when the layout
     * already has params. A 1080 pixel wide screen gets 1080 by 541, or 1080 by 540 with fresh
     * params.
     */
    private void initPresentPager() {
        int maxWidth = DensityUtil.getInstance(context).getScreenWidth();
        ViewGroup.LayoutParams params = presentPager.getLayoutParams();
        if (params != null) {
            params.width = maxWidth;
            params.height = (maxWidth / 2) + 1;
        } else {
            params = new ViewGroup.LayoutParams(maxWidth, maxWidth / 2);
        }
        presentPager.setLayoutParams(params);
        sendPresentView.setEnabled(true);
        presentAdapter = new PresentPagerAdapter(context);
        presentPager.setAdapter(presentAdapter);
        presentPager.setOnPageChangeListener(new VideoPlayerPageChangeListener(this));
        // The gift list is cached as JSON under present_list in the mcc preferences. A cached list
        // must hold at least one gift, because the first one is preselected with get(0). When
        // nothing is cached, the list is fetched and PresentListCallback receives the preferences
        // and Gson for the result.
        SharedPreferences preferences = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        String presentList = preferences.getString("present_list", "");
        final Gson gson = new Gson();
        if (!TextUtils.isEmpty(presentList)) {
            ArrayList<PresentEntity> giftList = gson.fromJson(presentList, new PresentListTypeToken(this).getType());
            selectedPresent = giftList.get(0);
            selectedPresent.setSelected(true);
            presentAdapter.getPresents().addAll(giftList);
            presentAdapter.notifyDataSetChanged();
            addIndicatorDots(presentAdapter.getCount());
        } else {
            LiveApi.getInstance().syncGiftList(context, new PresentListCallback(this, context, preferences, gson));
        }
    }

    /**
     * Plays the room's play URL as a livestream with buffer strategy 0 and the buffering prompt
     * view. The decoder flag passed to the view comes from useHardwareDecoder.
     */
    private void startPlayback() {
        mediaType = "livestream";
        decodeType = softwareDecoder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            decodeType = hardwareDecoder;
        }
        Intent extra = getIntent();
        String intentAction = extra.getAction();
        if (!TextUtils.isEmpty(intentAction)) {
            if (intentAction.equals(Intent.ACTION_VIEW)) {
            }
        }
        videoView.setOnErrorListener(new VideoPlayerErrorListener(this));
        videoView.setBufferStrategy(0);
        videoView.setBufferPrompt(bufferingPrompt);
        videoView.setMediaType(mediaType);
        videoView.setHardwareDecoder(useHardwareDecoder);
        videoView.setPauseInBackground(pauseInBackground);
        videoView.setVideoPath(joinRoom.getLiveinfo().getPlayurl());
        videoView.requestFocus();
        videoView.start();
        // The completion and prepared listeners are attached after start has been called.
        videoView.setOnCompletionListener(new VideoPlayerCompletionListener(this));
        videoView.setOnPreparedListener(new VideoPlayerPreparedListener(this));

        videoView.setOnErrorListener(new VideoPlayerErrorFinishListener(this));
    }

    /**
     * Compares the current user's coins with the gift's price and sends by picname, with
     * SendPresentCallback handling the reply. With 30 coins and a 50-coin gift, it shows a toast,
     * restores the send button and cancels the countdown instead of calling sendGift.
     */
    private void sendSelectedPresent() {
        TutuUsers user = MyApplication.getInstance().getCurrentUser();
        if (selectedPresent != null) {
            if (user.getCoinnum() >= selectedPresent.getCoinnum()) {
                LiveApi.getInstance().sendGift(context, liveInfo.getLiveid(), selectedPresent.getPicname(), new SendPresentCallback(this, context));
            } else {
                Toast.makeText(context, "账户余额不足", Toast.LENGTH_SHORT).show();
                sendPresentView.setVisibility(View.VISIBLE);
                continueSendView.setVisibility(View.GONE);
                handler.removeCallbacks(countdownTask);
            }
        }
    }

    /**
     * Swaps to the continue-send button showing 35 and resets the task's count to 35. Any pending
     * run is removed first, then the task is posted 100 ms later, so only one countdown is queued.
     */
    private void showContinueSend() {
        sendPresentView.setVisibility(View.GONE);
        continueSendView.setVisibility(View.VISIBLE);
        continueSendText.setText("35");
        countdownTask.setCount(35);
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 100);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        bufferingPrompt = findViewById(R.id.buffering_prompt);
        videoView = findViewById(R.id.video_view);
        videoView.setVideoScalingMode(3);
        presentPager = findViewById(R.id.vp_present);
        indicatorLayout = findViewById(R.id.ll_indicator);
        // Holds the gift panel that the iv_present click opens.
        placeholderView = findViewById(R.id.ll_present_container);
        myBalanceView = findViewById(R.id.tv_my_balance);
        continueSendText = findViewById(R.id.tv_continue_send);
        sendPresentView = findViewById(R.id.tv_send_present);
        continueSendView = findViewById(R.id.ll_continue_send);
        loadingBgImage = findViewById(R.id.iv_live_loading_bg);
        loadingBgContainer = findViewById(R.id.fl_live_loading_bg);
    }

    @Override
    protected void initViews() {
        // The intent must carry a JoinRoom under intent_join_room. liveInfo is taken from it
        // before super.initViews, and the later steps here read it.
        joinRoom = (JoinRoom) getIntent().getSerializableExtra("intent_join_room");
        liveInfo = joinRoom.getLiveinfo();
        super.initViews();
        bindClickListeners();
        initPresentPager();
        updateAnchorInfo(liveInfo.getUserinfo());
        beanNumView.setText("" + liveInfo.getLiveincomebeannum());
        findViewById(R.id.iv_switch).setVisibility(View.GONE);
        loadingBgContainer.setVisibility(View.VISIBLE);
        myBalanceView.setText("" + MyApplication.getInstance().getCurrentUser().getCoinnum());
        //检查好友关系
        updateFollowButton(liveInfo.getUserinfo().getRelation());
        addSystemMessage(joinRoom.getJionroomsystemmsg());
        joinGroup(liveInfo.getChatgroupid(), 5);
        startPlayback();
        // Playback starts before scheduleRefresh and setLiveMode(false). The loading background is
        // filled last, over the container made visible above.
        scheduleRefresh(0);
        setLiveMode(false);
        showLoadingBackground();
    }

    @Override
    protected void onLiveStopped() {
        if (liveInfo != null) {
            Intent intent = new Intent(context, LiveEndActivity.class);
            intent.putExtra("intent_live_id", liveInfo.getLiveid());
            intent.putExtra("intent_live_type", AppConstants.LIVE_TYPE_VIEWER);
            intent.putExtra("live_end_share_title", liveInfo.getLivedesc());
            launchActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, including request code 2 from the recharge screen started in onClick, go to the
        // payment manager when one exists.
        if (PaymentManager.instance != null) {
            PaymentManager.instance.onPaymentResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification and is the task's last activity,
        // MainActivity is started first; normal back handling still runs afterwards.
        String where = getIntent().getStringExtra("intent_from_where");
        if ("notification".equals(where)) {
            backToMainIfLast(context);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_charge:
                // Request code 2 lets onActivityResult pass the recharge result on.
                Intent intent = new Intent(context, MyCoinActivity.class);
                intent.putExtra("intent_from_live", true);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_send_present:
            // Send and continue-send take the same path. showContinueSend runs first, so a failed
            // balance check in sendSelectedPresent restores the send button.
            case R.id.ll_continue_send:
                showContinueSend();
                sendSelectedPresent();
                break;
            case R.id.iv_follow:
                followUser(liveInfo.getUid(), new VideoPlayerFollowCallback(this, context));
                break;
            case R.id.iv_present:
                // Opens the gift panel and hides the chat input and the chat area.
                hideChatInput();
                placeholderView.setVisibility(View.VISIBLE);
                setChatVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist for any lookups the base
        // class makes while it is created.
        setContentView(R.layout.activity_video_player);

        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        // Stops the stream before the base teardown runs.
        videoView.stopPlayback();
        super.onDestroy();
    }

    public void onEvent(VideoPlayerActivity.FollowEvent followEvent) {
        // Only events for the current anchor count, compared by uid.
        if (followEvent.user != null) {
            if (followEvent.user.getUid() == liveInfo.getUid()) {
                sendFollowNotice(followEvent.user.getRelation());
            }
        }
    }

    public void onEvent(VideoPlayerActivity.RelationEvent relationEvent) {
        if (relationEvent.user != null) {
            if (relationEvent.user.getUid() == liveInfo.getUid()) {
                updateFollowButton(relationEvent.user.getRelation());
            }
        }
    }

    public void onEvent(PresentEntity event) {
        // Enables sending only when the picked gift is marked selected, goes back to the single
        // send button and cancels any pending countdown.
        selectedPresent = event;
        sendPresentView.setEnabled(event.isSelected());
        sendPresentView.setVisibility(View.VISIBLE);
        continueSendView.setVisibility(View.GONE);
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is read directly and setIntent is not called, so onBackPressed still
        // reads the original extras. For the same live id, or for an intent that is not from a
        // notification, the screen stays as it is.
        String where = intent.getStringExtra("intent_from_where");
        String liveId = intent.getStringExtra("intent_live_id");
        if ("notification".equals(where) && liveId != null && !liveId.equals(liveInfo.getLiveid())) {
            // 通知的是另一场直播：离开这个直播间，进入通知的直播间
            enterLiveRoom(context, liveId, where);
            finish();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
        // Refreshes the shown balance, for example after returning from a recharge.
        myBalanceView.setText("" + MyApplication.getInstance().getCurrentUser().getCoinnum());
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
