/*
 * Shows a ranking pager with two groups, star (rankType 0) and rich (rankType 1), each holding
 * three pages for the ranges day, week and all. Six RankPageView lists are built up front and
 * stored flat in rankPages at index rankType*3+page, and rankCache starts with a null slot for
 * each index. Two RankPagerAdapter instances each show one group, and setRankState swaps the
 * adapter or the page. Every page selection ends in loadPage. It either requests that range
 * through StarRankCallback or RichRankCallback, or fills the page's adapter from rankCache.
 * Callers hear page changes through OnRankPageListener.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvato.live.R;
import org.ixvato.live.adapter.RankAdapter;
import org.ixvato.live.activity.MemberInfoActivity;
import org.ixvato.live.model.TopStartRankModel;
import org.ixvato.live.network.LiveApi;
import org.ixvato.live.view.xlistview.XListView;

public class MyRankViewPager extends ViewPager {

    private Context context;

    private RankPagerAdapter richPagerAdapter;
    private RankPagerAdapter starPagerAdapter;

    /**
     * Flat index is rankType*3+page; for example, rich week is 1*3+1 = 4.
     */
    List<RankPageView> rankPages;
    Map<Integer, List<TopStartRankModel>> rankCache = new HashMap<Integer, List<TopStartRankModel>>();

    int rankType = 0;
    int currentPage = 0;

    private OnRankPageListener pageChangeListener;

    public void setPageChangeListener(OnRankPageListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Indexed by page, so only pages 0 to 2 are valid.
     */
    private final String[] rankKeys = new String[] {"day", "week", "all"};

    public MyRankViewPager(Context context) {
        super(context);
        initPages(context);
    }

    public MyRankViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPages(context);
    }

    class RankPagerAdapter extends PagerAdapter {
        int group;

        public RankPagerAdapter(int group) {
            this.group = group;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Six pages divided by 2 gives 3 pages per adapter, one group.
            return rankPages == null ? 0 : rankPages.size() / 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // group*3 offsets into the right half of rankPages; for example, group 1 at position 2
            // uses index 5.
            container.removeView(rankPages.get(group * 3 + position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(rankPages.get(group * 3 + position));
            return rankPages.get(group * 3 + position);
        }
    };

    private void initPages(Context context) {
        this.context = context;

        setOnPageChangeListener(new PageSelectedListener());

        rankPages = new ArrayList<RankPageView>();

        int page = 0;
        while (page < 6) {
            RankAdapter adapter = new RankAdapter(context);
            rankPages.add(new RankPageView(context, adapter));
            // A null slot means the page is requested from the server when loadPage reaches it.
            rankCache.put(page, null);
            page++;
        }

        // Group numbers match rankType: 0 is star and 1 is rich.
        starPagerAdapter = new RankPagerAdapter(0);
        richPagerAdapter = new RankPagerAdapter(1);

        // With three pages per group, a limit of 3 keeps every page of the shown group attached.
        setOffscreenPageLimit(3);
        setAdapter(starPagerAdapter);
        setCurrentItem(0);
    }

    class RankPageView extends FrameLayout implements AdapterView.OnItemClickListener, XListView.XListViewListener {
        private XListView listView;
        private RankAdapter adapter;

        public RankPageView(Context context, RankAdapter adapter) {
            super(context);
            this.adapter = adapter;

            View.inflate(context, R.layout.myxlistview, this);
            setupList();
        }

        private void setupList() {
            listView = (XListView) findViewById(R.id.ui_top_listview);
            listView.setXListViewListener(this);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        @Override
        public void onRefresh() {
            listView.stopRefresh();
        }

        @Override
        public void onLoadMore() {
            listView.stopLoadMore();
        }

        public RankAdapter getRankAdapter() {
            return adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TopStartRankModel member = (TopStartRankModel) listView.getAdapter().getItem(position);

            // The clicked ranking row must carry userinfo, whose uid opens the member profile.
            context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra("uid", member
                    .getUserinfo().getUid()));
        }
    }

    private void requestRichRank(String range, RankAdapter adapter) {
        LiveApi.getInstance().fetchRichRankList(context, range, new RichRankCallback(this, context, adapter));
    }

    private void requestStarRank(String range, RankAdapter adapter) {
        LiveApi.getInstance().fetchStarRankList(context, range, new StarRankCallback(this, context, adapter));
    }

    /**
     * A different page only moves the pager, and onPageSelected then loads the page. The same page
     * swaps the adapter when rankType changes; otherwise it reloads the current page.
     */
    public void setRankState(int rankType, int page) {
        if (currentPage != page) {
            currentPage = page;
            setCurrentItem(currentPage);
        } else {
            if (this.rankType != rankType) {
                if (rankType == 0) {
                    setAdapter(starPagerAdapter);
                } else {
                    setAdapter(richPagerAdapter);
                }
                this.rankType = rankType;

                // Page 0 is loaded directly. For other pages, the pager's report to onPageSelected
                // does the loading.
                if (currentPage == 0) {
                    loadPage(currentPage);
                } else {
                    setCurrentItem(currentPage);
                }
            } else {
                loadPage(currentPage);
            }
        }
    }

    public int getCurrentitem() {
        return currentPage;
    }

    public int getRankType() {
        return rankType;
    }

    private class PageSelectedListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            if (currentPage != position) {
                // Called without a null check, so setPageChangeListener must run before the
                // selected page changes.
                pageChangeListener.onRankPageSelected(position);

                currentPage = position;
            }

            // Loads even when the page did not change, so re-selecting a page refreshes it.
            loadPage(position);
        }
    }

    public void loadPage(int posotion) {
        // A null slot triggers a network request for this range into the page's own RankAdapter.
        if (rankCache.get(rankType * 3 + posotion) == null) {

            if (rankType == 0) {
                requestStarRank(rankKeys[posotion], rankPages.get(rankType * 3 + posotion).getRankAdapter());
            } else {
                requestRichRank(rankKeys[posotion], rankPages.get(rankType * 3 + posotion).getRankAdapter());
            }

        } else {
            // A cached list refills the page's adapter without a request.
            rankPages.get(rankType * 3 + posotion).getRankAdapter()
                    .setRankList(rankType, rankCache.get(rankType * 3 + currentPage));
        }

    }

    public interface OnRankPageListener {
        public void onRankPageSelected(int position);
    }
}
