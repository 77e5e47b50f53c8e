/*
 * Shows the summary screen after a live ends: who streamed, beans earned, how many viewed and for
 * how long, with buttons to share the live. onCreate reads the live id, type and share title from
 * the intent, then binds the views, hiding the income and share rows for the viewer type, and
 * fetches the summary. LiveApi's callback stores the summary and fills the views. Each share
 * button records a SHARE_MEDIA and shares through ShareHelper using the stored summary.
 * onNewIntent repeats the read and load for a new live id, and finish sends the user back through
 * VideoPlayerActivity when the screen was opened from a notification.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.helper.ShareHelper;
import org.ixvato.live.model.LiveSummaryInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.ApiCallback;
import org.ixvato.live.network.LiveApi;
import utils.StringUtils;

public class LiveEndActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    private ImageView authView;
    private ImageView levelView;
    private TextView nicknameView;
    private TextView incomeView;
    private TextView viewerCountView;
    private TextView liveTimeView;
    private LinearLayout incomeLayout;
    private LinearLayout shareLayout;
    private LinearLayout viewerDataLayout;
    private String liveId;
    private int liveType;
    /**
     * Default options, used for the rich-level icon.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * RoundedBitmapDisplayer(300) rounds the avatar with a 300 px corner radius.
     */
    private DisplayImageOptions roundOptions;
    private Button completeButton;
    private int income;
    /**
     * Set only by a successful fetch. shareSummary reads it, so it stays null until the summary
     * arrives.
     */
    LiveSummaryInfo summaryInfo;
    private String shareTitle;
    /**
     * The platform picked by the last share button tapped.
     */
    private SHARE_MEDIA shareMedia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end);
        this.avatarOptions = new DisplayImageOptions.Builder().build();
        this.roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(300)).build();
        // readIntent must run before bindViews, because bindViews chooses the layout from
        // liveType.
        readIntent();
        bindViews();
        loadSummary();
    }

    private void bindViews() {
        this.avatarView = (ImageView) findViewById(R.id.iv_avatar);
        this.nicknameView = (TextView) findViewById(R.id.tv_nickname);
        this.levelView = (ImageView) findViewById(R.id.iv_level);
        this.incomeView = (TextView) findViewById(R.id.tv_income);
        this.viewerCountView = (TextView) findViewById(R.id.tv_viewer_count);
        this.liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        this.incomeLayout = (LinearLayout) findViewById(R.id.ll_income);
        this.shareLayout = (LinearLayout) findViewById(R.id.ll_live_share);
        this.viewerDataLayout = (LinearLayout) findViewById(R.id.ll_viewer_data);
        this.completeButton = (Button) findViewById(R.id.bt_complete);
        this.authView = (ImageView) findViewById(R.id.iv_auth);
        this.completeButton.setOnClickListener(this);
        // For viewers, income and share are hidden, and the viewer data block gets its own top and
        // bottom padding from dimension resources instead.
        if (this.liveType == AppConstants.LIVE_TYPE_VIEWER.intValue()) {
            this.incomeLayout.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
            int topPx = (int) getResources().getDimension(R.dimen.live_end_viewer_data_margin_top);
            int bottomPx = (int) getResources().getDimension(R.dimen.live_end_viewer_data_margin_bottom);
            this.viewerDataLayout.setPadding(0, topPx, 0, bottomPx);
        }
        findViewById(R.id.end_share_qq_iv).setOnClickListener(this);
        findViewById(R.id.end_share_weibo_iv).setOnClickListener(this);
        findViewById(R.id.end_share_weixin_iv).setOnClickListener(this);
        findViewById(R.id.end_share_qzon_iv).setOnClickListener(this);
        findViewById(R.id.end_share_circle_iv).setOnClickListener(this);
    }

    /**
     * Also binds the close button, so each call from onNewIntent sets the same listener again.
     */
    private void readIntent() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        this.liveId = getIntent().getStringExtra("intent_live_id");
        // A missing type falls back to LIVE_TYPE_VIEWER, the layout without income and share.
        this.liveType = getIntent().getIntExtra("intent_live_type", AppConstants.LIVE_TYPE_VIEWER.intValue());
        this.shareTitle = getIntent().getStringExtra("live_end_share_title");
    }

    private void loadSummary() {
        // An empty or missing live id skips the fetch, leaving the views in their layout defaults.
        if (!TextUtils.isEmpty(this.liveId)) {
            LiveApi.getInstance().fetchLiveSummary(this.context, this.liveId, new ApiCallback<LiveSummaryInfo>(this.context) {
                @Override
                public void onSuccess(LiveSummaryInfo object) {
                    LiveEndActivity.this.summaryInfo = object;
                    LiveEndActivity.this.showSummary(object);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The complete button and the close icon both finish. Each share icon sets its platform,
        // then shares.
        switch (view.getId()) {
            case R.id.bt_complete:
            case R.id.iv_close:
                finish();
                return;
            case R.id.end_share_qq_iv:
                this.shareMedia = SHARE_MEDIA.QQ;
                shareSummary();
                return;
            case R.id.end_share_circle_iv:
                this.shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareSummary();
                return;
            case R.id.end_share_weixin_iv:
                this.shareMedia = SHARE_MEDIA.WEIXIN;
                shareSummary();
                return;
            case R.id.end_share_weibo_iv:
                this.shareMedia = SHARE_MEDIA.SINA;
                shareSummary();
                return;
            case R.id.end_share_qzon_iv:
                this.shareMedia = SHARE_MEDIA.QZONE;
                shareSummary();
                return;
            default:
                return;
        }
    }

    private void shareSummary() {
        // Taps before the summary loads, or on a summary without user info, do nothing. A null
        // title is sent as empty.
        if (this.summaryInfo != null && this.summaryInfo.getLiveuserinfo() != null && this.shareMedia != null) {
            // Shares the live id together with the streamer's uid, nickname and avatar time from
            // the summary.
            ShareHelper.getInstance().share(this.context, this.shareMedia, this.liveId, this.summaryInfo.getLiveuserinfo().getUid(), this.summaryInfo.getLiveuserinfo().getNickname(), this.summaryInfo.getLiveuserinfo().getAvatartime(), this.shareTitle == null ? "" : this.shareTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this.context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the views from the summary, and does nothing for a null summary. The user block is
     * skipped when user info is missing, but income, viewer count and duration are still set.
     */
    void showSummary(LiveSummaryInfo summary) {
        if (summary != null) {
            TutuUsers user = summary.getLiveuserinfo();
            if (user != null) {
                String avatar = ImageUrls.buildAvatarUrl(user.getUid(), user.getAvatartime(), "/176");
                ImageLoader.getInstance().displayImage(avatar, this.avatarView, this.roundOptions);
                // The badge is only ever made visible here, never hidden, so a non-authenticated
                // user keeps the layout's default state.
                if (user.isAuth()) {
                    this.authView.setVisibility(View.VISIBLE);
                }
                // The level icon loads only for a rich level above 0 with a non-empty icon URL.
                if (user.getRichlevel() > 0) {
                    String levelUrl = ImageUrls.getRichLevelIconUrl(user.getRichlevel());
                    if (!TextUtils.isEmpty(levelUrl)) {
                        ImageLoader.getInstance().displayImage(levelUrl, this.levelView, this.avatarOptions);
                    }
                }
                this.nicknameView.setText(StringUtils.nullToEmpty(user.getNickname()));
            }
            // The bean count is shown as text and also kept in income.
            this.incomeView.setText("" + summary.getIncomebeannum());
            this.income = summary.getIncomebeannum();
            // The viewer count is shown with a unit suffix appended.
            this.viewerCountView.setText(summary.getAllviewercount() + "人");
            this.liveTimeView.setText(StringUtils.nullToEmpty(summary.getLivemins()));
        }
    }

    @Override
    public void finish() {
        // Only an intent_from_where extra equal to "notification" triggers the redirect. Every
        // other finish closes normally.
        if ("notification".equals(getIntent().getStringExtra("intent_from_where"))) {
            VideoPlayerActivity.backToMainIfLast(this.context);
        }
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the new intent's live id.
        setIntent(intent);
        readIntent();
        loadSummary();
    }
}
