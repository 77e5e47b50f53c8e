/*
 * Splits a list of presents into ViewPager pages of up to eight, each page a four-column
 * RecyclerView grid backed by its own PresentAdapter. The pages are built once, lazily from
 * getCount, after the caller has filled the list returned by getPresentList. A tap on any present
 * makes it the only selected one, or deselects it if it was selected. The handler then refreshes
 * every page and posts the tapped present on the default EventBus.
 */
package org.ixvato.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.ixvato.live.R;
import org.ixvato.live.model.PresentEntity;
import org.ixvato.live.ui.GridDividerDecoration;

public class PresentPageAdapter extends PagerAdapter {

    private final static int ITEM_COUNT = 8;
    /**
     * Page views kept for the adapter's lifetime; destroyItem only detaches them, so
     * instantiateItem can reattach the same instance.
     */
    private final List<RecyclerView> viewList = new ArrayList<RecyclerView>();
    private List<PresentEntity> presentList = new ArrayList<PresentEntity>();
    private Context mContext = null;

    public PresentPageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the live list rather than a copy; callers add presents to it before the pager first
     * asks for its count.
     */
    public List<PresentEntity> getPresentList() {
        return presentList;
    }

    private void checkPagerView() {
        // Pages are built only when presents exist and none have been built yet, so presents added
        // after the first build get no pages.
        if (presentList.size()>0 && viewList.size() == 0 && presentList != null && presentList.size() > 0) {
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The present is read from a tag keyed by the item layout's id.
                    PresentEntity present = (PresentEntity) v.getTag(R.layout.item_present);
                    // Single selection: the tapped present flips its flag and every other one is
                    // cleared, so tapping the selected present leaves nothing selected.
                    for (PresentEntity g : presentList) {
                        if (g.equals(present)) {
                            present.setSelected(!present.isSelected());
                        } else {
                            g.setSelected(false);
                        }
                    }
                    // Every page is refreshed because the previously selected present may sit on a
                    // different page.
                    for (RecyclerView rv : viewList) {
                        rv.getAdapter().notifyDataSetChanged();
                    }
                    EventBus.getDefault().post(present);
                }
            };
            viewList.clear();
            int size = presentList.size();
            // The page count is (size - 1) / 8 + 1; for 17 presents that is 3 pages, holding
            // indices 0–7, 8–15 and 16.
            for (int i = 0; i <= (size - 1) / ITEM_COUNT; i++) {
                RecyclerView rv = new RecyclerView(mContext);
                rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                rv.setHasFixedSize(true);
                rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 4);
                rv.setLayoutManager(mLayoutManager);
                rv.addItemDecoration(new GridDividerDecoration(mContext));
                PresentAdapter adapter = new PresentAdapter();
                adapter.setOnItemClickListener(itemClickListener);
                int end = (i + 1) * ITEM_COUNT;
                // The last page ends at size instead of at a full eight.
                end = end > size ? size : end;
                // The page's list receives the same PresentEntity objects as presentList, so flags
                // set in the click handler show on every page.
                adapter.getPresents().addAll(presentList.subList(i * ITEM_COUNT, end));
                rv.setAdapter(adapter);
                viewList.add(rv);
            }
        }
    }

    @Override
    public int getCount() {
        // Building here means the pages exist before the pager calls instantiateItem.
        checkPagerView();
        return viewList.size();
    }

    /**
     * view是否来自对象,官方写法，一般为 return view == object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default, which reports each page as unchanged, so notifyDataSetChanged does
        // not recreate pages.
        return super.getItemPosition(object);
    }

    /**
     * 销毁条目
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewList.get(position));
        // The RecyclerView itself is the page key, which isViewFromObject compares by identity.
        return viewList.get(position);
    }
}
