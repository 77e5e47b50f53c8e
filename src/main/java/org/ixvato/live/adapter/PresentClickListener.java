/*
 * Makes gift selection single-choice across all pager pages and announces the tapped gift on the
 * default EventBus.
 */
package org.ixvato.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import org.ixvato.live.R;
import org.ixvato.live.model.PresentEntity;

class PresentClickListener implements View.OnClickListener {
    final PresentPagerAdapter pager;
    PresentClickListener(PresentPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        PresentEntity entity = (PresentEntity) v.getTag(R.layout.item_present);
        // The pages hold the same entity objects as pager.presents, so toggling here changes what
        // each page shows; tapping a selected gift deselects it.
        for(PresentEntity p : pager.presents) {
            if( p.equals(entity) ) {
                entity.setSelected( !entity.isSelected());
            }else{
                p.setSelected(false);
            }
        }

        for(RecyclerView page : pager.pages) {
            page.getAdapter().notifyDataSetChanged();
        }

        EventBus.getDefault().post(entity);
    }
}
