/*
 * Binds a list of TopRichRankModel entries into item_top_rank_listview rows, each showing an
 * avatar, nickname, rank number, coin count, auth badge and rich-level icon. setList replaces the
 * list and refreshes. getView inflates or reuses a row, storing its view lookups in a ViewHolder
 * tag, and then binds the entry through initViewData using the shared viewHolder field. These rows
 * have no click handling.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.TopRichRankModel;
import org.ixvato.live.util.UserAvatarUtil;

public class TopRichRankAdapter extends BaseAdapter {
	private List<TopRichRankModel> list;
	private ViewHolder viewHolder;
	/**
	 * Only the rounded displayer with radius 90 is set; caching is not configured here, so the
	 * builder defaults apply.
	 */
	private DisplayImageOptions 
	option = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(90))
	.build();
	private DisplayImageOptions 
	//等级
	LV_Option  = new DisplayImageOptions.Builder()
	.displayer(new SimpleBitmapDisplayer())
	.build();
	private Context context;
	public TopRichRankAdapter(Context context) {
		this.context = context;
	}
	public void setList(List<TopRichRankModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a caller that needs an entry must use the list
		// passed to setList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are looked up only when no recycled row is
		// available; the holder is then stored as the row's tag for later reuse.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,  R.layout.item_top_rank_listview, null);
			viewHolder.headImageView = convertView.findViewById(R.id.headImage);
			viewHolder.nickNameTextView = convertView.findViewById(R.id.nickName);
			viewHolder.rankNumTextView = convertView.findViewById(R.id.rankNum);
			viewHolder.rankTextView = convertView.findViewById(R.id.rank);
			viewHolder.spaceview = convertView.findViewById(R.id.item_rank_spaceview);
			viewHolder.auth_img = convertView.findViewById(R.id.auth_img);
			viewHolder.levelImg= convertView.findViewById(R.id.level);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The spacer is hidden only on the last row. This reads the list directly, which works
		// because getView is only reached for positions below getCount, and getCount is 0 while
		// the list is null.
		if(position == list.size()-1){
			viewHolder.spaceview.setVisibility(View.GONE);
		}else{
			viewHolder.spaceview.setVisibility(View.VISIBLE);
		}
		initViewData(list.get(position));
		return convertView;
	}

	/**
	 * A null entry leaves the row as it is. For any other entry the user info is read without a
	 * null check, and the level icon is requested whatever the level.
	 */
	private void initViewData(TopRichRankModel model) {
		if(model != null){
			if (model.getUserinfo().isAuth()) {
				viewHolder.auth_img.setVisibility(View.VISIBLE);
			}else {
				viewHolder.auth_img.setVisibility(View.GONE);
			}
			String lv_url= UserAvatarUtil.getRichLevelIcon(model.getUserinfo().getRichlevel());
			ImageLoader.getInstance().displayImage(lv_url, viewHolder.levelImg,LV_Option);
			viewHolder.nickNameTextView.setText(model.getUserinfo().getNickname());
			viewHolder.rankTextView.setText(model.getRanknum()+"");
			viewHolder.rankNumTextView.setText(model.getCoinnumcount()+"");
			ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(model.getUserinfo().getUid(), model.getUserinfo().getAvatartime(), "/130"), viewHolder.headImageView,
						option);
		}
	}
	private class ViewHolder {
		ImageView headImageView;
		TextView nickNameTextView,rankTextView,rankNumTextView;
		ImageView levelImg;
		View spaceview;
		ImageView auth_img;
	}
}
