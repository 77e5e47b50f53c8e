/*
 * Backs a list of user search results, each row showing avatar, level icon, verified mark,
 * nickname, signature and a follow button drawn from the user's relation value. getView inflates
 * or reuses a row and stores its holder in the shared holder field, which bindItem and
 * bindClickListener then read, so they only work after getView has set it. Taps come back through
 * onClick, which opens the profile or, on the follow button, either sends a follow request or
 * shows an unfollow confirmation. The tapped item is kept in selected so the follow callback can
 * update it.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.SearchFriendsListModle;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.ConfirmDialog;

public class SearchFriendsAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Used to inflate rows, start the profile activity and send follow requests.
	 */
	Context context;
	/**
	 * Holds the caller's list object itself; setItems swaps it, and getCount treats null as empty.
	 */
	private List<SearchFriendsListModle> items;

	/**
	 * The item whose follow button was tapped last. A follow request's callback keeps the item it
	 * was sent for.
	 */
	SearchFriendsListModle selected;

	public SearchFriendsAdapter(List<SearchFriendsListModle> items,
			Context context) {
		super();
		this.items = items;
		this.context = context;

		// Avatars get 90-pixel rounded corners; both option sets always cache on disk and cache in
		// memory only when the application's memoryCacheEnabled flag is on.
		avatarOptions = new Builder().cacheInMemory(
				MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90)).build();

		levelOptions = new Builder().cacheInMemory(
				MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Holder of the row getView is binding right now, valid only during that call.
	 */
	private SearchViewHolder holder;

	private DisplayImageOptions levelOptions;

	private DisplayImageOptions avatarOptions;

	/**
	 * In this adapter only the follow button container gets this adapter as its click listener.
	 */
	private void bindClickListener() {
		holder.linearLayout.setOnClickListener(this);
	}

	/**
	 * The tag is the item set by bindItem; the profile screen receives the user's uid under the
	 * extra key "uid".
	 */
	private void openProfile(View v) {
		if (v.getTag() != null) {
			SearchFriendsListModle item = (SearchFriendsListModle) v.getTag();
			if (item != null && item.getUserinfo() != null) {
				context.startActivity(new Intent(context,
						MemberInfoActivity.class).putExtra(
						"uid", item.getUserinfo().getUid()));
			}
		}
	}

	/**
	 * Every visibility is set again on each bind because rows are reused: a row that hid its
	 * follow button or level icon for one item would otherwise keep that state for the next.
	 */
	private void bindItem(SearchFriendsListModle item) {
		if(item.getUserinfo().isAuth()){
			holder.authIcon
			.setVisibility(View.VISIBLE);
		}
		else{
			holder.authIcon
			.setVisibility(View.GONE);
		}
		holder.linearLayout.setVisibility(View.VISIBLE);
		holder.followStatusIcon.setVisibility(View.VISIBLE);
		holder.followText.setText("关注");
		// Relations 2 and 3 get their own icons and any other value except 4 gets the plain follow
		// icon.
		if (item.getUserinfo().getRelation() == 2) {
			holder.followStatusIcon
					.setImageResource(R.drawable.ic_followed);
		}else if (item.getUserinfo().getRelation() == 4) {
			// relation 4 shows no follow button
			holder.linearLayout.setVisibility(View.GONE);
		} else if (item.getUserinfo().getRelation() == 3) {
			holder.followStatusIcon
					.setImageResource(R.drawable.ic_follow_both);
		} else {
			holder.followStatusIcon.setImageResource(R.drawable.ic_follow);
		}
		// All three views carry the item as their tag, so whichever one is clicked, openProfile or
		// onFollowClick can read the item back from it.
		holder.contentLayout.setTag(item);
		holder.avatarLayout.setTag(item);
		holder.linearLayout.setTag(item);

		holder.levelIcon.setVisibility(View.GONE);

		// A rich level of 0 keeps the level icon hidden from the reset just above.
		if (item.getUserinfo().getRichlevel() != 0) {
			String levelImageUrl = ImageUrls
					.getRichLevelIconUrl(item.getUserinfo()
							.getRichlevel());
			ImageLoader.getInstance().displayImage(levelImageUrl,
					holder.levelIcon, levelOptions);
			holder.levelIcon.setVisibility(View.VISIBLE);
		}

		holder.nicknameView
				.setText(item.getUserinfo().getNickname());
		holder.signView.setText(item.getUserinfo().getSign());
		ImageLoader.getInstance().displayImage(
				ImageUrls.buildAvatarUrl(item.getUserinfo().getUid(),
						item.getUserinfo().getAvatartime(), "/130"),
				holder.avatarView, avatarOptions);
	}

	/**
	 * A user whose relation fails TutuUsers.hasFollow gets an addFollow request at once.
	 * SearchFollowCallback copies selected when built, so a later tap cannot redirect an earlier
	 * result. A followed user instead gets a ConfirmDialog whose args are the user info, with
	 * UnfollowAction built from this adapter as listener.
	 */
	private void onFollowClick(final View v) {
		try {
			if (v.getTag() != null) {
				// selected is assigned before the null checks, so it holds the tapped tag even
				// when the method returns early.
				selected = (SearchFriendsListModle) v.getTag();
				if(selected==null||selected.getUserinfo()==null){
					return;
				}
				if(!TutuUsers.hasFollow(selected.getUserinfo().getRelation() )){
					LiveApi.getInstance().addFollow(context, selected.getUserinfo().getUid(),
					        new SearchFollowCallback(this,context));
					return;
				}
				ConfirmDialog dialog = new ConfirmDialog(v.getContext());
				dialog.setArgs(selected.getUserinfo());
				dialog.setListener(new UnfollowAction(
						SearchFriendsAdapter.this));
				dialog.show();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Replaces the list reference and redraws; passing null shows an empty list through getCount.
	 */
	public void setItems(List<SearchFriendsListModle> result) {
		this.items = result;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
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
			holder = new SearchViewHolder(contentView);
		} else {
			holder = (SearchViewHolder) contentView.getTag();
		}

		// Only the last row shows spaceView and hides searchSpaceView; with 5 items, position 4
		// gets this and positions 0 to 3 get the reverse.
		if (position == items.size() - 1) {
			holder.spaceView.setVisibility(View.VISIBLE);
			holder.searchSpaceView.setVisibility(View.GONE);
		} else {
			holder.spaceView.setVisibility(View.GONE);
			holder.searchSpaceView.setVisibility(View.VISIBLE);
		}
		bindItem(items.get(position));
		bindClickListener();

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id: the avatar frame and content area open the profile, the
		// follow button container runs the follow logic, and other ids are ignored.
		switch (v.getId()) {
		case R.id.friends_headimg_layout:
		case R.id.content_layout:
			openProfile(v);
			break;
		case R.id.linear:
			onFollowClick(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Caches a row's child views; the constructor stores the holder as the row's tag, which is how
	 * getView finds it on a reused row.
	 */
	private class SearchViewHolder {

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

		public SearchViewHolder(View contentView) {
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
