/*
 * Shows the user's coin purchase records in a RecyclerView with swipe-to-refresh, fetched in pages
 * of 10. loadOrders takes the order number of the last loaded record as the cursor, or an empty
 * string when there is none, which asks for the first page. onStart clears orders before each
 * load, so every return to the screen starts again from the first page. Results come back through
 * RechargeRecordCallback, and the refresh and scroll listeners get this activity as well. Each row
 * shows time, "+" and coin count, and a status that is "1" for arrived and anything else for not
 * arrived.
 */
package org.ixvato.live.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.DrawableUtils;
import org.ixvato.live.model.CoinBuyListinfo;
import org.ixvato.live.network.LiveApi;

/**
 * 充蛋记录
 */

public class RechargeRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private int pageSize = 10;
    /**
     * Paging cursor; an empty string requests the first page.
     */
    private String lastOrderNo = "";
    CoinBuyAdapter adapter;
    /**
     * Null or empty means the next loadOrders starts from the first page.
     */
    List<CoinBuyListinfo> orders;

    SwipeRefreshLayout refreshLayout;

    private void initViews() {
        setToolbarTitle();
        recyclerView = findViewById(R.id.listview);
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new RechargeRecordRefreshListener(this));
        adapter = new CoinBuyAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RechargeRecordScrollListener(this));
    }

    /**
     * Example: if the last loaded record has order_no "A100", the request is for 10 records after
     * "A100"; with orders null, empty, or ending in a record whose number is null, the cursor is
     * "".
     */
    void loadOrders() {
        if (orders != null && orders.size() > 0 && orders.get(orders.size() - 1).getOrder_no() != null) {
            lastOrderNo = orders.get(orders.size() - 1).getOrder_no();
        }else{
            lastOrderNo = "";
        }
        // The page size goes to the API as a string, "10".
        LiveApi.getInstance().fetchMyBuyList(this, lastOrderNo, "" + pageSize,    new RechargeRecordCallback(this,this) );
    }

    class CoinBuyAdapter extends RecyclerView.Adapter<CoinBuyAdapter.CoinBuyViewHolder> {

        private List<CoinBuyListinfo> coins;

        private CoinBuyAdapter() {
        }

        /**
         * Replaces the whole list and redraws every row; no incremental change is reported.
         */
        public void setCoins(List<CoinBuyListinfo> coins) {
            this.coins = coins;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(CoinBuyViewHolder holder, int position) {
            bindItemAt(holder, position);
        }

        public void bindItemAt(CoinBuyViewHolder holder, int position) {

            // The last row hides its bottom spacer. Binding needs a non-null coins list, and
            // getItemCount reports 0 while it is null, so no row is bound then.
            if (position == coins.size() - 1) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }
            bindCoinItem(holder, coins.get(position));
        }

        public CoinBuyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new CoinBuyViewHolder(LayoutInflater.from(RechargeRecordActivity.this).inflate(R.layout.item_receargerecord, parent, false));
        }

        class CoinBuyViewHolder extends RecyclerView.ViewHolder {
            View spaceView;
            TextView coinText;
            TextView timeText;
            TextView statusText;

            public CoinBuyViewHolder(View itemView) {
                super(itemView);
                spaceView = itemView.findViewById(R.id.viewspace);
                statusText = itemView.findViewById(R.id.status);
                coinText = itemView.findViewById(R.id.coin_tv);
                timeText = itemView.findViewById(R.id.time_tv);
            }
        }

        private void bindCoinItem(CoinBuyViewHolder holder, CoinBuyListinfo item) {

            holder.timeText.setText(item.getAddtime());
            holder.coinText.setText("+" + item.getCoinnum());
            // Only the exact string "1" counts as arrived; a null status throws here.
            if (item.getStatus().equals("1")) {
                holder.statusText.setText("已到账");
                holder.statusText.setSelected(true);
                // Rows are recycled, so the icon a not-arrived row set must be cleared again here,
                // and the selected state is set in both branches for the same reason.
                holder.statusText.setCompoundDrawables(null, null, null, null);

            } else {
                holder.statusText.setSelected(false);
                holder.statusText.setText("未到账");
                Drawable drawable = DrawableUtils.getDrawable(RechargeRecordActivity.this, R.drawable.not_account);
                holder.statusText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        @Override
        public int getItemCount() {
            // Null counts as an empty list.
            return coins == null ? 0 : coins.size();
        }

        @Override
        public CoinBuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }


    private void setToolbarTitle() {
        // 标题
        TextView vTvTitle = findViewById(R.id.tv_title);
        vTvTitle.setText(getString(R.string.recharge_record));
    }


    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargerecord_layout);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Drops the old list so loadOrders computes an empty cursor and reloads the first page
        // every time the screen becomes visible.
        orders = null;
        loadOrders();
    }
}
