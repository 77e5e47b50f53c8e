/*
 * Shows a titled list of members chosen by the intent's type extra: 0 loads a user's presents, 1
 * their follow list and 2 their fans. Any other value, including a missing extra read as -1, only
 * shows an error toast. The uid extra, which defaults to 0, selects whose list is fetched, and
 * each LiveApi callback receives this activity to fill the list. Tapping a row opens
 * MemberInfoActivity for that row.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.ixvato.live.R;
import org.ixvato.live.adapter.MemberListAdapter;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.MemberInfo;

public class ShowListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int userId;
    ListView listView;
    MemberListAdapter adapter;

    /**
     * initViews must run first, because the adapter is built around listView.
     */
    private void initData() {
        initViews();
        userId = getIntent().getIntExtra("uid", 0);
        DisplayImageOptions options = ImageOptions.getAvatarOptions();
        adapter = new MemberListAdapter(this, listView, options);
        switch (getIntent().getIntExtra("type", -1)) {
            case 0: {
                loadPresentList();
                break;
            }
            case 1: {
                loadFollowList();
                break;
            }
            case 2: {
                loadFansList();
                break;
            }
            default: {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadPresentList() {
        LiveApi.getInstance().fetchUserInfoWithPresents(this, userId, new ShowListPresentCallback(ShowListActivity.this, this));
    }

    private void loadFollowList() {
        // Follow and fans lists are both requested with an empty string as the third argument.
        LiveApi.getInstance().fetchFollowList(this, userId, "", new ShowListFollowCallback(ShowListActivity.this, this));
    }

    private void loadFansList() {
        LiveApi.getInstance().fetchFansList(this, userId, "", new ShowListFansCallback(ShowListActivity.this, this));
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        listView = findViewById(R.id.mListView);
        listView.setOnItemClickListener(this);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item must be a MemberInfo. It is sent to MemberInfoActivity under the memberInfo
        // extra.
        MemberInfo item = (MemberInfo) parent.getItemAtPosition(position);
        startActivity(new Intent(ShowListActivity.this, MemberInfoActivity.class).putExtra("memberInfo", item));
    }
}
