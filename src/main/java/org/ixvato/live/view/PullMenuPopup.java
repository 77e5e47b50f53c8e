/*
 * Provides a small dropdown popup with report and block items for one user. The constructor builds
 * and shows it below the anchor. Each item's listener sends its request and dismisses the popup,
 * and MenuDismissListener then hides the anchor.
 */
package org.ixvato.live.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.ixvato.live.R;

public class PullMenuPopup extends PopupWindow {

    /**
     * The popup shows itself on construction, dropping below anchor. uid is the value passed to
     * both the report and block calls.
     */
    public PullMenuPopup(Context context, View anchor, final int uid) {
        super(context);

        View contentView = View.inflate(context, R.layout.item_pullmenu, null);

        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup close on outside touches, which setOutsideTouchable
        // enables.
        setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so the window underneath keeps key input.
        setFocusable(false);

        setOutsideTouchable(true);
        setContentView(contentView);

        setOnDismissListener(new MenuDismissListener(this, anchor));

        showAsDropDown(anchor);
        update();

        // ll_first is wired to report and ll_second to block.
        LinearLayout ll_report = (LinearLayout) contentView.findViewById(R.id.ll_first);
        LinearLayout ll_block = (LinearLayout) contentView.findViewById(R.id.ll_second);

        ll_report.setOnClickListener(new ReportClickListener(this, context, uid));

        ll_block.setOnClickListener(new BlockClickListener(this, context, uid));
    }
}
