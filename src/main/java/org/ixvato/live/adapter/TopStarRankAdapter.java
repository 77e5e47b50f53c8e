/*
 * Binds a list of TopStartRankModel entries into item_top_rank_listview rows, each showing an
 * avatar, nickname, rank number, auth badge and a bean count prefixed by a bean icon. The
 * constructor prepares that icon once, and setList replaces the list and refreshes. getView
 * inflates or reuses a row, keeps its view lookups in a ViewHolder tag, and binds the entry
 * through initViewData using the shared viewHolder field.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.TopStartRankModel;
import org.ixvato.live.util.UserAvatarUtil;

public class TopStarRankAdapter extends BaseAdapter {
	private List<TopStartRankModel> list;
	private ViewHolder viewHolder;
	/**
	 * Avatars are drawn rounded with radius 90; no caching flags are set, so the builder defaults
	 * apply.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(90))
	.build();
	private Context context;
	private Drawable drawable;
	public TopStarRankAdapter(Context context) {
		this.context = context;
		// One bean icon instance is loaded here and shared by the count text of every row.
		drawable = context.getResources().getDrawable(R.drawable.ic_mbean);
		// setCompoundDrawables draws the drawable within the bounds already set on it, so they are
		// fixed to its minimum size here; without bounds the icon would have no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}
	public void setList(List<TopStartRankModel> list) {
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,  R.layout.item_top_rank_listview, null);
			viewHolder.headImageView = convertView.findViewById(R.id.headImage);
			viewHolder.nickNameTextView = convertView.findViewById(R.id.nickName);
			viewHolder.rankNumTextView = convertView.findViewById(R.id.rankNum);
			viewHolder.rankTextView = convertView.findViewById(R.id.rank);
			viewHolder.spaceview = convertView.findViewById(R.id.item_rank_spaceview);
			viewHolder.auth_img = convertView.findViewById(R.id.auth_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The spacer is hidden only on the last row. For example, with 3 entries, position 2 hides
		// it while positions 0 and 1 show it.
		if(position == list.size()-1){
			viewHolder.spaceview.setVisibility(View.GONE);
		}else{
			viewHolder.spaceview.setVisibility(View.VISIBLE);
		}
		initViewData(list.get(position));
		return convertView;
	}

	/**
	 * A null entry leaves the row unchanged; otherwise the bean count is shown with the shared
	 * icon to its left.
	 */
	private void initViewData(TopStartRankModel model) {
		if(model != null){
			if (model.getUserinfo().isAuth()) {
				viewHolder.auth_img.setVisibility(View.VISIBLE);
			}else {
				viewHolder.auth_img.setVisibility(View.GONE);
			}
			viewHolder.nickNameTextView.setText(model.getUserinfo().getNickname());
			viewHolder.rankTextView.setText(model.getRanknum()+"");
			viewHolder.rankNumTextView.setText(model.getBeannumcount()+"");
			viewHolder.rankNumTextView.setCompoundDrawables(drawable , null, null, null);
			ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(model.getUserinfo().getUid(), model.getUserinfo().getAvatartime(), "/130"), viewHolder.headImageView,
						option);
		}
	}
	private class ViewHolder {
		ImageView headImageView;
		TextView nickNameTextView,rankTextView,rankNumTextView;
		View spaceview;
		ImageView auth_img;
	}
}
