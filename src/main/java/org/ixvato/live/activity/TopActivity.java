/*
 * Hosts one TopListUI view inside the top_content frame and changes its rank type when the radio
 * group selection changes. The view is built once in onCreate, and only its type changes
 * afterwards.
 */
package org.ixvato.live.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.ui.TopListUI;

/**
 * Rank lists: TopListUI under a star/rich switch.
 */
public class TopActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TopListUI topListUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        topListUI = new TopListUI(this);
        ((FrameLayout) findViewById(R.id.top_content)).addView(topListUI);
        ((RadioGroup) findViewById(R.id.top_type_group)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 0 is the star list, 1 the rich list.
        topListUI.setRankType(checkedId == R.id.top_rich ? 1 : 0);
    }
}
