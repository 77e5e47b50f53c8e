/*
 * Supplies rows for a ranking ListView. setRankList replaces the list and the rank type and then
 * redraws the list. getView either inflates a row or reuses one, taking its RankViewHolder from
 * the view tag, and stores that holder in currentHolder before bindRankItem fills it. The top
 * three positions show badge images, and later positions show the numeric rank. Type 0 shows a
 * bean count with an icon; any other type shows a coin count and the rich-level icon. onClick
 * opens MemberInfoActivity for a row whose clicked view carries a TopStartRankModel tag.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import org.ixvato.live.helper.DrawableUtils;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.TopStartRankModel;

public class RankAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * The code only distinguishes 0 from any other value.
     */
    private int rankType = 0;// 0:星豆排行榜，1:土豪榜。
    private List<TopStartRankModel> rankList;
    private Context context;

    /**
     * Holder of the row being bound; getView must set it before calling bindRankItem, which reads
     * only this field.
     */
    private RankViewHolder currentHolder;

    /**
     * Rounded displayer with radius 90, used for avatars.
     */
    private DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(90))
            .build();

    /**
     * Plain displayer used for rich-level icons.
     */
    private DisplayImageOptions squareOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().memoryCacheEnabled)
            .cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public RankAdapter(Context context) {
        this.context = context;
    }

    public int getRankCount(){
        // A null list counts as zero rows.
        return rankList == null ? 0 : rankList.size();
    }

    /**
     * Raw list: its elements must be TopStartRankModel, or bindRankItem fails when it reads them.
     */
    public void setRankList(int rankType, List rankList) {
        this.rankType = rankType;
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getRankCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; positions outside the list are not checked.
        return rankList == null  ? null :rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 榜中排行
     */
    private void bindRankItem(int position) {

        TopStartRankModel rankModel = rankList.get(position);

        // Positions 0–2 get the first, second and third badge images; position 3 onward shows
        // rankNumber instead. Both views are toggled in every branch because recycled rows keep
        // their old visibility.
        if (position == 0){
            currentHolder.rankBadge.setVisibility(View.VISIBLE);
            currentHolder.rankNumber.setVisibility(View.GONE);

            currentHolder.rankBadge.setImageResource(R.drawable.ic_top_1);
        }else if ( position == 1){
            currentHolder.rankNumber.setVisibility(View.GONE);
            currentHolder.rankBadge.setVisibility(View.VISIBLE);

            currentHolder.rankBadge.setImageResource(R.drawable.ic_top_2);

        }else if (position == 2){
            currentHolder.rankNumber.setVisibility(View.GONE);
            currentHolder.rankBadge.setVisibility(View.VISIBLE);
            currentHolder.rankBadge.setImageResource(R.drawable.ic_top_3);

        }else {//4以下排名显示排名位数
            currentHolder.rankNumber.setVisibility(View.VISIBLE);
            currentHolder.rankBadge.setVisibility(View.GONE);
        }

        // The remaining fields are set only when both the model and its user info are present.
        if (rankModel != null && rankModel.getUserinfo() != null) {
            if (rankModel.getUserinfo().isAuth()){
                currentHolder.authBadge.setVisibility(View.VISIBLE);
            }else {
                currentHolder.authBadge.setVisibility(View.GONE);
            }

            currentHolder.nickName.setText(rankModel.getUserinfo().getNickname());
            // The number shown comes from the model's ranknum, not from the list position.
            currentHolder.rankNumber.setText("" + rankModel.getRanknum());

            //加载头像
            ImageLoader.getInstance().displayImage(ImageUrls.buildAvatarUrl(
                    rankModel.getUserinfo().getUid(), rankModel.getUserinfo().getAvatartime(), "/130"
            ), currentHolder.avatar, circleOptions);

            //加载星豆／金豆数和其他
            if (rankType == 0) {
                currentHolder.beanCount.setText("" + rankModel.getBeannumcount());
                Drawable starDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_mbean);
                currentHolder.beanCount.setCompoundDrawables(starDrawable, null, null, null);
            }else {
               // A rich level of 0 hides the badge; any other value loads the icon for that level.
               if (rankModel.getUserinfo().getRichlevel() != 0){
                   currentHolder.levelBadge.setVisibility(View.VISIBLE);
                   String levelUrl = ImageUrls.getRichLevelIconUrl(rankModel.getUserinfo().getRichlevel());
                   ImageLoader.getInstance().displayImage(levelUrl, currentHolder.levelBadge,squareOptions);
               } else {
                   currentHolder.levelBadge.setVisibility(View.GONE);
               }

                currentHolder.beanCount.setText("" + rankModel.getCoinnumcount());
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; the holder's constructor stores itself as the view tag,
            // which the reuse branch below reads back.
            convertView = View.inflate(context, R.layout.item_top_rank_listview, null);
            currentHolder = new RankViewHolder(convertView);
        } else {
            currentHolder = (RankViewHolder) convertView.getTag();
        }

        // Example: with 10 rows, only position 9 hides the spacer. The spacer is set in both
        // branches because rows are reused.
        if (position == this.getCount() - 1){//最后一个subView不显示上下间距
            currentHolder.spaceView.setVisibility(View.GONE);
        }else {
            currentHolder.spaceView.setVisibility(View.VISIBLE);
        }

        bindRankItem(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_item_layout_right:
            case R.id.rank_item_layout_left:
                // A null tag is ignored; a non-null tag must be a TopStartRankModel, whose user's
                // uid becomes the "uid" extra.
                if (v.getTag() != null) {
                    TopStartRankModel rankModel = (TopStartRankModel) v.getTag();
                    Intent memInfoIntent = new Intent(context, MemberInfoActivity.class);
                    memInfoIntent.putExtra("uid", rankModel.getUserinfo().getUid());
                    context.startActivity(memInfoIntent);
                }
                break;
            default:
                break;
        }

    }

    private class RankViewHolder {
        View spaceView;

        ImageView authBadge;
        ImageView levelBadge;

        ImageView avatar;
        ImageView rankBadge;

        TextView nickName;
        TextView rankNumber;
        TextView beanCount;// 0：星豆 1：金豆；

        View leftLayout;
        View rightLayout;

        /**
         * Setting itself as the view tag is what lets getView reuse the holder for a recycled
         * view.
         */
        public RankViewHolder(View view) {
            avatar = view.findViewById(R.id.headImage);
            nickName = view.findViewById(R.id.nickName);
            beanCount = view.findViewById(R.id.rankNum);
            rankNumber = view.findViewById(R.id.rank);
            spaceView = view.findViewById(R.id.item_rank_spaceview);
            authBadge = view.findViewById(R.id.auth_img);
            levelBadge = view.findViewById(R.id.level);
            rankBadge = view.findViewById(R.id.rankImg);

            leftLayout = view.findViewById(R.id.rank_item_layout_left);
            rightLayout = view.findViewById(R.id.rank_item_layout_right);
            view.setTag(this);
        }
    }
}
