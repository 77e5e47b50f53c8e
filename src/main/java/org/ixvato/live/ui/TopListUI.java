/*
 * Hosts a rank pager with three radio buttons for today, week and all-time ranks, and keeps pager
 * and buttons in sync in both directions. A checked button sets currentItem; a pager page change
 * checks the matching button, which in turn calls onCheckedChanged. refreshRank pushes rankType
 * and currentItem to the pager only when they differ from what it already shows, which stops the
 * two from driving each other in a loop. The first refresh, at construction, is forced.
 */
package org.ixvato.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.ixvato.live.R;
import org.ixvato.live.view.MyRankViewPager;

public class TopListUI extends FrameLayout implements CompoundButton.OnCheckedChangeListener, MyRankViewPager.OnRankPageListener {

    private MyRankViewPager rankPager;
    private RadioButton todayButton;
    private RadioButton weekButton;
    private RadioButton allTopButton;

    private Context context;

    private int rankType = 0;
    private int currentItem = 0;

    public TopListUI(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化所有view
     */
    private void initView() {

        View.inflate(context, R.layout.ui_live_or_rich_top_layout, this);
        bindViews();
        bindListeners();

        refreshRank(true);
    }

    private void refreshRank(boolean force) {
        // For example, the pager moves to page 1, the week button gets checked and currentItem
        // becomes 1. The pager already reports item 1, so no state is pushed back.
        if (force || rankType != rankPager.getRankType() || currentItem != rankPager.getCurrentitem()) {
            rankPager.setRankState(rankType, currentItem);
        }

    }

    private void bindViews() {
        rankPager = (MyRankViewPager) findViewById(R.id.myRank);
        todayButton = (RadioButton) findViewById(R.id.today);
        weekButton = (RadioButton) findViewById(R.id.week);
        allTopButton = (RadioButton) findViewById(R.id.alltop);
    }

    private void bindListeners() {
        allTopButton.setOnCheckedChangeListener(this);
        weekButton.setOnCheckedChangeListener(this);
        todayButton.setOnCheckedChangeListener(this);
        rankPager.setPageChangeListener(this);
    }

    public void setRankType(int rankType) {
        // The new type reaches the pager through refreshRank and keeps the selected page.
        this.rankType = rankType;
        refreshRank(false);
    }

    @Override
    public void onRankPageSelected(int pageIndex) {
        switch (pageIndex) {
            case 0:
                ((RadioGroup) todayButton.getParent()).check(todayButton.getId());
                break;
            case 1:
                ((RadioGroup) weekButton.getParent()).check(weekButton.getId());
                break;
            case 2:
                ((RadioGroup) allTopButton.getParent()).check(allTopButton.getId());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires for the button that loses its check; only the newly checked
        // button updates the state.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.today:
                    currentItem = 0;
                    break;
                case R.id.week:
                    currentItem = 1;
                    break;
                case R.id.alltop:
                    currentItem = 2;
                    break;
            }
            refreshRank(false);
        }
    }
}
