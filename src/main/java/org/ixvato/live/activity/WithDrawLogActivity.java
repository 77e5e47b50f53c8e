/*
 * Lists the user's withdrawal records in a RecyclerView and shows totals in a hint line. onCreate
 * wires up the list, the scroll listener and the back button, then calls loadData, which requests
 * the first page and the totals. loadLogs pages by order number: the last loaded record's order_no
 * is the cursor for the next request of 10, and a cursor already requested is not sent twice. The
 * adapter binds each row from the shared logs list and styles its status label by status code.
 */
package org.ixvato.live.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.WithDrawLogEntity;
import org.ixvato.live.network.LiveApi;

public class WithDrawLogActivity extends BaseActivity {
	RecyclerView recyclerView;
	WithDrawLogAdapter adapter;
	LinearLayoutManager layoutManager;
	List<WithDrawLogEntity> logs;
	/**
	 * Created during field initialisation with this activity, before onCreate runs, and attached
	 * to the list in onCreate.
	 */
	RecyclerView.OnScrollListener scrollListener = new WithDrawLogScrollListener(this);
	TextView hintView;
	int lastVisiblePosition;
	boolean hasMore = true;
	private final int pageSize = 10;
	private String requestedCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw_log);
		recyclerView = findViewById(R.id.rv_list);
		hintView = findViewById(R.id.tv_with_hint);
		// logs has to exist before the adapter is attached, because getItemCount and bindLog both
		// read it.
		logs = new ArrayList<WithDrawLogEntity>();
		adapter = new WithDrawLogAdapter();
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(scrollListener);
		findViewById(R.id.iv_back).setOnClickListener(new WithDrawLogBackListener(this));
		loadData();
	}

	private void loadData() {
		loadLogs();
		showHint();
	}

	private void showHint() {
		// Shows zeros until fetchExtractTotal answers, so the hint is filled from the start.
		hintView.setText(String.format(getString(R.string.withdrawlog_hint), 0, 0, 0));
		LiveApi.getInstance().fetchExtractTotal(this, new WithDrawTotalCallback(this, this));
	}

	final void loadLogs() {
		String cursor = null;
		if (logs != null && logs.size() > 0) {
			// For example, after a first page of 10 arrives, the cursor is the tenth record's
			// order_no. It stays equal to requestedCursor until a new page extends logs.
			cursor = logs.get(logs.size() - 1).getOrder_no();
		}
		// 同一页只请求一次：滑动时每次 onScrolled 都会到这里，重复请求会把同一页追加多次
		if (cursor != null && cursor.equals(requestedCursor))
			return;
		// A null cursor is never skipped, so every call made while logs is still empty requests
		// the first page.
		requestedCursor = cursor;
		// pageSize goes to the API as a string, here "10".
		LiveApi.getInstance().fetchMyExtractList(this, cursor, pageSize + "", new WithDrawLogCallback(this, this));
	}

	class WithDrawLogAdapter extends RecyclerView.Adapter<WithDrawLogAdapter.WithDrawLogViewHolder> {

		@Override
		public WithDrawLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return newViewHolder(parent, viewType);
		}

		/**
		 * Rows are inflated with attachToRoot false, because RecyclerView adds each item view to
		 * the parent itself.
		 */
		public WithDrawLogViewHolder newViewHolder(ViewGroup parent, int viewType) {
			return new WithDrawLogViewHolder(LayoutInflater.from(WithDrawLogActivity.this).inflate(R.layout.itme_with_draw_log, parent,
					false));
		}

		@Override
		public void onBindViewHolder(WithDrawLogViewHolder holder, int position) {
			bindLog(holder, position);
		}

		public void bindLog(WithDrawLogViewHolder holder, int position) {
			// Reads straight from the activity's logs, so appended records appear only after the
			// adapter is told the data changed.
			WithDrawLogEntity log = logs.get(position);
			if (log != null) {
				holder.moneyView.setText(log.getMoney());
				holder.dateView.setText(log.getAddtime());
				// Status 0 and 3 both get the withdrawlog_item_check label and style, 1 gets pass,
				// and 2 gets repulse plus the reason. Any other code leaves the status view as the
				// reused holder last had it. getStatus must not be null.
				if (log.getStatus().equals("0")) {
					holder.statusView.setText(getString(R.string.withdrawlog_item_check));
					holder.statusView.setTextColor(getResources().getColor(R.color.color_live_name_yellow));
					holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_check);
					holder.reasonView.setVisibility(View.GONE);
				} else if (log.getStatus().equals("1")) {
					holder.statusView.setText(getString(R.string.withdrawlog_item_pass));
					holder.statusView.setTextColor(getResources().getColor(R.color.separate_color));
					holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_pass);
					holder.reasonView.setVisibility(View.GONE);
				} else if (log.getStatus().equals("2")) {
					holder.statusView.setText(getString(R.string.withdrawlog_item_repulse));
					holder.statusView.setTextColor(getResources().getColor(R.color.live_end_red));
					holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_repulse);
					holder.reasonView.setText(log.getReason());
					// The reason row is shown only for status 2 and hidden for the other handled
					// codes, because holders are reused across positions.
					holder.reasonView.setVisibility(View.VISIBLE);
				} else if (log.getStatus().equals("3")) {
					holder.statusView.setText(getString(R.string.withdrawlog_item_check));
					holder.statusView.setTextColor(getResources().getColor(R.color.color_live_name_yellow));
					holder.statusView.setBackgroundResource(R.drawable.bg_withdraw_log_state_check);
					holder.reasonView.setVisibility(View.GONE);
				}
				// Set for every non-null record, whatever its status.
				holder.alipayView.setText(log.getAlipayuser());
			}
		}

		@Override
		public int getItemCount() {
			return logs.size();
		}

		/**
		 * Caches the five text views of one row, so binding does no view lookups.
		 */
		class WithDrawLogViewHolder extends RecyclerView.ViewHolder {
			TextView moneyView;
			TextView dateView;
			TextView statusView;
			TextView alipayView;
			TextView reasonView;

			public WithDrawLogViewHolder(View itemView) {
				super(itemView);
				moneyView = itemView.findViewById(R.id.tv_money);
				dateView = itemView.findViewById(R.id.tv_date);
				statusView = itemView.findViewById(R.id.tv_status);
				alipayView = itemView.findViewById(R.id.tv_alipayuser);
				reasonView = itemView.findViewById(R.id.tv_reason);
			}
		}
	}
}
