/*
 * Shows a list of members with avatar, nickname, signature and wealth level, and on each row
 * either a received-gift count or a follow button. Tapping the button follows straight away
 * through addFollow and FollowRelationCallback, or, when the stored relation already counts as
 * followed, asks in a ConfirmDialog whose confirm goes through FollowConfirmAdapterListener to
 * changeRelation, which calls removeFollow with UnfollowRelationCallback. Both callbacks write the
 * new relation into the member and call notifyDataSetChanged, so getView redraws the button and
 * refreshes its tag.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.MemberInfo;
import org.ixvato.live.model.TutuUsers;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.ui.ConfirmDialog;

public class MemberListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Null until setMembers or setData runs; getCount reads its size without a check, so the list
	 * must be set before the adapter is asked for its count.
	 */
	private List<MemberInfo> members;
	private Context context;
	private DisplayImageOptions options;
	private View parentView;
	
	 public MemberListAdapter(Context context,View parentView,
	            DisplayImageOptions options) {
        this.context = context;
        this.options = options;
        this.parentView = parentView;
    }
	 
	 /**
	  * Shared by getItem, getView and both relation callbacks, which look the member up again by
	  * index when the reply arrives.
	  */
	 public MemberInfo getMember(int position) {
	     return this.members.get(position);
	 }


    /**
     * Reached from FollowConfirmAdapterListener once the dialog is confirmed; the position travels
     * with the request so UnfollowRelationCallback can update that row.
     */
    public void changeRelation(int position, int uid) {
        LiveApi.getInstance().removeFollow(context, uid, new UnfollowRelationCallback(
                this, context, position));
    }

    /**
     * Stores the list without calling notifyDataSetChanged.
     */
    public void setMembers(List<MemberInfo> members){
		this.members = members;
	}
	public void setData(List<MemberInfo> members){ setMembers(members); }
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberRowHolder h = null;
		// Views are looked up once per inflated row and cached in its tag, so recycled rows reuse
		// the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member, null);
			h = new MemberRowHolder();
			h.avatar = convertView.findViewById(R.id.iv_user_avatar);
			h.followIcon =  convertView.findViewById(R.id.iv_follow_status);
			h.levelIcon = convertView.findViewById(R.id.iv_user_level);
			h.nickname = convertView.findViewById(R.id.tv_nickname);
			h.sign =  convertView.findViewById(R.id.tv_user_sign);
			h.sendNum = convertView.findViewById(R.id.tv_send_num);
			h.followLayout = convertView.findViewById(R.id.ll_follow);
			h.incomeLayout = convertView.findViewById(R.id.ll_income);
			convertView.setTag(h);
		} else {
			h = (MemberRowHolder) convertView.getTag();
		}

		MemberInfo mem = getMember(position);
		TutuUsers user = mem.getUserinfo();
		String avatarUrl = ImageUrls.buildAvatarUrl(user.getUid(),
				user.getAvatartime(), "/130");
		ImageLoader.getInstance().displayImage(avatarUrl, h.avatar, options);

        h.nickname.setText(user.getNickname());
        h.sign.setText(user.getSign());

        // 设置财富等级图标
        if (user.getRichlevel() != 0) {
            h.levelIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    ImageUrls.getRichLevelIconUrl(user.getRichlevel()), h.levelIcon);
        } else {
            h.levelIcon.setVisibility(View.GONE);
        }

        // A non-null present count turns the row into a gift row: the follow button is hidden but
        // keeps its space and the count shows instead.
        if (getMember(position).getPresentcount() != null) {
            h.followLayout.setVisibility(View.INVISIBLE);
            h.incomeLayout.setVisibility(View.VISIBLE);
            h.sendNum.setText(getMember(position).getPresentcount());// 设置收到的礼物的个数
        } else {
            h.incomeLayout.setVisibility(View.INVISIBLE);
            h.followLayout.setVisibility(View.VISIBLE);
            // Packs uid, position and relation at bind time; onClick reads them back in that
            // order.
            h.followLayout.setTag(new int[]{user.getUid(), position, user.getRelation()});
            h.followLayout.setOnClickListener(this);
            int relation = user.getRelation();
            // Relations 0 and 1 show the follow icon, 2 the followed icon, 3 the follow-both icon,
            // and 4 hides the button; any other value leaves whatever icon the recycled row had.
            switch (relation) {
                case 0:
                case 1:
                    h.followIcon.setImageResource(R.drawable.ic_follow);
                    break;
                case 2:
                    h.followIcon.setImageResource(R.drawable.ic_followed);
                    break;
                case 3:
                    h.followIcon.setImageResource(R.drawable.ic_follow_both);
                    break;
                case 4:
                    h.followLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

		return convertView;
	}

	class MemberRowHolder {
	    ImageView avatar, followIcon, levelIcon;
	    LinearLayout followLayout, incomeLayout;
		TextView nickname, sign, sendNum;
	}

    /**
     * 根据关注状态来进行关注或取消关注
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ll_follow:
                int[] tag = (int[]) view.getTag();
                int uid = tag[0];
                int position = tag[1];
                // The relation checked is the one captured at bind time. Following needs no
                // confirmation, while the other branch asks first and passes position then uid,
                // the order FollowConfirmAdapterListener reads them in.
                if (!TutuUsers.hasFollow(tag[2])) {
                    LiveApi.getInstance().addFollow(context, uid, new FollowRelationCallback(
                            this, context, position));
                } else {
                    ConfirmDialog dlg = new ConfirmDialog(context);
                    dlg.setArgs(position, uid);
                    dlg.setListener(new FollowConfirmAdapterListener(this));
                    dlg.show();
                }
                break;
        }
    }
}
