/*
 * Fills the rows of a follow/follower list from MemberInfo items set through bindData, and lets
 * each row follow or unfollow that user. getView shows the avatar, nickname, signature and wealth
 * level. It then shows either a present count or a follow button whose icon depends on the user's
 * relation code. Tapping the button either calls addFollow at once or opens PopupWindows, whose
 * confirm button calls removeFollow. Both requests write the relation value they return back into
 * the item and call notifyDataSetChanged, so getView redraws the row.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.http.QGHttpHandler;
import org.ixvato.live.http.QGHttpRequest;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.util.UserAvatarUtil;

/**
 * 关注和粉丝的适配器
 * */
public class MemberInfoAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Null until bindData is called, and getCount dereferences it, so bindData must run before the
	 * adapter is attached to a list.
	 */
	private List<MemberInfo> mList;
	private Context mContext;
	private DisplayImageOptions option;
	/**
	 * The view the confirmation popup is shown at; kept as a field because getView's own parent
	 * parameter shadows it.
	 */
	private View parent;

	public MemberInfoAdapter(Context context, View parent,DisplayImageOptions option) {
		this.mContext = context;
		this.option = option;
		this.parent = parent;

	}

	public void bindData(List<MemberInfo> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MemberInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member, null);
			mHolder = new ViewHolder();
			mHolder.iv_user_avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			mHolder.iv_follow_status = (ImageView) convertView.findViewById(R.id.iv_follow_status);
			mHolder.iv_user_level = (ImageView) convertView.findViewById(R.id.iv_user_level);
			mHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			mHolder.tv_user_sign = (TextView) convertView.findViewById(R.id.tv_user_sign);
			mHolder.tv_send_num = (TextView) convertView.findViewById(R.id.tv_send_num);
			mHolder.ll_follow = (LinearLayout) convertView.findViewById(R.id.ll_follow);
			mHolder.ll_income = (LinearLayout) convertView.findViewById(R.id.ll_income);
			// The holder rides on the row view, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 设置信息
		TutuUsers info = getItem(position).getUserinfo();

		ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(info.getUid(), info.getAvatartime(), "/130"), mHolder.iv_user_avatar, option);
		mHolder.tv_nickname.setText(info.getNickname());
		mHolder.tv_user_sign.setText(info.getSign());
		// 财富等级显示
		if (info.getRichlevel() != 0) {
			mHolder.iv_user_level.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(UserAvatarUtil.getRichLevelIcon(info.getRichlevel()), mHolder.iv_user_level);
		} else {
			mHolder.iv_user_level.setVisibility(View.GONE);
		}

		// 关注状态
		if(getItem(position).getPresentcount()!=null){
			mHolder.ll_follow.setVisibility(View.INVISIBLE);
			mHolder.ll_income.setVisibility(View.VISIBLE);
			mHolder.tv_send_num.setText(getItem(position).getPresentcount());
		}else{
			mHolder.ll_income.setVisibility(View.INVISIBLE);
			mHolder.ll_follow.setVisibility(View.VISIBLE);
			// Rows are recycled, so the tag is rewritten on every bind; onClick reads it back as
			// uid, position and relation.
			mHolder.ll_follow.setTag(new int[] { info.getUid(), position,info.getRelation() });
			mHolder.ll_follow.setOnClickListener(this);
			// Relations 0 and 1 share the follow icon, 2 and 3 each get their own icon, and 4
			// hides the button entirely.
			switch (info.getRelation()) {
				case 0:
				case 1:
					mHolder.iv_follow_status.setImageResource(R.drawable.ic_follow);
					break;
				case 2:
					mHolder.iv_follow_status.setImageResource(R.drawable.ic_followed);
					break;
				case 3:
					mHolder.iv_follow_status.setImageResource(R.drawable.ic_follow_both);
					break;
				case 4:
					mHolder.ll_follow.setVisibility(View.GONE);
					break;
			}
		}



		return convertView;
	}

	/**
	 * A tap on a row whose relation is 2 or 3 asks for confirmation through a popup. Any other relation
	 * sends the follow request at once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_follow: {
				// Example: a row bound at position 5 for uid 42 with relation 2 carries {42, 5,
				// 2}, so the tap goes to the popup branch.
				int[] data = (int[]) v.getTag();
				int uid = data[0];
				int pos = data[1];
				int status = data[2];
				if (status != 2 && status != 3) {
					//添加关注
					QGHttpRequest.getInstance().addFollow(mContext, uid, new QGHttpHandler<Integer>(mContext) {
						@Override
						public void onGetDataSuccess(Integer data) {
							//设置更改过的关系
							getItem(pos).getUserinfo().setRelation(data);
							//刷新
							notifyDataSetChanged();
						}
					});
				} else {
					//取消关注
					new PopupWindows(mContext, parent, pos, uid);
                }
			}
				break;


		}
	}

	/** 取消关注的对话框 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The popup shows itself inside the constructor, so creating one is enough. It fills the
		 * screen with its content at the bottom of parent, and it is focusable and touchable
		 * outside so a tap elsewhere can close it.
		 */
		public PopupWindows(Context mContext, View parent, final int pos, final int uid) {

			super(mContext);
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			// Only btn_on_hint sends the unfollow request through removeFollow; btn_unfollow and
			// btn_cancel_hint both just dismiss.
			Button bt1 = (Button) view.findViewById(R.id.btn_unfollow);
			Button bt2 = (Button) view.findViewById(R.id.btn_on_hint);
			Button bt3 = (Button) view.findViewById(R.id.btn_cancel_hint);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The request is sent before dismiss; its result arrives later through the
					// handler in removeFollow.
					removeFollow(pos, uid);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Public so the popup can call it. On success, the item at pos takes the relation value
	 * returned by delFollow and the list redraws.
	 */
	public void removeFollow(final int pos, int uid) {
		QGHttpRequest.getInstance().delFollow(mContext, uid, new QGHttpHandler<Integer>(mContext) {
			@Override
			public void onGetDataSuccess(Integer data) {
				//设置更改过的关系
				getItem(pos).getUserinfo().setRelation(data);
				//刷新
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Per-row cache of the child views, stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView iv_user_avatar;
		ImageView iv_follow_status;
		ImageView iv_user_level;
		TextView tv_nickname;
		TextView tv_user_sign;
		TextView tv_send_num;
		LinearLayout ll_follow;
		LinearLayout ll_income;
	}

}
