/*
 * Searches users by keyword and lists the matches in an XListView with pull-to-refresh. A search
 * sends the keyword with pageFlag, which is empty for the first page and otherwise the listflag of
 * the last result. The search button and refresh both reset pageFlag before searching, and results
 * come back through SearchResultCallback. Tapping a result opens MemberInfoActivity with that
 * user's uid.
 */
package org.ixvato.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.adapter.SearchFriendsAdapter;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.model.SearchFriendsListModle;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.view.xlistview.XListView;

public class SearchActivity extends BaseActivity implements View.OnClickListener,  AdapterView.OnItemClickListener, XListView.XListViewListener {
    XListView resultList;

    private EditText searchEdit;
    private TextView searchButton;
    SearchFriendsAdapter resultAdapter;
    List<SearchFriendsListModle> friends;
    TextView emptyHint;
    /**
     * Paging cursor: "" asks for the first page, and onLoadMore sets it to the last result's
     * listflag.
     */
    String pageFlag = "";

    private void initViews() {
        emptyHint = findViewById(R.id.no_friend);
        searchEdit = findViewById(R.id.search_edit);
        searchButton = findViewById(R.id.search_img);
        resultList = findViewById(R.id.listview);
        // Built with friends while it is still null, before any search has run.
        resultAdapter = new SearchFriendsAdapter(friends, this);
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(true);
        resultList.setXListViewListener(this);
        resultList.setAdapter(resultAdapter);
    }


    private void searchFriends() {
        String searchKey = searchEdit.getText().toString();
        // Only an empty key is rejected with a toast; whitespace is sent as typed.
        if (searchKey != null && !searchKey.equals("")) {
            LiveApi.getInstance().searchUsers(this, searchKey, pageFlag, new SearchResultCallback(this,this));
        } else {
            Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        pageFlag = "";
        searchFriends();
    }

    @Override
    public void onLoadMore() {
        // With no results there is no cursor, so this only stops the load-more footer.
        if (friends != null && friends.size() > 0) {
            pageFlag = friends.get(friends.size() - 1).getListflag();
            searchFriends();
        } else {
            resultList.stopLoadMore();
        }
    }

    private void initListeners() {
        searchButton.setOnClickListener(this);
        findViewById(R.id.returnhome).setOnClickListener(this);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnhome:
                finish();
                break;
            case R.id.search_img:
                // Clears old results and resets the cursor so the new keyword starts from its
                // first page.
                if (friends != null && friends.size() != 0) {
                    friends.clear();
                }
                pageFlag = "";
                searchFriends();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        initViews();
        initListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the list view rather than indexing friends; a null item or one
        // without user info does nothing.
        SearchFriendsListModle item = (SearchFriendsListModle) resultList.getItemAtPosition(position);
        if (item != null && item.getUserinfo() != null)
            launchActivity(new Intent(SearchActivity.this, MemberInfoActivity.class).putExtra("uid", item.getUserinfo().getUid()));
    }
}
