/*
 * Lists users either as a fans/follow list or as a blacklist, switched by isBlackList, and lets
 * each row's button follow, unfollow or unblock the user. Data arrives through setListFansOrFollow
 * or setListBlack, which replace or append to the list and redraw. getView fills the shared
 * viewHolder field and then calls setViewData and setListener, which read that field, so they
 * depend on being called right after it is assigned. A tap on the button reaches onClick with the
 * row's TutuUsers as tag. Unblocking calls the server directly, following calls addFollow, and
 * unfollowing goes through an OkCancleDialog whose onClickOK(TutuUsers) callback sends delFollow.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.Constant;
import org.ixvato.live.dialog.OkCancleDialog;
import org.ixvato.live.http.QGHttpHandler;
import org.ixvato.live.http.QGHttpRequest;
import org.ixvato.live.model.BlackUserList;
import org.ixvato.live.model.MemberEntity;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.util.ImageLoaderUtil;
import org.ixvato.live.util.UserAvatarUtil;

public class PublicListAdapter extends BaseAdapter implements View.OnClickListener,OkCancleDialog.OkCancleDialogInterface{

	private Context context;
	private List<TutuUsers> list = new ArrayList<TutuUsers>();
	/**
	 * Holder of the row currently being bound; the helper methods write through it instead of
	 * taking it as a parameter.
	 */
	private ViewHolder viewHolder;
	/**
	 * Chooses the row mode: true shows a remove button, false shows follow state.
	 */
	private boolean isBlackList= false;
	/**
	 * Broadcast with action INTENT_UPDATE_USERINFO after a follow change succeeds; built in
	 * changeFollowMethod and reused by onClickOK.
	 */
	private Intent intent;

	private DisplayImageOptions levelOptions;
	private DisplayImageOptions options;

	public PublicListAdapter(Context context,ArrayList<TutuUsers> m){
		this.context = context;
		// Holds the caller's list by reference, so later clear and add calls in this adapter also
		// change the caller's list.
		this.list = m;
		levelOptions= ImageLoaderUtil.getLevelOptions();
		// Avatar options: rounded with radius 90, always cached on disk, cached in memory only
		// when is_max_version is set.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(MyApplication.getInstance().is_max_version)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(90))
				.build();// 构建完成
	}    
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_friends_listview, null);
			viewHolder = new ViewHolder(convertView);
		} else {       

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The spacer below a row is hidden only on the last row.
		if(position==list.size()-1){
			viewHolder.search_spaceview.setVisibility(View.GONE);
		}else{
			viewHolder.search_spaceview.setVisibility(View.VISIBLE);
		}


		// A null entry skips binding and listener setup, so the view keeps whatever it showed
		// before.
		if (list.get(position) != null) {

			setViewData(list.get(position));
			setListener();
		}



		return convertView;
	}

	private void setListener() {
		viewHolder.follow_linearLayout.setOnClickListener(this);
	}

	private void setViewData(TutuUsers info) {

		// In blacklist mode the status icon is hidden and the button text becomes 移除 (remove).
		if(isBlackList){
			viewHolder.follow_status_img.setVisibility(View.GONE);
			viewHolder.textView_guanzhu.setText(("移除"));

		}else {

			// Relation 2 shows the followed icon, 3 the mutual-follow icon, and any other value
			// the plain follow icon.
			if (info.getRelation() == 2) {
				viewHolder.follow_status_img.setImageResource(R.drawable.ic_followed);
				viewHolder.follow_status_img.setVisibility(View.VISIBLE);
			} else if (info.getRelation() == 3) {
				viewHolder.follow_status_img.setImageResource(R.drawable.ic_follow_both);
				viewHolder.follow_status_img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.follow_status_img.setImageResource(R.drawable.ic_follow);
				viewHolder.follow_status_img.setVisibility(View.VISIBLE);
			}
			viewHolder.textView_guanzhu.setText("关注");
		}
		setPublicViewData(info);

	}
	private void setPublicViewData(TutuUsers info){


		if (info.isAuth()) {
			viewHolder.auth_img.setVisibility(View.VISIBLE);
		} else {
			viewHolder.auth_img.setVisibility(View.GONE);
		}

		// The button carries the whole user object so onClick can act on it.
		viewHolder.follow_linearLayout.setTag(info);
		// A rich level of 0 hides the level icon; any other value loads its icon URL from
		// UserAvatarUtil.
		if (info.getRichlevel() != 0) {
			viewHolder.level_img.setVisibility(View.VISIBLE);
			String level_url = UserAvatarUtil.getRichLevelIcon(info.getRichlevel());
			ImageLoader.getInstance().displayImage(level_url, viewHolder.level_img, levelOptions);
		} else {
			viewHolder.level_img.setVisibility(View.GONE);
		}

		viewHolder.textView_nickName.setText(info.getNickname());
		viewHolder.friends_list_desc.setText(info.getSign());
		ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(info.getUid(),info.getAvatartime(), "/130"), viewHolder.iamgeVeiw_head, options);



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			// Only the follow button (id linear) has this adapter as click listener.
			case R.id.linear://关注/移除用户

				TutuUsers info=(TutuUsers)v.getTag();

				if (isBlackList){
					//从黑名单移除
					removeUserFromBlackList(info);
				}else {
					changeFollowMethod(info);
				}
				break;
		}

	}
	private void removeUserFromBlackList(final TutuUsers info){

		// The uid is sent as a string; on success the same object is removed from the list, the
		// view is redrawn and system info is resynced with argument 1.
		QGHttpRequest.getInstance().deleteBlackListInfo(context, info.getUid() + "", new QGHttpHandler<BlackUserList>(context) {
			@Override
			public void onGetDataSuccess(BlackUserList data) {

				list.remove(info);
				notifyDataSetChanged();
				MyApplication.getInstance().syncSysInfo(1);
			}
		});
	}
	private void changeFollowMethod(final TutuUsers info){
		if (info == null || info == null) {
			return;
		}
		// A fresh intent is made on every call, and onClickOK later broadcasts this field, so the
		// dialog path relies on this having run first.
		intent = new Intent();
		intent.setAction(Constant.INTENT_UPDATE_USERINFO);
		// Users already followed (relation 2 or 3) need confirmation before unfollowing; anyone
		// else is followed at once.
		if (info.getRelation() == 2
				||info.getRelation()==3) {

			OkCancleDialog dialog = new OkCancleDialog(context);
			dialog.showDialog("确定取消关注");
			dialog.setListener(this,info);

		} else {
			QGHttpRequest.getInstance().addFollow(context, info.getUid(), new QGHttpHandler<Integer>(context) {
				@Override
				public void onGetDataSuccess(Integer data) {
					// Only a resulting relation of 2 or 3 counts as success: relation is updated,
					// the local follow count rises by one and the update is broadcast.
					if (data == 2 || data == 3) {
						info.setRelation(data);
						notifyDataSetChanged();
						MyApplication.getInstance().getUserinfo().setFollownum(MyApplication.getInstance().getUserinfo().getFollownum() + 1);
						context.sendBroadcast(intent);
					}
				}
			});
		}
	}

	/**
	 * isAdd false replaces the contents, true appends; only each entry's userinfo is kept.
	 */
	public void setListFansOrFollow(boolean isAdd,MemberEntity info) {
		if (!isAdd) {
			list.clear();
		}
		for (int i = 0; i < info.getList().size(); i++) {
			list.add(info.getList().get(i).getUserinfo());
		}
		notifyDataSetChanged();
	}

	public void setListBlack(boolean isAdd,BlackUserList l,boolean isBlackList) {
		if (!isAdd) {
			list.clear();
		}
		// The mode flag follows the caller on each call, so the same adapter can switch to or from
		// blacklist display.
		if(this.isBlackList!=isBlackList){
			this.isBlackList=isBlackList;
		}
		for (int i = 0; i < l.getBlackuserlist().size(); i++) {
			list.add(l.getBlackuserlist().get(i).getUserinfo());
		}
		notifyDataSetChanged();
	}


	private class ViewHolder {
		LinearLayout content_layout;//内容布局
		FrameLayout friends_headimg_layout;
		LinearLayout follow_linearLayout;
		ImageView iamgeVeiw_head,auth_img;
		ImageView level_img;
		ImageView follow_status_img;
		TextView textView_nickName;
		TextView textView_guanzhu;
		TextView friends_list_desc;
		View search_spaceview;

		public ViewHolder(View convertView) {
			textView_nickName = (TextView) convertView.findViewById(R.id.friends_list_nickName);
			textView_guanzhu = (TextView) convertView.findViewById(R.id.friends_list_guanzhu_textview);
			iamgeVeiw_head= (ImageView) convertView.findViewById(R.id.friends_list_headImg);
			auth_img=(ImageView) convertView.findViewById(R.id.auth_img);
			follow_linearLayout=(LinearLayout)convertView.findViewById(R.id.linear);
			friends_headimg_layout=(FrameLayout) convertView.findViewById(R.id.friends_headimg_layout);
			friends_list_desc=(TextView) convertView.findViewById(R.id.friends_list_desc);
			content_layout=(LinearLayout) convertView.findViewById(R.id.content_layout);
			search_spaceview=convertView.findViewById(R.id.search_spaceview);
			level_img = (ImageView) convertView.findViewById(R.id.level_img);
			follow_status_img=(ImageView)convertView.findViewById(R.id.follow_status_img);
			convertView.setTag(this);
		}
	}
	@Override
	public void onClickOK() {

	}

	/**
	 * Called from the confirmation dialog with the user given to setListener; a result of 0 or 1
	 * counts as unfollowed, lowers the follow count by one and broadcasts the intent built in
	 * changeFollowMethod.
	 */
	@Override
	public void onClickOK(final TutuUsers info) {
		QGHttpRequest.getInstance().delFollow(context, info.getUid(), new QGHttpHandler<Integer>(context) {
			@Override
			public void onGetDataSuccess(Integer data) throws JSONException {
				if (data == 0 || data == 1) {
					info.setRelation(data);
					notifyDataSetChanged();
					MyApplication.getInstance().getUserinfo()
							.setFollownum(MyApplication.getInstance().getUserinfo().getFollownum() - 1);
					context.sendBroadcast(intent);
				}
			}
		});

	}

	@Override
	public void onClickCancle() {

	}
}
