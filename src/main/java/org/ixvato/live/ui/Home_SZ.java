/*
 * Shows the signed-in user's profile page and routes its taps to other activities. Construction
 * inflates the layout, picks the user id and binds whatever TutuUsers object is held. It also
 * registers a receiver for two user-info broadcast actions, creates the unread-message badge on
 * the more icon and hooks a swipe-refresh listener. loadUserInfo asks LiveApi for fresh data with
 * a callback that holds this view. The receiver, refresh listener and callback all receive this
 * instance, and release must be called to undo the registration made at construction.
 */
package org.ixvato.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.ixvato.live.R;
import org.ixvato.live.activity.EditAvatarActivity;
import org.ixvato.live.activity.FollowFansBlackListActivity;
import org.ixvato.live.activity.MainActivity;
import org.ixvato.live.activity.MessageListActivity;
import org.ixvato.live.activity.MyCoinActivity;
import org.ixvato.live.activity.MyIncomeActivity;
import org.ixvato.live.activity.MyLevelActivity;
import org.ixvato.live.activity.SettingActivity;
import org.ixvato.live.activity.WebViewActivity;
import org.ixvato.live.activity.WithdrawActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;

public class Home_SZ extends FrameLayout implements View.OnClickListener {

private Context context;





	private ImageView genderIcon;
	private ImageView levelIcon;
	private DisplayImageOptions imageOptions;
	private TextView signText;

	private int beanNum;
	private BadgeView badge;
	SwipeRefreshLayout refreshLayout;
	TutuUsers user;

	/**
	 * Created during field initialization, so the receiver exists before initView registers it.
	 */
	private BroadcastReceiver receiver = new HomeUserReceiver(this);


public Home_SZ(Context context) {
	super(context);
	this.context = context;
	initView();
}






	/**
	 * Counts above 99 are capped. For example, 150 shows "99+", 7 shows "7", and 0 or less hides
	 * the badge. Nothing happens before initView creates the badge.
	 */
	private void updateBadge(int unreadCount) {
		if (badge != null) {
			if (unreadCount > 0) {
				String count = unreadCount > 99 ? "99+" : "" + unreadCount;

				badge.setText(count);
				badge.setTextSize(10);
				if (!badge.isShown()) {
					badge.show();
				}
			} else {
				hideBadge();
			}
		}
	}



private SharedPreferences prefs;


	private int userId;



@Override
public void onClick(View v) {

	// An empty title later marks a fans tap, since only the follow case fills it before falling
	// through.
	String title = "";
	switch (v.getId()) {
		case R.id.ic_more:

			// Clears both this badge and the main activity's before the message list opens.
			hideBadge();
			MainActivity.getInstance().hideBadge();
			context.startActivity(new Intent(context, MessageListActivity.class));
			break;
		case R.id.tv_logout:
			 logout();
			break;
		case R.id.ll_setting:
			context.startActivity(new Intent(context, SettingActivity.class));
			break;
		case R.id.ll_myCoin:
			context.startActivity(new Intent(context, MyCoinActivity.class));
			break;
		case R.id.ll_withdraw:
			context.startActivity(new Intent(context,WithdrawActivity.class));
			break;
		case R.id.civ_userAvatar:
			// Without user data there is no avatar to edit, so the tap is ignored. The avatar URL
			// uses the "/1080" suffix here, while bindUser loads "/130".
			if (user == null) break;
			Intent imageIntent = new Intent(context, EditAvatarActivity.class);
			imageIntent.putExtra("url", ImageUrls.buildAvatarUrl(user.getUid(), user.getAvatartime(), "/1080"));
			imageIntent.putExtra("uid",userId);
		context.startActivity(imageIntent);
			break;
		case R.id.ll_my_income:
			Intent incomeIntent = new Intent(context, MyIncomeActivity.class);
			incomeIntent.putExtra("uid",userId);
			// The bean count is sent as a string, taken from the last bindUser.
			incomeIntent.putExtra("mDou",beanNum+"");
		context.startActivity(incomeIntent);
			break;
		case R.id.ll_follow:
			// This case falls through on purpose. A follow tap arrives with a title and gets type
			// 1, while a fans tap arrives with an empty title, takes the fans string and keeps
			// type 2.
			title = context.getString(R.string.follow);
		case R.id.ll_fans:
			int type = 2;
			if(title.equals("")){
				title = context.getString(R.string.fans);
			}else{
				type = 1;
			}
			Intent followIntent = new Intent(context, FollowFansBlackListActivity.class);
			followIntent.putExtra("title",title);
			followIntent.putExtra("uid",userId);
			followIntent.putExtra("type",type);
		context.startActivity(followIntent);
			break;
		case R.id.ll_myLevel:
			context.startActivity(new Intent(context,MyLevelActivity.class));
			break;
		case R.id.ll_auth:
				Intent authIntent = new Intent(context, WebViewActivity.class);
				authIntent.putExtra("url", "http://api.example/userauth/auth.php");
				context.startActivity(authIntent);
			break;
	}


}

private void logout() {

	MyApplication.getInstance().logout();

}

	private void hideBadge() {
		if (badge != null && badge.isShown()) {
			badge.hide();
		}
	}


public void initView() {
	inflate(context, R.layout.ui_sz_layout, this);

	// Without a user object, the id comes from the "mcc" preferences key "mcc_uid" and is 0 when
	// absent. loadUserInfo and the click extras use this value.
	prefs = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);

	imageOptions = ImageOptions.getAvatarOptions();

	if (user != null) {
		userId = user.getUid();
	} else {
		userId = prefs.getInt("mcc_uid",0);
	}

	genderIcon = (ImageView) findViewById(R.id.iv_gender);
	levelIcon = (ImageView) findViewById(R.id.iv_level);

	signText = (TextView) findViewById(R.id.tv_userSign);

	// Binding runs before listeners are set and does nothing unless a user is already held.
	bindUser();



	findViewById(R.id.tv_logout).setOnClickListener(this);


	findViewById(R.id.ll_myCoin).setOnClickListener(this);
	findViewById(R.id.ll_withdraw).setOnClickListener(this);
	findViewById(R.id.ic_more).setOnClickListener(this);
	findViewById(R.id.ll_setting).setOnClickListener(this);
	findViewById(R.id.ll_my_income).setOnClickListener(this);
	findViewById(R.id.ll_fans).setOnClickListener(this);
	findViewById(R.id.ll_follow).setOnClickListener(this);
	findViewById(R.id.ll_myLevel).setOnClickListener(this);
	findViewById(R.id.civ_userAvatar).setOnClickListener(this);
	findViewById(R.id.ll_auth).setOnClickListener(this);


	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction(AppConstants.ACTION_UPDATE_USERINFO);
	intentFilter.addAction(AppConstants.ACTION_VERIFY_USERINFO);
	// Registered on every construction, so each instance needs a matching release.
	context.registerReceiver(receiver, intentFilter);
	// The badge is created only after bindUser and the listeners, so updateBadge and hideBadge
	// skip their work until this line has run.
	badge = new BadgeView(context, findViewById(R.id.ic_more));

	refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
	refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));


}

	/**
	 * Zero hides the badge; any other value goes to updateBadge, which also hides for negatives.
	 */
	public void setUnreadCount(int unreadCount) {
		if (unreadCount == 0) {
			hideBadge();
		} else {
			updateBadge(unreadCount);
		}
	}

public void loadUserInfo(){
	// Requests data for the userId fixed in initView; the reply goes to a callback holding this
	// view.
	LiveApi.getInstance().fetchUserInfo(context, userId, new HomeVerifyCallback(this,context));
}
	public void release() {
		context.unregisterReceiver(receiver);
	}



	/**
	 * Does nothing when no user is held. The auth value picks the view: 1 shows the yes view, 2
	 * shows the no view with the in-progress text, and any other value shows the no view with its
	 * default text. Gender 1 picks the boy icon and any other value the girl icon. The level icon
	 * loads only for a positive rich level with a non-empty URL.
	 */
	final void bindUser() {
		if (user != null) {

			ImageLoader.getInstance().displayImage(ImageUrls.buildAvatarUrl(user.getUid(), user.getAvatartime(), "/130"), (CircleImageView) findViewById(R.id.civ_userAvatar), imageOptions);
			((TextView) findViewById(R.id.tv_userInfo)).setText(user.getNickname());
			((TextView) findViewById(R.id.tv_userId)).setText("ID: " + user.getUid());
			if (user.isAuth()) {
				((TextView) findViewById(R.id.tv_userClass)).setText("认证: " + user.getAuthreason());
				findViewById(R.id.iv_auth).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_userClass).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_userClass).setVisibility(View.GONE);
			}


			//认证状态
			if (user.getUserauth() == 1) {
				findViewById(R.id.tv_auth_yes).setVisibility(VISIBLE);
				findViewById(R.id.tv_auth_no).setVisibility(GONE);
			} else if (user.getUserauth() == 2) {

				((TextView) findViewById(R.id.tv_auth_no)).setText(context.getString(R.string.auth_ing));
				findViewById(R.id.tv_auth_no).setVisibility(VISIBLE);
				findViewById(R.id.tv_auth_yes).setVisibility(GONE);


			} else {
				((TextView) findViewById(R.id.tv_auth_no)).setText(context.getString(R.string.auth_no));
				findViewById(R.id.tv_auth_no).setVisibility(VISIBLE);
				findViewById(R.id.tv_auth_yes).setVisibility(GONE);

			}


			if (!TextUtils.isEmpty(user.getSign())) {
				signText.setText(user.getSign());
				signText.setVisibility(VISIBLE);
			} else {
				signText.setVisibility(View.GONE);
			}
			// Kept in a field so an income tap can pass the same number shown here.
			beanNum = user.getBeannum();
			((TextView) findViewById(R.id.tv_income)).setText(beanNum + "");
			((TextView) findViewById(R.id.tv_follow)).setText(user.getFollownum() + "");
			((TextView) findViewById(R.id.tv_fans)).setText(user.getFansnum() + "");

			if (user.getGender() == 1) {
				genderIcon.setImageResource(R.drawable.ic_mine_boy);
			} else {
				genderIcon.setImageResource(R.drawable.ic_mine_girl);
			}

			//用户等级

			if (user.getRichlevel() > 0) {
				String levelUrl = ImageUrls.getRichLevelIconUrl(user.getRichlevel());

				if (!TextUtils.isEmpty(levelUrl)) {
					ImageLoader.getInstance().displayImage(levelUrl, levelIcon, imageOptions);
				}
			}

		}

	}

}
