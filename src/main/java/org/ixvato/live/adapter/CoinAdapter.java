/*
 * Shows coin packages in a RecyclerView, one item_mycoin row per Coin, and reports taps by
 * position to an optional CoinClickListener. setCoins swaps the whole list and refreshes.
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

public class CoinAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<Coin> coins;
    private Context context;
    private CoinClickListener listener;

    public CoinAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, before setCoins runs, counts as empty.
        return coins == null ? 0 : coins.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoinHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoin((CoinViewHolder) holder, position);
    }

    public void setCoins(List<Coin> coins) {
        this.coins = coins;
        notifyDataSetChanged();
    }

    /**
     * The last row swaps the top spacer for a bottom one, adding space below the end of the list;
     * every other row keeps only the top spacer. With three coins, positions 0 and 1 show the top
     * space and position 2 the bottom.
     */
    public void bindCoin(CoinViewHolder holder, int pos) {
        if (pos == coins.size() - 1) {
            holder.spaceTop.setVisibility(View.GONE);
            holder.spaceBottom.setVisibility(View.VISIBLE);
        } else {
            holder.spaceTop.setVisibility(View.VISIBLE);
            holder.spaceBottom.setVisibility(View.GONE);
        }
        holder.coinText.setText(getCoin(pos).getCoinnum() + "");
        // Shows the money amount divided by 100, followed by the yuan sign.
        holder.priceText.setText(getCoin(pos).getMoneynum() / 100 + "元");

        // The position is stored as the tag so onClick can report which coin was tapped.
        holder.layout.setTag(pos);
        holder.layout.setOnClickListener(this);
    }

    public void setOnCoinClickListener(CoinClickListener listener) {
        this.listener = listener;
    }

    public CoinViewHolder createCoinHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mycoin, parent, false);
        return new CoinViewHolder(view);

    }

    public Coin getCoin(int position) {
        return coins.get(position);
    }

    @Override
    public void onClick(View v) {
        // Only the row layout reacts; its tag is parsed back from its string form to the int
        // position.
        switch (v.getId()) {
            case R.id.layout:
                if (listener != null)
                    listener.onCoinClick(Integer.parseInt(v.getTag().toString()));
                break;
        }
    }

    /**
     * Receives the tapped row's position, which indexes the list passed to setCoins.
     */
    public interface CoinClickListener {
        public void onCoinClick(int i);
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView coinText, priceText;
        View spaceTop, spaceBottom;

        public CoinViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            coinText = itemView.findViewById(R.id.tv_coin_item);
            priceText = itemView.findViewById(R.id.tv_price_item);
            spaceTop = itemView.findViewById(R.id.viewspace);
            spaceBottom = itemView.findViewById(R.id.viewspace1);
        }
    }
}
