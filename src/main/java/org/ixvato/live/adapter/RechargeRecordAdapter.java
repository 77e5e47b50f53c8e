/*
 * Shows recharge records, one row per CoinBuyListinfo, with time, added coin amount and whether
 * the payment has been credited. The list stays null until setList supplies it, so getCount
 * reports 0 and no rows are built before then. setList swaps in the new list reference and
 * redraws.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.CoinBuyListinfo;
import org.ixvato.live.helper.DrawableUtils;

/**
 * 充值记录
 */
public class RechargeRecordAdapter extends BaseAdapter {


    private Context context;
    private List<CoinBuyListinfo> list;
    /**
     * Holder of the row being bound, set in getView and read by initViewData.
     */
    private ViewHolder viewHolder;

    public RechargeRecordAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the list directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_receargerecord, null);
            viewHolder = new ViewHolder(convertView);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider spacer is hidden on the last row only.
        if (position == list.size() - 1) {
            viewHolder.viewspace.setVisibility(View.GONE);
        } else {
            viewHolder.viewspace.setVisibility(View.VISIBLE);
        }
        initViewData(list.get(position));
        return convertView;
    }

    private void initViewData(CoinBuyListinfo info) {

        viewHolder.timeTV.setText(info.getAddtime());
        // The amount gets a leading plus, so 50 is shown as +50.
        viewHolder.coinTV.setText("+" + info.getCoinnum());

        // Status "1" means credited (已到账): selected state and no icon; any other value shows 未到账
        // (not credited) with the not_account icon on the left.
        if (info.getStatus().equals("1")) {
            viewHolder.statusTV.setText("已到账");
            viewHolder.statusTV.setSelected(true);
            viewHolder.statusTV.setCompoundDrawables(null, null, null, null);

        } else {
            viewHolder.statusTV.setSelected(false);
            viewHolder.statusTV.setText("未到账");
            viewHolder.statusTV.setCompoundDrawables(DrawableUtils.getDrawable(context, R.drawable.not_account), null, null, null);

        }

    }


    private class ViewHolder {
        View viewspace;
        TextView statusTV;
        TextView coinTV;
        TextView timeTV;

        public ViewHolder(View convertView) {
            viewspace = convertView.findViewById(R.id.viewspace);
            statusTV = convertView.findViewById(R.id.status);
            coinTV = convertView.findViewById(R.id.coin_tv);
            timeTV = convertView.findViewById(R.id.time_tv);
            convertView.setTag(this);
        }

    }

    public void setList(List<CoinBuyListinfo> data) {
        this.list = data;
        notifyDataSetChanged();
    }
}
