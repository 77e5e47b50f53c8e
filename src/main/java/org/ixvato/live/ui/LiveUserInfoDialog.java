/*
 * Shows a profile card for a user in a live room, with follow, mute and report actions. The caller
 * passes the data through setUserData and then shows the dialog. onCreate inflates the layout,
 * looks up the views, builds image options, renders the user and attaches click handlers. After
 * that first pass, each setUserData call renders at once. Clicks send LiveApi requests, and their
 * callbacks (FollowCallback, SpeakCallback, ReportCallback) write results back into this dialog's
 * user and its package-visible views.
 */
package org.ixvato.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.activity.VideoPlayerActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.LiveDialogUser;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;

public class LiveUserInfoDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private CircleImageView avatarView;//头像
	private ImageView authIcon;//认证图标
	private TextView nicknameView;//昵称
	private ImageView levelIcon;//土豪等级
	private TextView userIdView;//土豆号
	private TextView sendBeanCountView;//发送图豆数量
	private TextView fansCountView;//粉丝数
	private TextView followCountView;//关注数
	private TextView addFollowView;//加关注
	private ImageView followIcon;
	private TextView speakView;
	private ImageView speakIcon;
	TextView reportView;

	View followLayout;
	private View speakLayout;

	private ImageLoader imageLoader = ImageLoader.getInstance ( );
	private DisplayImageOptions avatarOptions = null;
	private DisplayImageOptions levelOptions = null;

	/**
	 * Stays true until init has run. While it is true, setUserData only stores data, because the
	 * views are not bound yet.
	 */
	private boolean firstBind = true;

	/**
	 * 对象信息
	 */
	LiveDialogUser user;
	/**
	 * 是否可以交谈
	 */
	private boolean canSpeak;
	/**
	 * 房间id
	 */
	private String roomId;

	public LiveUserInfoDialog(Context context) {
		super ( context, R.style.live_user_info_dialog );
		this.context = context;
	}

	private void bindViews() {
		avatarView = (CircleImageView) findViewById ( R.id.civ_profile );
		authIcon = (ImageView) findViewById ( R.id.iv_auth );
		nicknameView = (TextView) findViewById ( R.id.tv_nickname );
		levelIcon = (ImageView) findViewById ( R.id.iv_level );
		userIdView = (TextView) findViewById ( R.id.tv_user_id );
		sendBeanCountView = (TextView) findViewById ( R.id.tv_send_bean_count );
		fansCountView = (TextView) findViewById ( R.id.tv_fans_count );
		followCountView = (TextView) findViewById ( R.id.tv_follow_count );
		addFollowView = (TextView) findViewById ( R.id.tv_add_follow );
		followIcon = (ImageView) findViewById ( R.id.iv_follow );
		speakIcon = (ImageView) findViewById ( R.id.iv_speak );
		speakView = (TextView) findViewById ( R.id.tv_speak );
		reportView = (TextView) findViewById ( R.id.tv_report );
		followLayout = findViewById ( R.id.ll_dialog_follow );
		speakLayout = findViewById ( R.id.ll_dialog_speak );
	}

	/**
	 * Fills every view from user's userinfo, so both must be non-null. The first render runs in
	 * init, so setUserData has to be called before the first show.
	 */
	private void renderUser(LiveDialogUser user) {
		TutuUsers userinfo = user.getUserinfo ( );
		String avatarUrl = ImageUrls.buildAvatarUrl ( userinfo.getUid ( ), userinfo.getAvatartime ( ), "/130" );
		imageLoader.displayImage ( avatarUrl, avatarView, avatarOptions );
		if (userinfo.isAuth ( )) {
			authIcon.setVisibility ( View.VISIBLE );
		} else {
			authIcon.setVisibility ( View.GONE );
		}


		nicknameView.setText ( userinfo.getNickname ( ) );

		int richlevel = userinfo.getRichlevel ( );//土豪等级
		// A level of zero or below hides the icon instead of loading an image.
		if (richlevel > 0) {
			levelIcon.setVisibility ( View.VISIBLE );
			String levelUrl = ImageUrls.getRichLevelIconUrl ( richlevel );
			imageLoader.displayImage ( levelUrl, levelIcon, levelOptions );
		} else {
			levelIcon.setVisibility ( View.GONE );
		}

		userIdView.setText ( String.format ( context.getString ( R.string.live_user_id ), userinfo.getUid ( ) ) );
		sendBeanCountView.setText ( userinfo.getSendcoinnum ( ) + "" );
		fansCountView.setText ( String.format ( context.getString ( R.string.live_user_fans_count ), userinfo.getFansnum ( ) ) );
		followCountView.setText ( String.format ( context.getString ( R.string.live_user_follow_count ), userinfo.getFollownum ( ) ) );
		updateFollowState ( userinfo );
		updateSpeakState ( user );
		// For the signed-in user's own profile, report and follow are hidden. The speak control
		// shows only when canSpeak is set and the profile belongs to someone else.
		if (isSelf ( userinfo )) {
			reportView.setVisibility ( View.GONE );
			followLayout.setVisibility ( View.GONE );
		} else {
			reportView.setVisibility ( View.VISIBLE );
			followLayout.setVisibility ( View.VISIBLE );
		}
		if (canSpeak && !isSelf ( userinfo )) {
			speakLayout.setVisibility ( View.VISIBLE );
		} else {
			speakLayout.setVisibility ( View.GONE );
		}

		// Reset on every render because ReportCallback switches this view to the reported text and
		// makes it unclickable.
		reportView.setText ( R.string.report );
		reportView.setClickable ( true );
	}

	private boolean isSelf(TutuUsers users) {
		return users.getUid ( ) == MyApplication.getInstance ( ).getCurrentUser ( ).getUid ( );
	}

	private void init() {
		setCanceledOnTouchOutside ( true );
		// Both option sets reset the target view before loading and cache on disc. They keep
		// images in memory only when the application enables its memory cache.
		avatarOptions = new DisplayImageOptions.Builder ( ).cacheInMemory ( MyApplication.getInstance ( ).memoryCacheEnabled )
				.cacheOnDisc ( true ).considerExifParams ( true )
				.resetViewBeforeLoading ( true ).build ( );
		levelOptions = new DisplayImageOptions.Builder ( ).cacheInMemory ( MyApplication.getInstance ( ).memoryCacheEnabled )
				.cacheOnDisc ( true ).considerExifParams ( true )
				.resetViewBeforeLoading ( true ).build ( );
		// Cleared before rendering so that later setUserData calls redraw directly.
		firstBind = false;

		renderUser ( user );

		bindListeners ( );
	}

	/**
	 * Does nothing unless canSpeak is set and user is non-null. A livechatstatus of 1 shows 禁言
	 * with no icon; any other value shows 已禁言 with the followed icon.
	 */
	void updateSpeakState(LiveDialogUser user) {
		if (canSpeak && user != null) {
			if (user.getLivechatstatus ( ) == 1) {
				speakView.setText ( "禁言" );
				speakIcon.setImageResource ( 0 );
			} else {
				speakView.setText ( "已禁言" );
				speakIcon.setImageResource ( R.drawable.selector_live_followed );
			}
		}
	}

	/**
	 * Posts a RelationEvent on every call with a non-null user, including every render. It then
	 * picks the followed or add-follow label and icon from the relation.
	 */
	void updateFollowState(TutuUsers users) {
		if (users != null) {
			EventBus.getDefault ( ).post ( new VideoPlayerActivity.RelationEvent ( users ) );
			if (TutuUsers.hasFollow ( users.getRelation ( ) )) {
				addFollowView.setText ( R.string.followed );
				followIcon.setImageResource ( R.drawable.selector_live_followed );
			} else {
				addFollowView.setText ( R.string.follow );
				followIcon.setImageResource ( R.drawable.selector_live_add_follow );
			}
		}
	}

	private void bindListeners() {
		reportView.setOnClickListener ( this );
		findViewById ( R.id.iv_close ).setOnClickListener ( this );
		followLayout.setOnClickListener ( this );
		avatarView.setOnClickListener ( this );
		speakLayout.setOnClickListener ( this );
	}

	/**
	 * Stores the data for the next render. Once init has run, it also redraws at once.
	 */
	public void setUserData(LiveDialogUser user, boolean canSpeak, String roomId) {
		this.user = user;
		this.canSpeak = canSpeak;
		this.roomId = roomId;
		if (!firstBind) {
			renderUser ( user );
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId ( )) {
			case R.id.iv_close:
				dismiss ( );
				break;
			case R.id.civ_profile:
				Intent intent = new Intent ( context, MemberInfoActivity.class );
				intent.putExtra ( "uid", user.getUserinfo ( ).getUid ( ) );
				context.startActivity ( intent );
				break;
			case R.id.ll_dialog_follow: {
				if (user != null) {
					// Disabled until the request ends so repeated taps send nothing.
					// FollowCallback.onFinished or the confirm dialog's cancel turns it back on.
					followLayout.setClickable ( false );
					TutuUsers userinfo = user.getUserinfo ( );
					FollowCallback callback = new FollowCallback ( this, getContext ( ), userinfo );
					// A follow request is sent at once, while an unfollow first asks for
					// confirmation through ConfirmDialog.
					if (!TutuUsers.hasFollow ( userinfo.getRelation ( ) )) {
						LiveApi.getInstance ( ).addFollow ( getContext ( ), userinfo.getUid ( ), callback );
					} else {
						ConfirmDialog dialog = new ConfirmDialog ( context );
						dialog.setListener ( new FollowConfirmListener ( this, userinfo, callback ) );
						dialog.show ( );
					}
				}
			}
			break;
			case R.id.ll_dialog_speak: {
				if (user != null) {
					// Toggles mute: a status of 0 requests 1, and any other status requests 0.
					// SpeakCallback stores the requested value only when the call succeeds.
					int liveStatus = 0;
					if (user.getLivechatstatus ( ) == 0) {
						liveStatus = 1;
					}
					LiveApi.getInstance ( ).setLiveChatStatus ( getContext ( ), roomId, user.getUserinfo ( ).getUid ( ), liveStatus, new SpeakCallback ( this, getContext ( ), liveStatus ) );
				}
			}
			break;
			case R.id.tv_report:
				if (user != null) {
					TutuUsers userinfo = user.getUserinfo ( );
					// On success, ReportCallback marks the report view as reported.
					LiveApi.getInstance ( ).reportUser ( getContext ( ), userinfo.getUid ( ), new ReportCallback ( this, getContext ( ) ) );
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate ( savedInstanceState );
		requestWindowFeature ( Window.FEATURE_NO_TITLE );
		setContentView ( R.layout.dialog_live_user_info );

		// Views must be bound before init, because rendering and listener setup both use them.
		bindViews ( );
		init ( );
	}
}
