/*
 * Binds a list of TopStartRankModel entries into item_top_rank_listview rows for a ranking list.
 * setList stores the list and a rank type, then triggers a refresh. getView inflates or reuses a
 * row, hides the trailing spacer on the last row, fills the row through initViewData and wires its
 * two click areas through setListener. A rank type of 0 shows bean counts with a bean icon, and
 * any other value shows coin counts plus a rich-level badge. Tapping either click area opens
 * MemberInfoActivity for that entry's uid.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;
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
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.model.TopStartRankModel;
import org.ixvato.live.helper.DrawableUtils;
import org.ixvato.live.util.UserAvatarUtil;

public class TopRankAdapter extends BaseAdapter implements View.OnClickListener {
	// 0 显示豆数  其他 显示金币数和等级
	private int rankType=0;
	private List<TopStartRankModel> starList;
	/**
	 * Holds the row currently being bound. getView sets it, and initViewData and setListener read
	 * it, so both helpers act on whichever row getView last prepared.
	 */
	private ViewHolder viewHolder;
	/**
	 * Avatars are rounded with radius 90 and always disk cached. They are memory cached only when
	 * memoryCacheEnabled is true.
	 */
	private DisplayImageOptions 
	option = new DisplayImageOptions.Builder()
	.cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(90))
	.build();
	/**
	 * Level badges are drawn without rounding but use the same caching rules as the avatar
	 * options.
	 */
	private DisplayImageOptions 
	//等级
	LV_Option  = new DisplayImageOptions.Builder()
	.cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	private Context context;
	public TopRankAdapter(Context context) {
		this.context = context;
	}
	/**
	 * t selects the display mode: 0 for beans, anything else for coins and level. The entries must
	 * be TopStartRankModel, because the binding code reads them as that type.
	 */
	public void setList(int t, List list) {
		rankType = t;
		this.starList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return getListSize();
	}

	@Override
	public Object getItem(int position) {
		// Returns null while no list has been set; otherwise it returns the entry at that
		// position.
		return starList==null?null:starList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row to reuse, so a new row is inflated.
		// The ViewHolder constructor stores itself as the row's tag, which the else branch reads
		// back.
		if(convertView == null){
			convertView = View.inflate(context,  R.layout.item_top_rank_listview, null);
			viewHolder = new ViewHolder(convertView);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the last row hides its spacer. For example, with 5 entries, position 4 hides it and
		// positions 0 to 3 show it. Both branches are needed because a recycled row keeps its
		// previous visibility.
		if(position == getCount()-1){
			viewHolder.spaceview.setVisibility(View.GONE);
		}else{
			viewHolder.spaceview.setVisibility(View.VISIBLE);
		}
		initViewData(position);
		setListener(position);
		return convertView;
	}
	/**
	 * Both click areas are tagged with the entry so onClick can find it without the position.
	 * Re-tagging on every bind keeps recycled rows pointing at their current entry.
	 */
	private void setListener(int position) {
		TopStartRankModel model = starList.get(position);
		viewHolder.rank_item_layoutRight.setTag(model);
		viewHolder.rank_item_layoutLeft.setTag(model);
		viewHolder.rank_item_layoutLeft.setOnClickListener(this);
		viewHolder.rank_item_layoutRight.setOnClickListener(this);
	}
	private void initViewData(int position) {
		TopStartRankModel model = starList.get(position);
		// Positions 0, 1 and 2 show a trophy image and hide the rank number, while every later
		// position shows the number instead. Each branch sets both views because rows are
		// recycled.
		if(position==0){
			viewHolder.rankImg.setVisibility(View.VISIBLE);
			viewHolder.rankTextView.setVisibility(View.GONE);
			viewHolder.rankImg.setImageResource(R.drawable.ic_top_1);
		}else if(position==1){
			viewHolder.rankTextView.setVisibility(View.GONE);
			viewHolder.rankImg.setVisibility(View.VISIBLE);
			viewHolder.rankImg.setImageResource(R.drawable.ic_top_2);
		}else if(position==2){
			viewHolder.rankTextView.setVisibility(View.GONE);
			viewHolder.rankImg.setVisibility(View.VISIBLE);
			viewHolder.rankImg.setImageResource(R.drawable.ic_top_3);
		}else{
			viewHolder.rankTextView.setVisibility(View.VISIBLE);
			viewHolder.rankImg.setVisibility(View.GONE);
		}
			// Nothing below is bound when the entry or its user info is null.
			if(model != null&&model.getUserinfo()!=null){
			
			if (model.getUserinfo().isAuth()) {
				viewHolder.auth_img.setVisibility(View.VISIBLE);
			}else {
				viewHolder.auth_img.setVisibility(View.GONE);
			}
			
			viewHolder.nickNameTextView.setText(model.getUserinfo().getNickname());
			viewHolder.rankTextView.setText(model.getRanknum()+"");
			// UserAvatarUtil builds the avatar URL from the uid, the avatar time and the "/130"
			// suffix, and ImageLoader loads it into the row with the rounded options.
			ImageLoader.getInstance().displayImage(UserAvatarUtil.getAvatarUrl(model.getUserinfo().getUid(), model.getUserinfo().getAvatartime(), "/130"), viewHolder.headImageView,
						option);
			if(rankType==0){
				viewHolder.rankNumTextView.setText(model.getBeannumcount()+"");
				viewHolder.rankNumTextView.setCompoundDrawables(DrawableUtils.getDrawable(context,R.drawable.ic_mbean) , null, null, null);
			}else{
				//判断用户等级
				if (model.getUserinfo().getRichlevel()!=0) {
					viewHolder.levelImg.setVisibility(View.VISIBLE);
					String lv_url= UserAvatarUtil.getRichLevelIcon(model.getUserinfo().getRichlevel());
					ImageLoader.getInstance().displayImage(lv_url, viewHolder.levelImg,LV_Option);
				}else{
					viewHolder.levelImg.setVisibility(View.GONE);
				}
				viewHolder.rankNumTextView.setText(model.getCoinnumcount()+"");
			}
		}
			
	}
	public int getListSize(){
		return starList==null?0:starList.size();
	}
	@Override
	public void onClick(View v) {
		// Only the two row click areas respond; clicks from any other view fall through to the
		// default case.
		switch (v.getId()) {
		case R.id.rank_item_layout_left:
		case R.id.rank_item_layout_right:	
			// A click area with no entry tagged does nothing.
			if(v.getTag()==null) return;
			TopStartRankModel model = (TopStartRankModel) v.getTag();
			context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra("uid", model.getUserinfo().getUid()));
			break;

		default:
			break;
		}
	}
	/**
	 * Looks up a row's child views once per inflated row and attaches itself as that row's tag, so
	 * recycled rows skip the lookups.
	 */
	private class ViewHolder {
		ImageView headImageView;
		TextView nickNameTextView,rankTextView,rankNumTextView;
		ImageView levelImg;
		View spaceview,rank_item_layoutLeft,rank_item_layoutRight;
		ImageView auth_img;
		ImageView rankImg;
		public ViewHolder(View convertView) {
			headImageView = convertView.findViewById(R.id.headImage);
			nickNameTextView = convertView.findViewById(R.id.nickName);
			rankNumTextView = convertView.findViewById(R.id.rankNum);
			rankTextView = convertView.findViewById(R.id.rank);
			spaceview = convertView.findViewById(R.id.item_rank_spaceview);
			auth_img = convertView.findViewById(R.id.auth_img);
			levelImg = convertView.findViewById(R.id.level);
			rankImg = convertView.findViewById(R.id.rankImg);
			rank_item_layoutLeft = convertView.findViewById(R.id.rank_item_layout_left);
			rank_item_layoutRight = convertView.findViewById(R.id.rank_item_layout_right);
			convertView.setTag(this);
		}
	}
}
