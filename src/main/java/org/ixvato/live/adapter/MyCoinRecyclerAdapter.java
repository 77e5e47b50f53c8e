/*
 * Lists coin packages in a RecyclerView, each row showing a coin amount and a price, and reports
 * taps through an optional onItemClickListener. onBindViewHolder stores the row's position as the
 * tag of its clickable layout, and onClick reads it back.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.Coin;

public class MyCoinRecyclerAdapter extends RecyclerView.Adapter<MyCoinRecyclerAdapter.MyCoinViewHolder> implements View.OnClickListener {
    private List<Coin> list;
    private Context context;

    public MyCoinRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row; until this is called the adapter reports
     * zero items.
     */
    public void setList(List<Coin> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyCoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyCoinViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mycoin, parent, false));
    }

    @Override
    public void onBindViewHolder(MyCoinViewHolder holder, int position) {
        // The last row swaps viewspace for viewspace1; with 3 coins, only position 2 shows
        // viewspace1.
        if (position == list.size() - 1) {
            holder.viewspace.setVisibility(View.GONE);
            holder.viewspace1.setVisibility(View.VISIBLE);
        } else {
            holder.viewspace.setVisibility(View.VISIBLE);
            holder.viewspace1.setVisibility(View.GONE);
        }
        holder.tvCoin.setText(getItem(position).getCoinnum() + "");
        // The money amount is divided by 100 before the 元 suffix is appended.
        holder.tvPrice.setText(getItem(position).getMoneynum() / 100 + "元");
        // Rebound every time, since holders are reused across positions.
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public Coin getItem(int position) {
        return list.get(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout:
                if (listener != null) {
                    // The tag is the Integer set in onBindViewHolder, so toString followed by
                    // parseInt gives back the same position. With no listener set, taps do
                    // nothing.
                    listener.itemClick(Integer.parseInt(v.getTag().toString()));
                }
                break;
        }
    }

    class MyCoinViewHolder extends RecyclerView.ViewHolder {
        TextView tvCoin;
        TextView tvPrice;
        View viewspace;
        View viewspace1;
        LinearLayout layout;

        public MyCoinViewHolder(View convertView) {
            super(convertView);
            layout = convertView.findViewById(R.id.layout);
            tvCoin = convertView.findViewById(R.id.tv_coin_item);
            tvPrice = convertView.findViewById(R.id.tv_price_item);

            viewspace = convertView.findViewById(R.id.viewspace);
            viewspace1 = convertView.findViewById(R.id.viewspace1);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which can be passed to getItem.
     */
    public interface onItemClickListener {
        void itemClick(int position);
    }

    private onItemClickListener listener;

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }
}
