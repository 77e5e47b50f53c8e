/*
 * Fills one gift grid page with exactly eight square cells: real gifts take the first cells and
 * blank views pad the rest. PresentPagerAdapter fills its list through getPresents and sets the
 * click listener. Each gift cell carries its PresentEntity as a keyed tag for that listener and
 * shows a marker when the entity is selected.
 */
package org.ixvato.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.PresentEntity;

import utils.DensityUtil;

public class PresentAdapter extends RecyclerView.Adapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<PresentEntity> presents = new ArrayList<>();
    private View.OnClickListener clickListener = null;
    /**
     * Memory caching follows the application's flag; disc caching and resetting the view before
     * loading are always on.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().memoryCacheEnabled).cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true).build();

    @Override
    public int getItemCount() {
        // Fixed at eight cells regardless of how many gifts the page holds.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a gift, type 2 a padding cell: with three gifts, positions 3 to 7 are type 2.
        return position < presents.size() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createPresentHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindPresent((PresentViewHolder) holder, i);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void bindPresent(PresentViewHolder holder, int pos) {
        // Padding cells are left untouched, since their holder has no child views.
        if (getItemViewType(pos) == 1) {
            PresentEntity entity = presents.get(pos);
            holder.nameText.setText(entity.getShowname());
            holder.coinText.setText(Integer.toString(entity.getCoinnum()));
            String img = ImageUrls.getGiftPicUrl(entity.getPicname());
            imageLoader.displayImage(img, holder.image, displayOptions);
            holder.itemView.setOnClickListener(clickListener);
            // Keyed by the item_present layout id; PresentClickListener reads the entity back with
            // the same key.
            holder.itemView.setTag(R.layout.item_present, entity);

            if( entity.isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    public PresentViewHolder createPresentHolder(ViewGroup viewGroup, int type) {
        View v;
        ViewGroup.LayoutParams params;
        // Each cell is a quarter of the screen wide and as tall as it is wide, so a 1080-pixel
        // screen gives 270 by 270 cells in the four-column grid.
        int w = DensityUtil.getInstance(viewGroup.getContext()).getScreenWidth() / 4;
        params = new ViewGroup.LayoutParams(w, w);
        if (type == 1) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_present, viewGroup, false);
        } else {
            v = new View(viewGroup.getContext());
        }
        v.setLayoutParams(params);
        return new PresentViewHolder(v, type);
    }

    public List<PresentEntity> getPresents() {
        return presents;
    }

    /**
     * For type 2 the view fields stay null, which bindPresent never touches.
     */
    static public class PresentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText, coinText;
        ImageView selectedIcon;

        public PresentViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                image = itemView.findViewById(R.id.iv_pic);
                nameText = itemView.findViewById(R.id.tv_show_name);
                coinText = itemView.findViewById(R.id.tv_coin_num);
                selectedIcon = itemView.findViewById(R.id.iv_present_selected);
            }
        }
    }
}
