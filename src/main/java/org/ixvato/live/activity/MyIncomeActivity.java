/*
 * Lists who sent presents to one user, ranked, with paging driven by the last entry's list flag.
 * onCreate reads the "uid" extra and sets up the swipe layout, adapter and scroll listener, then
 * requests the first page; the fetch hands its result to a MyIncomePresentCallback built with this
 * activity. The inner adapter reads the shared contributeList directly, so that list must exist
 * before the adapter is attached. The OnItemClickListener interface declared here is also used by
 * NowTopContributeActivity's adapter.
 */
package org.ixvato.live.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.helper.ImageOptions;
import org.ixvato.live.helper.ImageUrls;
import org.ixvato.live.model.BaseMccUser;
import org.ixvato.live.model.ContributeTopEntity;
import org.ixvato.live.network.LiveApi;

public class MyIncomeActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;

    RecyclerView recyclerView;
    MyIncomeContributeAdapter adapter;
    LinearLayoutManager layoutManager;
    TextView beanNumText;

    /**
     * Created empty in onCreate and shared with the adapter, which reports its size as the item
     * count.
     */
    List<ContributeTopEntity> contributeList;
    /**
     * Neither this field nor hasMore is read or written in this class itself.
     */
    int lastVisiblePosition;
    boolean hasMore = true;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions levelOptions;

    SwipeRefreshLayout refreshLayout;

    private String userId;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    RecyclerView.OnScrollListener scrollListener = new MyIncomeScrollListener(this);

    private void refreshList(){
        loadContributors();
    }

    final void loadContributors(){
        // An empty list gives a null flag, which asks for the first page; otherwise the last
        // entry's listflag is sent as a string, so a list ending with flag 57 asks for what
        // follows "57".
        final String lastFlag = (contributeList!=null&&contributeList.size()>0)?(contributeList.get(contributeList.size()-1).getListflag()+""):null;

        LiveApi.getInstance().fetchUserPresentList(this, lastFlag, userId, new MyIncomePresentCallback(this, this));
    }

    class MyIncomeContributeAdapter extends RecyclerView.Adapter{

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return contributeList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MyIncomeContributeViewHolder) holder, position);
        }

        public void bindItem(MyIncomeContributeViewHolder viewHolder, int position) {
            final ContributeTopEntity item = contributeList.get(position);
            if (item != null) {
                BaseMccUser topUser = item.getUser();

                // Positions 0 to 2 get medal backgrounds with blank text; later rows show their
                // 1-based rank, so position 3 reads "4". The background is cleared with resource 0
                // because a recycled holder may still carry a medal.
                if (position > 2) {
                    viewHolder.rankText.setText(""+(position+1));
                    viewHolder.rankText.setBackgroundResource(0);
                } else {
                    viewHolder.rankText.setText("");
                    switch (position) {
                        case 0:
                            viewHolder.rankText.setBackgroundResource(R.drawable.ic_top_1);
                            break;
                        case 1:
                            viewHolder.rankText.setBackgroundResource(R.drawable.ic_top_2);
                            break;
                        case 2:
                            viewHolder.rankText.setBackgroundResource(R.drawable.ic_top_3);
                            break;
                    }
                }

                // The avatar URL is built from the user's uid and avatar time with a "/130"
                // suffix.
                String imageUrl = ImageUrls.buildAvatarUrl(topUser.getUid(), topUser.getAvatartime(), "/130");
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.headImage, avatarOptions);
                // Both branches set visibility, since a recycled row may keep the badge from an
                // earlier user.
                if (topUser.isAuth()) {
                    viewHolder.authImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.authImage.setVisibility(View.GONE);
                }

                viewHolder.nickNameText.setText(topUser.getNickname());
                viewHolder.rankNumText.setText(item.getPresentcount() + "");

                int level = topUser.getRichlevel();
                // Cleared first so a recycled row shows no old level icon when the level is 0 or
                // below or no icon URL comes back.
                viewHolder.levelImage.setImageDrawable(null);
                if( level > 0 ){
                    String lvUrl = ImageUrls.getRichLevelIconUrl(level);
                    if( !TextUtils.isEmpty(lvUrl)) {
                        ImageLoader.getInstance().displayImage(lvUrl, viewHolder.levelImage, levelOptions);
                    }
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            itemClickListener = listener;
        }


        public MyIncomeContributeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The listener is captured when the holder is made, so setOnItemClickListener must run
            // before the adapter creates rows; onCreate sets it before setAdapter.
            return new MyIncomeContributeViewHolder(LayoutInflater.from(MyIncomeActivity.this).inflate(R.layout.item_top_contribute, parent, false), itemClickListener);
        }

        class MyIncomeContributeViewHolder extends RecyclerView.ViewHolder{
            TextView rankText;
            TextView nickNameText;
            TextView rankNumText;
            CircleImageView headImage;
            ImageView levelImage;
            ImageView authImage;
            LinearLayout itemLayout;

            public MyIncomeContributeViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);

                rankText = itemView.findViewById(R.id.rank);
                nickNameText = itemView.findViewById(R.id.nickName);
                rankNumText = itemView.findViewById(R.id.rankNum);
                headImage = itemView.findViewById(R.id.headImage);
                levelImage = itemView.findViewById(R.id.iv_level);
                authImage = itemView.findViewById(R.id.iv_auth);
                itemLayout =itemView.findViewById(R.id.ll_item);
                // Each row's click goes through a MyIncomeViewClickListener given this holder, the
                // adapter and the listener captured at creation.
                itemLayout.setOnClickListener(new MyIncomeViewClickListener(this, MyIncomeContributeAdapter.this, listener));
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_contributelist);

        recyclerView = findViewById(R.id.rv_list);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new MyIncomeBackClickListener(this));

        titleText = findViewById(R.id.home_red_title);

        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new MyIncomeRefreshListener(this));

        // A missing extra gives 0, which is then sent as the string "0".
        int uid = getIntent().getIntExtra("uid", 0);

        userId = ""+uid;

        beanNumText = findViewById(R.id.tv_dou);

        avatarOptions = ImageOptions.getAvatarOptions();
        levelOptions = ImageOptions.getCachedOptions();

        // Must be created before the adapter below is attached, because getItemCount reads its
        // size.
        contributeList = new ArrayList<>();
        adapter = new MyIncomeContributeAdapter();
        adapter.setOnItemClickListener(new MyIncomeItemClickListener(this));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);

        refreshList();
    }

}
