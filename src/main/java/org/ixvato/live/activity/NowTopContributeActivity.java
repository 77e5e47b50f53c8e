/*
 * Lists the present contributors for one live room, ranked, with paging keyed on the last entry's
 * list flag. onCreate reads the "liveId" extra, builds the swipe layout, adapter and scroll
 * listener, then loads the first batch. Two fetch paths share the same LiveApi call: loadFirstPage
 * always sends a null flag with a NowTopRefreshCallback, while loadNextPage sends the last flag
 * with a NowTopPresentCallback. The inner adapter reads the shared contributeList directly and
 * reuses MyIncomeActivity.OnItemClickListener for row clicks.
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

public class NowTopContributeActivity extends BaseActivity{

    private ImageView backButton;

    RecyclerView recyclerView;
    NowTopContributeAdapter adapter;
    LinearLayoutManager layoutManager;
    TextView beanNumText;

    /**
     * Created empty in onCreate before the adapter is attached, since getItemCount reads its size.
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

    private String liveId;

    RecyclerView.OnScrollListener scrollListener = new NowTopScrollListener(this);

    /**
     * Goes through loadNextPage; with the list still empty that sends a null flag, the same
     * request loadFirstPage makes, but answered by the present callback rather than the refresh
     * one.
     */
    private void refreshList(){
        loadNextPage();
    }

    final void loadFirstPage(){

        LiveApi.getInstance().fetchLivePresentList(this, null, liveId, new NowTopRefreshCallback(this, this));
    }

    final void loadNextPage(){
        // Null when the list is empty; otherwise the last entry's listflag as a string, so after a
        // batch ending at flag 42 the next call sends "42".
        final String lastFlag = (contributeList!=null&&contributeList.size()>0)?(contributeList.get(contributeList.size()-1).getListflag()+""):null;

        LiveApi.getInstance().fetchLivePresentList(this, lastFlag, liveId, new NowTopPresentCallback(this, this));
    }


    class NowTopContributeAdapter extends RecyclerView.Adapter{

        private MyIncomeActivity.OnItemClickListener itemClickListener;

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
            bindItem((NowTopContributeViewHolder) holder, position);
        }

        public void setOnItemClickListener(MyIncomeActivity.OnItemClickListener listener){
            itemClickListener = listener;
        }


        public void bindItem(NowTopContributeViewHolder viewHolder, int position) {
            final ContributeTopEntity item = contributeList.get(position);
            if (item != null) {
                BaseMccUser topUser = item.getUser();

                // Positions 0, 1 and 2 show medal backgrounds with no text; from position 3 on the
                // text is the 1-based rank, such as "4", and the background is reset to none so a
                // recycled medal row does not keep it.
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

                // Avatar URL from the uid and avatar time with the "/130" suffix.
                String imageUrl = ImageUrls.buildAvatarUrl(topUser.getUid(), topUser.getAvatartime(), "/130");
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.headImage, avatarOptions);
                // Visibility is set in both branches because rows are recycled.
                if (topUser.isAuth()) {
                    viewHolder.authImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.authImage.setVisibility(View.GONE);
                }

                viewHolder.nickNameText.setText(topUser.getNickname());
                viewHolder.rankNumText.setText(item.getPresentcount() + "");

                int level = topUser.getRichlevel();
                // Reset before any load, so a level of 0 or less, or an empty icon URL, leaves the
                // image blank rather than showing a recycled icon.
                viewHolder.levelImage.setImageDrawable(null);
                if( level > 0 ){
                    String lvUrl = ImageUrls.getRichLevelIconUrl(level);
                    if( !TextUtils.isEmpty(lvUrl)) {
                        ImageLoader.getInstance().displayImage(lvUrl, viewHolder.levelImage, levelOptions);
                    }
                }
            }
        }

        public NowTopContributeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The click listener is taken at holder creation, so it has to be set before rows
            // exist; onCreate calls setOnItemClickListener before setAdapter.
            return new NowTopContributeViewHolder(LayoutInflater.from(NowTopContributeActivity.this).inflate(R.layout.item_top_contribute, parent, false), itemClickListener);
        }

        class NowTopContributeViewHolder extends RecyclerView.ViewHolder{
            TextView rankText;
            TextView nickNameText;
            TextView rankNumText;
            CircleImageView headImage;
            ImageView levelImage;
            ImageView authImage;
            LinearLayout itemLayout;

            public NowTopContributeViewHolder(View itemView, MyIncomeActivity.OnItemClickListener listener) {
                super(itemView);

                rankText = itemView.findViewById(R.id.rank);
                nickNameText = itemView.findViewById(R.id.nickName);
                rankNumText = itemView.findViewById(R.id.rankNum);
                headImage = itemView.findViewById(R.id.headImage);
                levelImage = itemView.findViewById(R.id.iv_level);
                authImage = itemView.findViewById(R.id.iv_auth);
                itemLayout =itemView.findViewById(R.id.ll_item);
                // Row clicks go to a NowTopViewClickListener built from this holder, the adapter
                // and the captured listener.
                itemLayout.setOnClickListener(new NowTopViewClickListener(this, NowTopContributeAdapter.this, listener));
            }
        }
    }

    /**
     * Replaces the default finish: runs closePage and then afterClosePage, in that order, and does
     * not call super.finish here.
     */
    @Override
    public void finish() {

        closePage();
        afterClosePage();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_contributelist);

        recyclerView = findViewById(R.id.rv_list);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new NowTopBackClickListener(this));

        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new NowTopRefreshListener(this));

        // May be null when the extra is absent; it is passed to LiveApi as given.
        liveId = getIntent().getStringExtra("liveId");

        beanNumText = findViewById(R.id.tv_dou);

        avatarOptions = ImageOptions.getAvatarOptions();
        levelOptions = ImageOptions.getCachedOptions();

        contributeList = new ArrayList<>();
        adapter = new NowTopContributeAdapter();
        adapter.setOnItemClickListener(new NowTopItemClickListener(this));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);

        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
