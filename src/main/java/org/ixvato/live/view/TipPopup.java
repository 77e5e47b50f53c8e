/*
 * Shows a horizontal row of text options in a popup centered over or under an anchor view. The
 * first show builds the row, measures it and creates the PopupWindow. Later shows reuse that
 * window, its cached size and its dismiss listener, so the items and click listener given to the
 * constructor only matter at that first build. Each show then picks above or below the anchor from
 * the anchor's screen position and the top of the visible window frame.
 */
package org.ixvato.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.helper.DisplayUtils;

/**
 * 选项提示弹窗
 */
public class TipPopup {
    int[] location = new int[2];
    private Context context;
    private String[] items;
    private View.OnClickListener itemClickListener;
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams dividerParams;
    private PopupWindow pw;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Natural row size, measured once at build time and reused to center and place the popup.
     */
    private int w;
    private int h;
    public TipPopup() {
    }
    public TipPopup(Context context, String[] items, View.OnClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.itemParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.tip_pop_width), context.getResources().getDimensionPixelOffset(R.dimen.tip_pop_divider_height));
        this.dividerParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this.context, 1), context.getResources().getDimensionPixelOffset(R.dimen.tip_pop_divider_height));
    }

    public void dismiss() {
        if (this.pw != null) {
            this.pw.dismiss();
        }
    }

    public void show(View v) {
        showWithOffset(v, 0);
    }

    public void showWithOffset(View v, int offset) {
        LinearLayout ll = new LinearLayout(this.context);
        if (this.pw == null) {
            ll.setBackgroundResource(R.drawable.delete_pop);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ColorStateList textColor = this.context.getResources().getColorStateList(R.color.tip_pop_text_color);
            int dividerColor = this.context.getResources().getColor(R.color.tip_pop_divider_color);
            for (int i = 0; i < this.items.length; i++) {
                String item = this.items[i];
                TextView textView = new TextView(this.context);
                textView.setText(item);
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                // The item text is stored as the tag, so the one shared click listener can tell
                // which option was tapped.
                textView.setTag(item);
                textView.setOnClickListener(this.itemClickListener);
                ll.addView(textView, this.itemParams);
                if (i != this.items.length - 1) {
                    View divider = new View(this.context);
                    divider.setBackgroundColor(dividerColor);
                    ll.addView(divider, this.dividerParams);
                }
            }
            // Zero specs mean UNSPECIFIED, so the unattached row reports its natural size: n item
            // widths plus n-1 one-dp dividers, plus any background padding.
            ll.measure(0, 0);
            this.w = ll.getMeasuredWidth();
            this.h = ll.getMeasuredHeight();
            this.pw = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background set, focus and outside touch let taps outside the popup or Back
            // close it.
            this.pw.setBackgroundDrawable(new BitmapDrawable());
            this.pw.setFocusable(true);
            this.pw.setOutsideTouchable(true);
            // The listener is made only once, so it keeps the anchor from the first show, and
            // later shows deselect that same view.
            if (this.dismissListener == null) {
                this.dismissListener = new TipDismissListener(this, v);
            }
            this.pw.setOnDismissListener(this.dismissListener);
        }
        v.getLocationOnScreen(this.location);
        // Stays 0 when the context is not an Activity, as the cast throws and the empty catch
        // ignores it.
        int titleBarHeight = 0;
        try {
            Rect rect = new Rect();
            ((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            titleBarHeight = rect.top;
        } catch (Exception e) {
        }

        // show above the anchor if there is room below the title bar, otherwise below it
        if (this.location[1] - this.h + offset > titleBarHeight) {
            this.pw.getContentView().setBackgroundResource(R.drawable.delete_pop);
            // Centered on the anchor: anchor x 100, width 60 and popup width 200 give x = 100 + 30
            // - 100 = 30; the popup's bottom sits at the anchor's top plus offset.
            this.pw.showAtLocation(v, Gravity.NO_GRAVITY, this.location[0] + (v.getWidth()>>1) - (this.w>>1), this.location[1] - this.h + offset);
        } else {
            // Chosen when the popup would not clear the frame top: anchor y 100, popup height 80,
            // offset 0 and top 50 give 20, so it opens under the anchor, raised by offset.
            this.pw.getContentView().setBackgroundResource(R.drawable.delete_pop_top);
            this.pw.showAtLocation(v, Gravity.NO_GRAVITY, this.location[0] + (v.getWidth()>>1) - (this.w>>1), (this.location[1] + v.getHeight()) - offset);
        }
    }
}
