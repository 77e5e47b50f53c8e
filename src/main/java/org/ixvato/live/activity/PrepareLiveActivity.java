/*
 * Runs the screen where a broadcaster prepares a live stream: a title field, a location switch and
 * a row of five share icons, at most one of which can be selected. Tapping start disables the
 * button and calls checkCanLive with a PrepareLiveJoinCallback. createLiveRoom publishes the room
 * with the typed title and, if location is on, the city, and hands the result to a
 * PrepareLiveStartCallback. Neither createLiveRoom nor startLiveWithShare is called inside this
 * class; the flow between them runs through the callback objects it creates. startLiveWithShare
 * either shares first or goes straight to enterLiveRoom, which opens LiveActivity. A RefreshEvent
 * posted on the default EventBus while the screen is alive closes it.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ShareHelper;
import org.ixvato.live.model.JoinRoomMsg;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.LiveSurfaceView;

public class PrepareLiveActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mCameraPreview;
    EditText mLiveTitleEv;
    Button mPublishLiveBt;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity; enterLiveRoom uses it for the delayed reset.
     */
    private Handler handler = new Handler();

    LocationClient mLocClient = null;
    TextView mLocation;
    private ImageView mImgLocationBg;
    /**
     * Filled in initListeners; toggleShareSelection walks all five entries, so it must not run
     * before then or it meets null elements.
     */
    private ImageView[] mShareImg = new ImageView[5];
    /**
     * Starts true, so locating begins as soon as the listeners are set up; when false,
     * createLiveRoom sends an empty location instead of city.
     */
    boolean mLocationEnabled = true;

    /**
     * The platform of the single selected share icon, or null when none is selected, in which case
     * startLiveWithShare skips sharing.
     */
    private SHARE_MEDIA selectShare = null;
    private int lastShareImg = -1;
    /**
     * Sent as the location on publish; it is not assigned in this class, so it stays null until
     * set from outside.
     */
    String city;

    private ImageView mShare_qq;
    private ImageView mShare_pyq;
    private ImageView mShare_weibo;
    private ImageView mShare_weixin;
    private ImageView mShare_qzone;

    private BDLocationListener locationListener = new PrepareLiveLocationListener(this);

    private void initViews() {
        mPublishLiveBt = findViewById(R.id.bt_start_live);
        findViewById(R.id.iv_close).setOnClickListener(this);
        mLiveTitleEv = findViewById(R.id.et_live_desc);
        mCameraPreview = findViewById(R.id.camera_preview);
        mLocation = findViewById(R.id.tv_city);
        mImgLocationBg = findViewById(R.id.iv_location);
        mShare_qq = findViewById(R.id.iv_share_qq);
        mShare_pyq = findViewById(R.id.iv_share_pyq);
        mShare_weibo = findViewById(R.id.iv_share_weibo);
        mShare_weixin = findViewById(R.id.iv_share_weixin);
        mShare_qzone = findViewById(R.id.iv_share_qzone);
    }

    /**
     * Works like a radio group that can also be cleared: the tapped icon flips and every other
     * icon is deselected. Example: QQ selected, tap weibo, so QQ is cleared, weibo is selected and
     * selectShare becomes SINA; tap weibo again and selectShare goes back to null.
     */
    private void toggleShareSelection(int id) {
        for (ImageView iv : mShareImg) {
            if (iv.getId() == id) {
                iv.setSelected(!iv.isSelected());
                if (iv.isSelected()) {
                    // Reads the platform stored under the same key that initListeners used with
                    // setTag; the two keys must stay identical.
                    selectShare = (SHARE_MEDIA) iv.getTag(R.layout.activity_prepare_live);
                } else {
                    selectShare = null;
                }
            } else {
                iv.setSelected(false);
            }
        }
    }

    /**
     * The title is sent as typed, untrimmed and possibly empty, with an empty description.
     */
    void createLiveRoom(final JoinRoomMsg rommInfo) {
        String liveTitle = mLiveTitleEv.getText().toString();
        String liveLocaiton = city;
        if (!mLocationEnabled) {
            liveLocaiton = "";
        }
        LiveApi.getInstance().publishLive(context, liveTitle, "", liveLocaiton, new PrepareLiveStartCallback(this, context, rommInfo));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so that share flows which leave this screen can
        // report back.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_share_qq:
            case R.id.iv_share_pyq:
            case R.id.iv_share_weibo:
            case R.id.iv_share_weixin:
            case R.id.iv_share_qzone:
                toggleShareSelection(vId);
                break;
            case R.id.ll_location:
                // Turning location on resets the label and restarts locating; turning it off only
                // changes the label and icon, and createLiveRoom then leaves out the city.
                mLocationEnabled = !mLocationEnabled;
                if (mLocationEnabled) {
                    mLocation.setText(getString(R.string.str_city_location_open));
                    startLocating();
                    mImgLocationBg.setImageResource(R.drawable.ic_location_open);
                } else {
                    mLocation.setText(getString(R.string.str_city_location_close));

                    mImgLocationBg.setImageResource(R.drawable.ic_location_close);
                }
                break;
            case R.id.bt_start_live:

                // Blocks repeat taps while the check is in flight; enterLiveRoom is the only place
                // in this class that makes the button clickable again.
                mPublishLiveBt.setClickable(false);
                mPublishLiveBt.setText(R.string.hint_live_preparing);
                LiveApi.getInstance().checkCanLive(context, new PrepareLiveJoinCallback(this, context) );
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_live);
        initViews();
        initListeners();
    }


    /**
     * Builds a one-time, high-accuracy request in bd09ll coordinates that also asks for address,
     * place description and nearby points. mLocClient must already exist, because the last line
     * dereferences it.
     */
    private void configureLocation() {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix per start() instead of periodic updates, which is
        // why startLocating calls start() again on every re-enable.
        locationClientOption.setScanSpan(0);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIgnoreKillProcess(false);
        locationClientOption.SetIgnoreCacheException(false);
        locationClientOption.setEnableSimulateGps(false);
        mLocClient.setLocOption(locationClientOption);
    }

    /**
     * Does nothing while mLocClient is still null. The label shows the locating text until
     * locationListener reports a result.
     */
    private void startLocating() {
        if (mLocClient != null) {
            mLocation.setText(getString(R.string.str_city_location));
            mLocClient.start();
        }
    }

    /**
     * 开启直播
     */
    final void enterLiveRoom(LiveInfo liveInfo, JoinRoomMsg joinRoomMsg) {
        // Posted before the null check, so the reset runs 500 ms later even when no room is
        // opened.
        handler.postDelayed(new PrepareLiveResetRunnable(this),500);

        mPublishLiveBt.setClickable(true);
        // With a null liveInfo the method only resets the screen and stays here.
        if (liveInfo != null) {

            Intent liveIntent = new Intent(context, LiveActivity.class);
            // These extra keys must match the ones LiveActivity reads.
            liveIntent.putExtra("intent_video_resolution", LiveSurfaceView.VideoResolution.SD);
            liveIntent.putExtra("intent_live_info", liveInfo);
            liveIntent.putExtra("intent_join_room_msg", joinRoomMsg);
            launchActivity(liveIntent);
        }
    }

    /**
     * 分享
     */
    final void startLiveWithShare(final LiveInfo info, final JoinRoomMsg joinRoomMsg) {
        // With null info nothing runs at all, so the button keeps the disabled state set in
        // onClick.
        if (info != null){
            if (selectShare != null) {
                //没安装分享app or 新浪（不用安装也可分享）
                if (selectShare.equals(SHARE_MEDIA.SINA) || UMShareAPI.get(context).isInstall(context, selectShare)) {
                    TutuUsers userInfo = info.getUserinfo();

                    // The listener receives info and joinRoomMsg, the same arguments enterLiveRoom
                    // needs.
                    ShareHelper.getInstance().shareWithListener(context, selectShare, info.getLiveid(), userInfo.getUid(),
                            userInfo.getNickname(), userInfo.getAvatartime(), info.getLivedesc(),
                            new PrepareLiveShareListener(this, info, joinRoomMsg));
                } else {
                    enterLiveRoom(info, joinRoomMsg);
                }
            } else {
                enterLiveRoom(info, joinRoomMsg);
            }

        }
    }

    private void initListeners() {
        // Paired with unregister in onDestroy; while registered, onEvent receives RefreshEvent
        // posts.
        EventBus.getDefault().register(this);
        mPublishLiveBt.setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        mCameraPreview.setBackgroundResource(R.drawable.bg_start_live);
        mShare_qq.setOnClickListener(this);
        mShare_pyq.setOnClickListener(this);
        mShare_weibo.setOnClickListener(this);
        mShare_weixin.setOnClickListener(this);
        mShare_qzone.setOnClickListener(this);
        // Each icon carries its platform under the layout id used as a tag key, which
        // toggleShareSelection reads back.
        mShare_qq.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.QQ);
        mShare_pyq.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.WEIXIN_CIRCLE);
        mShare_weibo.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.SINA);
        mShare_weixin.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.WEIXIN);
        mShare_qzone.setTag(R.layout.activity_prepare_live, SHARE_MEDIA.QZONE);
        mShareImg[0] = mShare_qq;
        mShareImg[1] = mShare_pyq;
        mShareImg[2] = mShare_weibo;
        mShareImg[3] = mShare_weixin;
        mShareImg[4] = mShare_qzone;
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        // The client is created and its listener registered before configureLocation and
        // startLocating, both of which dereference mLocClient.
        mLocClient.registerLocationListener(locationListener);
        configureLocation();
        // Locating starts right away because mLocationEnabled starts true.
        startLocating();
        mLiveTitleEv.setOnFocusChangeListener(new PrepareLiveFocusListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocClient != null)
            mLocClient.unRegisterLocationListener(locationListener);
    }

    /**
     * Found by EventBus through the onEvent naming convention; any RefreshEvent posted while this
     * activity is registered closes the page.
     */
    public void onEvent(RefreshEvent event) {
        closePage();
    }

    /**
     * An empty marker type; only its class matters for delivery to onEvent.
     */
    public static class RefreshEvent {
    }

}
