/*
 * Splits the gift list into pages of eight, each a four-column RecyclerView grid with its own
 * PresentAdapter, and serves those prebuilt views to a ViewPager. Pages are built lazily on the
 * first getCount after gifts are added, and only once.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.model.PresentEntity;
import org.ixvato.live.ui.GridDividerDecoration;

public class PresentPagerAdapter extends PagerAdapter {
    List<PresentEntity> presents = new ArrayList<>();
    /**
     * Built once by buildPages and kept for reuse; destroyItem detaches a page but does not drop
     * it.
     */
    final List<RecyclerView> pages = new ArrayList<>();
    private Context context = null;

    public PresentPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Runs only while no pages exist and there is at least one gift, so gifts added afterwards do
     * not appear. Page count is (giftSize - 1) / 8 + 1: 19 gifts give three pages holding items
     * 0-7, 8-15 and 16-18.
     */
    private void buildPages() {
        if (presents.size() > 0 && pages.size() == 0 && presents != null && presents.size() > 0) {
            PresentClickListener clickListener = new PresentClickListener(this);

            pages.clear();
            int pageSize = 8;
            int giftSize = presents.size();
            for (int i = 0; i <= ((giftSize - 1) / pageSize); i++) {
                RecyclerView v = new RecyclerView(this.context);
                v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                v.setHasFixedSize(true);
                v.setOverScrollMode(View.OVER_SCROLL_NEVER);

                GridLayoutManager layoutManager = new GridLayoutManager(this.context, 4);

                v.setLayoutManager(layoutManager);
                v.addItemDecoration(new GridDividerDecoration(this.context));

                PresentAdapter presentAdapter = new PresentAdapter();
                presentAdapter.setOnItemClickListener(clickListener);

                int end = ((i + 1) * pageSize) > giftSize ? giftSize : ((i + 1) * pageSize);

                presentAdapter.getPresents().addAll(presents.subList(i * pageSize, end));
                v.setAdapter(presentAdapter);

                pages.add(v);
            }
        }
    }

    /**
     * Callers add gifts to this list directly before the pager first asks for its count.
     */
    public List<PresentEntity> getPresents() {
        return presents;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        buildPages();
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default keeps existing pages in place, so notifyDataSetChanged does not rebuild
        // them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
