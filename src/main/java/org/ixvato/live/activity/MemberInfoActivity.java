/*
 * Shows a user's profile: a list header with avatar, level, counters and follow state, above a
 * paged list. The list switches between three member lists, income, follows and fans, keyed by
 * currentTab 0, 1 and 2. The user id comes from a "uid" extra or from a serialized MemberInfo
 * extra. All network work goes through LiveApi, with callback objects that receive this activity.
 * Follow requests depend on the relation value, and a negative status hides the action buttons and
 * makes the header buttons do nothing. When the screen was opened from outside the app and no main
 * screen is alive, leaving starts MainActivity first.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.adapter.MemberListAdapter;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.model.MessageInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.ConfirmDialog;
import org.ixvato.live.view.PullMenuPopup;
import org.ixvato.live.view.xlistview.XListView;

/**
 * 用户信息
 */
public class MemberInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Avatar display options, created in initData and shared by the list adapter and the header
	 * avatar.
	 */
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	XListView listView;
	View emptyView;
	View headerView;
	MemberListAdapter adapter;
	List<MemberInfo> incomeList;
	List<MemberInfo> followList;
	List<MemberInfo> fansList;
	int userId;
	int relation;
	/**
	 * Index into hasMorePages and into the three hint views; the screen starts on the income tab.
	 */
	int currentTab = 0; // 0: income 1: follow 2: fans
	/**
	 * Per-tab flag for whether a further page can be pulled, in the same 0/1/2 order.
	 */
	boolean[] hasMorePages = { true, true, true };
	private boolean cameFromOutside = false;

	private void initData() {
		// Views must exist first: the adapter needs the list view, and bindUser writes into the
		// header.
		initViews();
		imageOptions = ImageOptions.getAvatarOptions();
		adapter = new MemberListAdapter(this, listView, imageOptions);

		// A "uid" extra takes precedence; the MemberInfo extra is read only when "uid" is absent
		// or 0, and then supplies user, relation and the header together.
		userId = getIntent().getIntExtra("uid", 0);
		if (userId == 0) {
			MemberInfo info = (MemberInfo) getIntent().getSerializableExtra(
					"memberInfo");
			if (info != null && info.getUserinfo() != null) {
				userId = info.getUserinfo().getUid();
				// Set before bindUser because bindUser tests the status of this field, not of its
				// argument.
				user = info.getUserinfo();
				relation = info.getUserinfo().getRelation();
				bindUser(info.getUserinfo());
			}
		}
		// When the profile is the current user's own, the follow and message buttons are removed.
		if (userId == MyApplication.getInstance().getCurrentUser().getUid()) { // 判断是否本人
			headerView.findViewById(R.id.btn_follow).setVisibility(View.GONE);
			headerView.findViewById(R.id.btn_msg).setVisibility(View.GONE);

		}

		// Any non-null "intent_from_where" value counts as an outside launch.
		cameFromOutside = getIntent().getStringExtra("intent_from_where") != null;

		// An empty last id requests the first page, which also carries the profile.
		loadIncomeList("");

	}

	private void showHint(int hint) {
		// All three hints are cleared first, so exactly one shows for 0 to 2 and none shows for
		// any other value.
		headerView.findViewById(R.id.hint_1).setVisibility(View.GONE);
		headerView.findViewById(R.id.hint_2).setVisibility(View.GONE);
		headerView.findViewById(R.id.hint_3).setVisibility(View.GONE);
		switch (hint) {
		case 0:
			headerView.findViewById(R.id.hint_1).setVisibility(View.VISIBLE);
			break;
		case 1:
			headerView.findViewById(R.id.hint_2).setVisibility(View.VISIBLE);
			break;
		case 2:
			headerView.findViewById(R.id.hint_3).setVisibility(View.VISIBLE);
			break;
		}
	}

	void loadFollowList(String lastId) {
		LiveApi.getInstance().fetchFollowList(this, userId, lastId,
				new FollowPageCallback(this, this, lastId));
	}

	void bindUser(TutuUsers user) {

		// A negative status hides the follow and message buttons and every hint.
		if (this.user.getStatus() < 0) {
			headerView.findViewById(R.id.btn_follow).setVisibility(View.GONE);
			headerView.findViewById(R.id.btn_msg).setVisibility(View.GONE);
			headerView.findViewById(R.id.hint_1).setVisibility(View.GONE);
			headerView.findViewById(R.id.hint_2).setVisibility(View.GONE);
			headerView.findViewById(R.id.hint_3).setVisibility(View.GONE);
		}
		imageLoader.displayImage(
				ImageUrls.buildAvatarUrl(user.getUid(), user.getAvatartime(),
						"/130"), (ImageView) headerView
						.findViewById(R.id.iv_userAvatar), imageOptions);
		// Rich level 0 shows no level icon.
		if (user.getRichlevel() != 0)
			imageLoader.displayImage(
					ImageUrls.getRichLevelIconUrl(user.getRichlevel()),
					(ImageView) headerView.findViewById(R.id.iv_level));

		((TextView) headerView.findViewById(R.id.tv_userInfo)).setText(user
				.getNickname());
		((ImageView) headerView.findViewById(R.id.iv_gender))
				.setImageResource(user.getGender() == 1 ? R.drawable.ic_gender_b
						: R.drawable.ic_gender_g);
		StringBuilder idBuilder = new StringBuilder();
		idBuilder.append("ID: ").append(user.getUid());
		((TextView) headerView.findViewById(R.id.tv_userId)).setText(idBuilder
				.toString());

		// The verification text is always filled in but made visible only for an authenticated
		// user; nothing here hides it again.
		StringBuilder classBuilder = new StringBuilder();
		classBuilder.append(getString(R.string.verify_info)).append(
				user.getAuthreason());
		((TextView) headerView.findViewById(R.id.tv_userClass))
				.setText(classBuilder.toString());

		if (user.isAuth())
			headerView.findViewById(R.id.tv_userClass).setVisibility(
					View.VISIBLE);

		// An empty signature leaves the signature view as it is in the layout.
		if (!user.getSign().equals("")) {
			((TextView) headerView.findViewById(R.id.tv_userSign)).setText(user
					.getSign());
			headerView.findViewById(R.id.tv_userSign).setVisibility(
					View.VISIBLE);
		}
		((TextView) headerView.findViewById(R.id.tv_income)).setText(String
				.valueOf(user.getIncomemoney()));
		((TextView) headerView.findViewById(R.id.tv_follow)).setText(String
				.valueOf(user.getFollownum()));
		((TextView) headerView.findViewById(R.id.tv_fans)).setText(String
				.valueOf(user.getFansnum()));

		// Relation 2 shows the followed icon, 3 the mutual icon, and any other value the follow
		// icon.
		if (user.getRelation() == 2)
			((ImageView) headerView.findViewById(R.id.iv_follow_status))
					.setImageResource(R.drawable.ic_followed);
		else if (user.getRelation() == 3)
			((ImageView) headerView.findViewById(R.id.iv_follow_status))
					.setImageResource(R.drawable.ic_follow_both);
		else
			((ImageView) headerView.findViewById(R.id.iv_follow_status))
					.setImageResource(R.drawable.ic_follow);

	}

	/**
	 * For relation 0 or 1, addFollow is issued through follow. For 2 or 3, a confirm
	 * dialog is shown first. Other values do nothing.
	 */
	private void handleFollowClick() {
		switch (relation) {
		case 0: // 未关注
		case 1: // 未关注
			follow();
			break;
		case 2: // 已关注
		case 3: // 互相关注
			ConfirmDialog dlg = new ConfirmDialog(context);
			dlg.setListener(new ConfirmActionListener(this));
			dlg.show();
			break;
		default:
			break;
		}
	}

	void loadFansList(String lastId) {
		LiveApi.getInstance().fetchFansList(this, userId, lastId,
				new FansPageCallback(this, this, lastId));
	}

	private void follow() {
		LiveApi.getInstance().addFollow(this, userId,
				new FollowedStatusCallback(this, this));
	}

	TutuUsers user;

	final void loadIncomeList(String lastId) {
		// An empty last id fetches the profile with the first page of gift senders; otherwise only
		// the next page after that id is fetched.
		if (lastId.isEmpty())
			LiveApi.getInstance().fetchUserInfoWithPresents(this, userId,
					new MemberInfoLoadCallback(this, this));
		else
			LiveApi.getInstance().fetchUserPresentMembers(this, userId, lastId,
					new PresentListMoreCallback(this, this));
	}

	final void unfollow() {
		LiveApi.getInstance().removeFollow(this, userId,
				new UnfollowStatusCallback(this, this));
	}

	private void initViews() {
		listView = findViewById(R.id.mListView);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new MemberListRefreshListener(this));
		emptyView = View.inflate(this, R.layout.layout_memberinfo_not, null);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.memberinfo_listview_header, null);
		// Added as a non-selectable header, so the header occupies list position 0.
		listView.addHeaderView(headerView, null, false);
	}

	public void onBack(View view) {
		// With an outside launch and no main screen alive, the main screen is started before this
		// one finishes, so the app is not left without it.
		if (cameFromOutside && MainActivity.getInstance() == null)
			startActivity(new Intent(this, MainActivity.class));

		finish();
	}

	public void onCheckIcon(View view) {
		// Only a loaded profile with a non-negative status opens the large avatar; the header uses
		// the "/130" size and this screen uses "/1080".
		if (user != null && user.getStatus() >= 0) {
			Intent intent = new Intent(this, EditAvatarActivity.class);

			String url = ImageUrls.buildAvatarUrl(user.getUid(),
					user.getAvatartime(), "/1080");
			intent.putExtra("url", url);
			intent.putExtra("uid", user.getUid());
			startActivity(intent);
		}
	}

	public void onClick(View view) {
		// Every button is ignored until the user is loaded and its status is non-negative.
		if (user != null && user.getStatus() >= 0)
			switch (view.getId()) {
			case R.id.ll_income:
				if (currentTab != 0) {
					showHint(0);
					currentTab = 0;
					if (user != null && user.getStatus() != -2) {
						// Income data comes from the first load in initData, so this tab only
						// hands that list back to the adapter.
						adapter.setMembers(incomeList);
						adapter.notifyDataSetChanged();
					}
					// Paging follows the selected tab, so pulling for more continues the list now
					// shown.
					listView.setPullLoadEnable(hasMorePages[0]);
				}
				break;
			case R.id.ll_follow:
				if (currentTab != 1) {
					if (user != null && user.getStatus() != -2) {
						// The follow and fans lists are fetched with an empty last id on the first
						// visit and reused from the field afterwards.
						if (followList != null) {
							adapter.setMembers(followList);
							adapter.notifyDataSetChanged();
						} else
							loadFollowList("");
					}
					showHint(1);
					currentTab = 1;
					listView.setPullLoadEnable(hasMorePages[1]);
				}
				break;
			case R.id.btn_follow:
				if (user != null && user.getStatus() != -2) {
					handleFollowClick();
				}
				break;
			case R.id.btn_msg:
				if (user != null && user.getStatus() != -2) {
					launchActivity(new Intent(MemberInfoActivity.this,
							PrivateMessageActivity.class).putExtra("peer",
							String.valueOf(user.getUid())).putExtra("info",
							new MessageInfo(user)));
				}
				break;
			case R.id.ll_fans:
				if (currentTab != 2) {

					if (user != null && user.getStatus() != -2) {
						if (fansList != null) {
							adapter.setMembers(fansList);
							adapter.notifyDataSetChanged();
						} else
							loadFansList("");
					}
					showHint(2);
					currentTab = 2;
					listView.setPullLoadEnable(hasMorePages[2]);
				}
				break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.user == null || this.user.getStatus() != -2) {
			// Position 0 is the header row, so it never opens a profile; any other row opens
			// another instance of this screen for the tapped member.
			if (position != 0) {
				MemberInfo info = (MemberInfo) parent
						.getItemAtPosition(position);
				launchActivity(new Intent(this, MemberInfoActivity.class)
						.putExtra("memberInfo", info));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with an outside launch and no main screen alive starts MainActivity, finishes this
		// screen and returns true; otherwise normal back handling runs. Other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cameFromOutside && MainActivity.getInstance() == null) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else
				return super.onKeyDown(keyCode, event);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void onMore(View view) {
		if (user != null && user.getStatus() >= 0) {
			if (user != null && user.getStatus() != -2) {
				// Opens the menu popup anchored at the shape view; that view is then made visible
				// and faded in.
				new PullMenuPopup(this, headerView.findViewById(R.id.ic_shape),
						userId);
				headerView.findViewById(R.id.ic_shape)
						.setVisibility(View.VISIBLE);
				headerView
						.findViewById(R.id.ic_shape)
						.startAnimation(
								AnimationUtils.loadAnimation(context,
										R.anim.fade_ins));
			}
		}
	}
}
