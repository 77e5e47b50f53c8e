/*
 * Shows a sorted feed of live streams in a list where the first singleItemCount entries each fill
 * a full-width row and the rest share rows two by two. setData sorts the items by sort value,
 * groups them into rows and notifies; getView then picks the single or paired layout inside one
 * shared row view and binds it through the holder field. Tapping a stream picture asks LiveApi to
 * join the room, and JoinRoomCallback opens the next screen. Tapping an avatar or nickname opens
 * MemberInfoActivity for the uid stored in that view's tag.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.LiveHomeListInfoModle;
import org.ixvato.live.model.LiveInfo;
import org.ixvato.live.network.LiveApi;

public class HomeFollowAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	/**
	 * Public and static, so changing it moves the split point for every instance; setData and
	 * getView both read it, so it must not change between building rows and drawing them.
	 */
	public static int singleItemCount = 4;

	/**
	 * Each entry is one list row: a single item for the first singleItemCount positions, otherwise
	 * one or two items.
	 */
	private List<ArrayList<LiveHomeListInfoModle>> rows = new ArrayList<ArrayList<LiveHomeListInfoModle>>();
	private List<LiveHomeListInfoModle> liveList;
	/**
	 * Holds the row being bound; getView sets it before calling bindSingleItem, bindRow and
	 * bindClickListeners, which all read it, so those helpers only work when called from getView.
	 */
	private HomeRowHolder holder;
	DisplayImageOptions headImgOptions;
	DisplayImageOptions contentImgOption;
	DisplayImageOptions defaultAvatarOptions;

	public HomeFollowAdapter(Context context) {
		this.context = context;
		// Avatars are drawn rounded with radius 90, stream pictures unrounded with a placeholder
		// while loading, and level icons plainly.
		headImgOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90)).build();
		contentImgOption = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_img).displayer(new RoundedBitmapDisplayer(0)).build();
		defaultAvatarOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return rows == null ? 0 : rows.size();
	}

	class SortValueComparator implements Comparator {
		/**
		 * 重写compare方法实现按照 Value 比较大小
		 */
		public int compare(Object arg0, Object arg1) {
			// Items are cast without a check, so the sorted list must hold only
			// LiveHomeListInfoModle.
			LiveHomeListInfoModle item1 = (LiveHomeListInfoModle) arg0;
			LiveHomeListInfoModle item2 = (LiveHomeListInfoModle) arg1;
			int flag = 0;
			// Highest sortvalue first, the order LiveDbUtils loads the lists in.
			if (item1.getSortvalue() > item2.getSortvalue())
				flag = -1;
			else if (item1.getSortvalue() < item2.getSortvalue())
				flag = 1;
			else
				flag = 0;
			return flag;
		}

		@Override
		public boolean equals(Object o) {
			return false;
		}
	}

	private void sortList() {
		// Collections.sort reorders the caller's own list in place, so whoever passed it in sees
		// the new order.
		Collections.sort(liveList, new SortValueComparator());
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A null list leaves the previous rows in place, yet notifyDataSetChanged still runs.
	 */
	public void setData(List<LiveHomeListInfoModle> data) {
		this.liveList = data;
		if (this.liveList != null) {
			rows.clear();
			sortList();
			ArrayList<LiveHomeListInfoModle> temp = new ArrayList<LiveHomeListInfoModle>();
			for (int i = 0; i < liveList.size(); i++) {
				if (i < singleItemCount) {
					ArrayList<LiveHomeListInfoModle> temp1 = new ArrayList<LiveHomeListInfoModle>();
					temp1.add(this.liveList.get(i));
					rows.add(temp1);
				} else {
					temp.add(liveList.get(i));

					// Because && binds tighter than ||, a pair row closes when two items are
					// gathered, or when the leftover count is odd and this is the last item. With
					// 9 items, indices 0 to 3 become single rows, 4 and 5 then 6 and 7 become
					// pairs, and 8 is alone but last with (9 - 4) % 2 = 1, so it closes as a
					// one-item row, giving 7 rows.
					if (temp.size() == 2 || (liveList.size() - singleItemCount) % 2 != 0
							&& i == liveList.size() - 1) { // 两条
						ArrayList<LiveHomeListInfoModle> temp1 = new ArrayList<LiveHomeListInfoModle>();
						// Copied into a new list because temp is cleared and reused for the next
						// pair.
						for (int j = 0; j < temp.size(); j++) {
							temp1.add(temp.get(j));
						}
						rows.add(temp1);
						temp.clear();
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_red_follow_listview, null);
			holder = new HomeRowHolder(convertView);
		} else {
			holder = (HomeRowHolder) convertView.getTag();
		}
		// The layout is chosen by position, matching how setData built the rows; both layouts live
		// in one inflated view and the unused one is hidden.
		if (position < singleItemCount) { // 一行一条数据
			holder.oneItem.setVisibility(View.VISIBLE);
			holder.twoItem.setVisibility(View.GONE);
			LiveInfo live = rows.get(position).get(0).getLiveinfo();
			bindSingleItem(live);
		} else { // 一行两条数据
			holder.oneItem.setVisibility(View.GONE);
			holder.twoItem.setVisibility(View.VISIBLE);
			ArrayList<LiveHomeListInfoModle> temp = rows.get(position);
			bindRow(temp);
		}
		// The spacer shows only above the first paired row, setting it apart from the full-width
		// rows.
		if (position == singleItemCount) {
			holder.listSpaceView.setVisibility(View.VISIBLE);
		} else {
			holder.listSpaceView.setVisibility(View.GONE);
		}
		// Listeners are set on every bind and all point at this adapter; onClick tells the views
		// apart by id.
		bindClickListeners();
		return convertView;
	}

	private void bindRow(ArrayList<LiveHomeListInfoModle> temp) {
		// INVISIBLE keeps the empty right cell's width, so the left cell stays half the row.
		if (temp.size() == 1) { // 该行只有一条数据时隐藏右侧
			holder.twoItemRight.setVisibility(View.INVISIBLE);
		} else {
			if (temp.get(1).getLiveinfo().getIsliving() == 1) {
				holder.livingText3.setVisibility(View.VISIBLE);
			} else {
				holder.livingText3.setVisibility(View.GONE);
			}
			// Nickname layouts carry the uid as an Integer and content images the live id as a
			// String; onClick casts the tags back to those types.
			holder.rightNickNameLayout.setTag(temp.get(1).getLiveinfo().getUid());
			holder.rightContentImage.setTag(temp.get(1).getLiveinfo().getLiveid());
			holder.twoLookNum2.setText(temp.get(1).getLiveinfo().getViewercount() + "");
			holder.twoItemRight.setVisibility(View.VISIBLE);
			holder.rightNickName.setText(temp.get(1).getLiveinfo().getUserinfo().getNickname());
			// Both cells load the user's avatar with the "/540" suffix as their stream picture.
			String contentUrl = ImageUrls.buildAvatarUrl(temp.get(1).getLiveinfo().getUserinfo().getUid(), temp.get(1)
					.getLiveinfo().getUserinfo().getAvatartime(), "/540");
			ImageLoader.getInstance().displayImage(contentUrl, holder.rightContentImage, contentImgOption);
		}
		if (temp.get(0).getLiveinfo().getIsliving() == 1) {
			holder.livingText2.setVisibility(View.VISIBLE);
		} else {
			holder.livingText2.setVisibility(View.GONE);
		}
		holder.leftNickNameLayout.setTag(temp.get(0).getLiveinfo().getUid());
		holder.leftContentImage.setTag(temp.get(0).getLiveinfo().getLiveid());
		holder.twoLookNum.setText(temp.get(0).getLiveinfo().getViewercount() + "");
		holder.leftNickName.setText(temp.get(0).getLiveinfo().getUserinfo().getNickname());
		String contentUrl = ImageUrls.buildAvatarUrl(temp.get(0).getLiveinfo().getUserinfo().getUid(), temp.get(0)
				.getLiveinfo().getUserinfo().getAvatartime(), "/540");
		ImageLoader.getInstance().displayImage(contentUrl, holder.leftContentImage, contentImgOption);
	}

	private void bindSingleItem(LiveInfo liveInfo) {
		if (liveInfo != null) {
			holder.lookNumText.setText(liveInfo.getViewercount() + "");
			// An empty or null location hides the address line instead of showing it blank.
			if (liveInfo.getLivelocation() != null && !liveInfo.getLivelocation().equals("")) {
				holder.addressText.setVisibility(View.VISIBLE);
				holder.addressText.setText(liveInfo.getLivelocation());
			} else {
				holder.addressText.setVisibility(View.GONE);
			}
			if (liveInfo.getIsliving() == 1) {
				holder.livingText.setVisibility(View.VISIBLE);
			} else {
				holder.livingText.setVisibility(View.GONE);
			}
			if (liveInfo.getUserinfo() != null) {
				if (liveInfo.getUserinfo().isAuth()) {
					holder.authImage.setVisibility(View.VISIBLE);
				} else {
					holder.authImage.setVisibility(View.GONE);
				}
				holder.nickNameText.setText(liveInfo.getUserinfo().getNickname());
				// Both avatar images need a non-zero uid and an avatar time; "/130" is used for
				// the small head image and "/1080" for the background.
				if (liveInfo.getUserinfo().getUid() != 0 && liveInfo.getUserinfo().getAvatartime() != null) {
					String avatarUrl = ImageUrls.buildAvatarUrl(liveInfo.getUserinfo().getUid(), liveInfo.getUserinfo()
							.getAvatartime(), "/130");
					ImageLoader.getInstance().displayImage(avatarUrl, holder.headImage, headImgOptions);
					// 主播头像大图 背景
					String contentUrl = ImageUrls.buildAvatarUrl(liveInfo.getUserinfo().getUid(), liveInfo
							.getUserinfo().getAvatartime(), "/1080");
					ImageLoader.getInstance().displayImage(contentUrl, holder.contentImage, contentImgOption);
				}
			}
			// Hidden first so a recycled row does not keep a previous user's level icon when this
			// user's level is 0.
			holder.levelImage.setVisibility(View.GONE);
			if (liveInfo.getUserinfo() != null && liveInfo.getUserinfo().getRichlevel() != 0) {
				holder.levelImage.setVisibility(View.VISIBLE);
				String url = ImageUrls.getRichLevelIconUrl(liveInfo.getUserinfo().getRichlevel());
				ImageLoader.getInstance().displayImage(url, holder.levelImage, defaultAvatarOptions);
			}
			((FrameLayout) holder.contentImage.getParent()).setTag(liveInfo.getPlayurl() != null ? liveInfo.getLiveid() : null);
			if (liveInfo.getLivedesc() != null && !liveInfo.getLivedesc().equals("")) {
				holder.liveTitleText.setText(liveInfo.getLivedesc());
				holder.liveTitleText.setVisibility(View.VISIBLE);
			} else {
				holder.liveTitleText.setVisibility(View.GONE);
			}
			// A uid of 0 clears the tag, so the head layout click does nothing for that row.
			if (liveInfo.getUid() != 0) {
				holder.headImageLayout.setTag(liveInfo.getUid());
			} else {
				holder.headImageLayout.setTag(null);
			}
		}
	}

	private void bindClickListeners() {
		((FrameLayout) holder.contentImage.getParent()).setOnClickListener(this);
		holder.liveTitleText.setOnClickListener(this);
		holder.headImageLayout.setOnClickListener(this);
		holder.leftContentImage.setOnClickListener(this);
		holder.rightContentImage.setOnClickListener(this);
		holder.rightNickNameLayout.setOnClickListener(this);
		holder.leftNickNameLayout.setOnClickListener(this);
	}

	class HomeRowHolder {

		View headImageLayout;
		TextView addressText;
		TextView nickNameText;
		ImageView contentImage;
		ImageView headImage;
		ImageView authImage;
		TextView lookNumText;
		TextView liveTitleText;
		View oneItem;
		View twoItem;
		View twoItemLeft;
		View twoItemRight;
		TextView leftNickName;
		TextView rightNickName;
		ImageView leftContentImage;
		ImageView rightContentImage;
		TextView twoLookNum;
		TextView twoLookNum2;
		View listSpaceView;
		ImageView levelImage;
		LinearLayout leftNickNameLayout;
		LinearLayout rightNickNameLayout;
		TextView livingText;
		TextView livingText2;
		TextView livingText3;

		public HomeRowHolder(View item) {
			// Views are found once per inflated row, and the holder is saved as the row's tag so
			// getView can reuse it.
			headImageLayout = item.findViewById(R.id.home_headImage_layout);
			oneItem = item.findViewById(R.id.oneitem);
			twoItem = item.findViewById(R.id.twoitem);
			ViewGroup r = item.findViewById(R.id.parentof_contentImg);
			android.view.ViewGroup.LayoutParams parentParams = r.getLayoutParams();
			// Makes the full-width stream picture square by setting its container height to the
			// screen width.
			parentParams.height = BaseActivity.getScreenWidth();
			r.setLayoutParams(parentParams);

			addressText = item.findViewById(R.id.address);
			nickNameText = item.findViewById(R.id.nickName);
			contentImage = item.findViewById(R.id.contentimage);
			headImage = item.findViewById(R.id.headimage);
			authImage = item.findViewById(R.id.auth_img);
			lookNumText = item.findViewById(R.id.look_num);
			liveTitleText = item.findViewById(R.id.live_title);
			twoItemLeft = item.findViewById(R.id.twoitem_left);
			twoItemRight = item.findViewById(R.id.twoitem_right);
			leftContentImage = item.findViewById(R.id.leftcontentimage);
			rightContentImage = item.findViewById(R.id.rightcontentimage);
			android.view.ViewGroup.LayoutParams params = ((ViewGroup) leftContentImage.getParent()).getLayoutParams();
			// Both paired cells get the same params object, sized to half the screen width minus 4
			// pixels each way; on a 1080-pixel-wide screen that is 536 by 536.
			params.height = BaseActivity.getScreenWidth() / 2 - 4;
			params.width = BaseActivity.getScreenWidth() / 2 - 4;
			((View) leftContentImage.getParent()).setLayoutParams(params);
			((View) rightContentImage.getParent()).setLayoutParams(params);
			leftNickName = item.findViewById(R.id.leftnickname);
			rightNickName = item.findViewById(R.id.rightnickname);
			listSpaceView = item.findViewById(R.id.listview_item_space_view);
			twoLookNum = item.findViewById(R.id.two_looknum);
			twoLookNum2 = item.findViewById(R.id.two_looknum2);
			levelImage = item.findViewById(R.id.level_img);
			leftNickNameLayout = item.findViewById(R.id.left_nickName_layout);
			rightNickNameLayout = item.findViewById(R.id.right_nickName_layout);
			livingText = item.findViewById(R.id.isliving_textview);
			livingText2 = item.findViewById(R.id.isliving_textview2);
			livingText3 = item.findViewById(R.id.isliving_textview3);
			item.setTag(this);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Ids not listed here fall to default and do nothing.
		switch (v.getId()) {
			case R.id.parentof_contentImg:
			case R.id.leftcontentimage:
			case R.id.rightcontentimage:
				// The full-width frame's tag is the live id only when the stream has a play url,
				// so taps on frames without one do nothing; paired pictures always carry their
				// live id.
				if (v.getTag() != null) {
					joinRoom((String)v.getTag());
				}
				break;
			case R.id.home_headImage_layout:
			case R.id.left_nickName_layout:
			case R.id.right_nickName_layout:
				// The head layout's tag is null when a uid of 0 was bound, so no profile opens;
				// otherwise the uid goes in the "uid" extra.
				if (v.getTag() != null) {
					intent = new Intent(context, MemberInfoActivity.class);
					intent.putExtra("uid", (Integer) v.getTag());
					context.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	private void joinRoom(String liveId) {
		// Each join builds a new JoinRoomCallback holding this adapter, whose context it uses to
		// start the next activity.
		LiveApi.getInstance().joinLiveRoom(context, liveId, new JoinRoomCallback(this, context));
	}

}
