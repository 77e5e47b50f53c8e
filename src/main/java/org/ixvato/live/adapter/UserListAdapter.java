/*
 * Shows a list of users, filled from a black list or a member list. Each row's button either
 * follows and unfollows the user or, in remove mode, takes the user off the black list. getView
 * creates or reuses a row holder and keeps it in the holder field, then bindFollowState (which
 * ends with bindUserInfo) and bindClickListener fill that row, so the field must be set before
 * they run. onClick reads the user from the button's tag and picks removeUser or onFollowClick by
 * removeMode. The request callbacks receive this adapter so they can edit users and redraw.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.BlackListInfo;
import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.ConfirmDialog;

public class UserListAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Package-private so RemoveUserCallback can remove entries; the constructor replaces this
	 * initial list with the caller's list object, so changes show on both sides.
	 */
	List<TutuUsers> users = new ArrayList<TutuUsers>();
	private UserViewHolder holder;
	/**
	 * Changed only by updateBlackList; it decides both the button's look and what a tap on it
	 * does.
	 */
	private boolean removeMode = false;
	Context context;
	Intent followIntent;

	public UserListAdapter(Context context, ArrayList<TutuUsers> userlist) {
		this.context = context;
		this.users = userlist;

		// Level icons use the shared cached options; avatars get 90-pixel rounded corners, disk
		// caching, and memory caching only if the application enables it.
		levelOptions = ImageOptions.getCachedOptions();
		avatarOptions = new Builder().cacheInMemory(
				MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90)).build();

	}

	private void bindClickListener() {
		holder.linearLayout.setOnClickListener(this);
	}

	/**
	 * In remove mode the status icon is hidden and the button text changes. Otherwise relations 2
	 * and 3 get their own icons and any other value the plain follow icon, with the icon made
	 * visible in each branch because a reused row may have hidden it.
	 */
	private void bindFollowState(TutuUsers user) {

		if (removeMode) {
			holder.followStatusIcon.setVisibility(View.GONE);
			holder.followText.setText("移除");
		} else {
			if (user.getRelation() == 2) {
				holder.followStatusIcon
						.setImageResource(R.drawable.ic_followed);
				holder.followStatusIcon.setVisibility(View.VISIBLE);
			} else if (user.getRelation() == 3) {
				holder.followStatusIcon
						.setImageResource(R.drawable.ic_follow_both);
				holder.followStatusIcon.setVisibility(View.VISIBLE);
			} else {
				holder.followStatusIcon.setImageResource(R.drawable.ic_follow);
				holder.followStatusIcon.setVisibility(View.VISIBLE);
			}
			holder.followText.setText("关注");
		}

		// The rest of the row is bound here, so getView calls only bindFollowState.
		bindUserInfo(user);
	}

	private DisplayImageOptions levelOptions;
	private DisplayImageOptions avatarOptions;

	private void bindUserInfo(TutuUsers user) {
		
		if(user.isAuth()){
			holder.authIcon
			.setVisibility(View.VISIBLE);
		}
		else{
			holder.authIcon
			.setVisibility(View.GONE);
		}
		// onClick casts this tag back to TutuUsers.
		holder.linearLayout.setTag(user);

		// Both branches set visibility so a reused row does not keep the previous user's level
		// icon.
		if (user.getRichlevel() != 0) {
			holder.levelIcon.setVisibility(View.VISIBLE);
			String levelImageUrl = ImageUrls.getRichLevelIconUrl(user
					.getRichlevel());
			ImageLoader.getInstance().displayImage(levelImageUrl,
					holder.levelIcon, levelOptions);
		} else {
			holder.levelIcon.setVisibility(View.GONE);
		}
		holder.nicknameView.setText(user.getNickname());
		holder.signView.setText(user.getSign());
		ImageLoader.getInstance().displayImage(
				ImageUrls.buildAvatarUrl(user.getUid(), user.getAvatartime(),
						"/130"), holder.avatarView, avatarOptions);
	}

	/**
	 * The uid is sent as a string. On success, RemoveUserCallback drops this user from users and
	 * redraws.
	 */
	private void removeUser(TutuUsers user) {
		LiveApi.getInstance().removeBlackUser(context, "" + user.getUid(),
				new RemoveUserCallback(this, context, user));
	}

	/**
	 * A user failing TutuUsers.hasFollow gets addFollow with a FollowUserCallback holding this
	 * adapter and the user. A followed user gets a ConfirmDialog carrying the user, and
	 * DialogActionListener sends removeFollow when it is confirmed.
	 */
	private void onFollowClick(final TutuUsers user) {
		if (user == null) {
			return;
		}
		if (user != null) {
			followIntent = new Intent();
			followIntent.setAction(AppConstants.ACTION_UPDATE_USERINFO);
			if(!TutuUsers.hasFollow(user.getRelation())){
				LiveApi.getInstance().addFollow(context,
						user.getUid(),
						new FollowUserCallback(this, context, user));
				return;
			}

			// already followed: ask for confirmation before unfollowing
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setArgs(user);
			dialog.setListener(new DialogActionListener(this));
			dialog.show();
		}
	}

	/**
	 * append false replaces the rows, true adds after them: with 3 rows and 2 entries, true gives
	 * 5 rows and false gives 2. Each entry contributes its userinfo. dlist and its list must be
	 * non-null. The new removemode applies to every row at the redraw below.
	 */
	public void updateBlackList(boolean append, BlackUserList dlist,
			boolean removemode) {
		if (!append) {
			users.clear();
		}
		if (this.removeMode != removemode) {
			this.removeMode = removemode;
		}

		for (int i = 0; i < dlist.getBlackuserlist().size(); i++) {
			BlackListInfo toplist = dlist.getBlackuserlist().get(i);
			this.users.add(toplist.getUserinfo());
		}
		notifyDataSetChanged();

	}
	
	/**
	 * Works like updateBlackList for member lists, but leaves removeMode as it was.
	 */
	public void updateMemberList(boolean append, MemberEntity dlist) {
		if (!append) {
			users.clear();
		}

		for (int i = 0; i < dlist.getList().size(); i++) {
			MemberInfo toplist = dlist.getList().get(i);
			this.users.add(toplist.getUserinfo());
		}
		notifyDataSetChanged();

	}

	/**
	 * A null list counts as empty.
	 */
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return users.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {

		if (contentView == null) {
			contentView = View.inflate(context,
					R.layout.item_search_friends_listview, null);
			holder = new UserViewHolder(contentView);
		} else {
			holder = (UserViewHolder) contentView.getTag();
		}

		// Only the last row shows spaceView: with 3 users, position 2 does and positions 0 and 1
		// show searchSpaceView.
		if (position == users.size() - 1) {
			holder.spaceView.setVisibility(View.VISIBLE);
			holder.searchSpaceView.setVisibility(View.GONE);
		} else {
			holder.spaceView.setVisibility(View.GONE);
			holder.searchSpaceView.setVisibility(View.VISIBLE);
		}
		// A null entry gets neither binding nor a click listener.
		if (users.get(position) != null) {
			bindFollowState(users.get(position));
			bindClickListener();
		}

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Only the follow button container is handled; other ids fall through.
		switch (v.getId()) {
		case R.id.linear:
			TutuUsers user = (TutuUsers) v.getTag();
			// in remove mode the button takes the user off the black list
			if (removeMode) {
				removeUser(user);
			} else {
				onFollowClick(user);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Caches a row's child views; the holder stores itself as the row's tag so getView can reuse
	 * it.
	 */
	private class UserViewHolder {

		ImageView avatarView;
		ImageView authIcon;
		TextView followText;
		TextView nicknameView;
		TextView signView;
		LinearLayout linearLayout;
		LinearLayout contentLayout;
		FrameLayout avatarLayout;
		View spaceView;
		View searchSpaceView;
		ImageView levelIcon;
		ImageView followStatusIcon;

		public UserViewHolder(View contentView) {
			nicknameView = contentView
					.findViewById(R.id.friends_list_nickName);
			followText = contentView
					.findViewById(R.id.friends_list_guanzhu_textview);
			avatarView = contentView
					.findViewById(R.id.friends_list_headImg);
			authIcon= contentView.findViewById(R.id.auth_img);
			linearLayout = contentView.findViewById(R.id.linear);
			avatarLayout = contentView
					.findViewById(R.id.friends_headimg_layout);
			signView = contentView
					.findViewById(R.id.friends_list_desc);
			contentLayout = contentView
					.findViewById(R.id.content_layout);
			searchSpaceView = contentView.findViewById(R.id.search_spaceview);
			spaceView = contentView.findViewById(R.id.spaceview);
			levelIcon = contentView.findViewById(R.id.level_img);
			followStatusIcon = contentView
					.findViewById(R.id.follow_status_img);
			contentView.setTag(this);
		}

	}
}
