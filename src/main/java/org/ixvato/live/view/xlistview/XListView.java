/*
 * Turns finger drags into a growing header and a counted pull-up, driving two small state machines
 * that the host ends. onTouchEvent tracks raw Y between events: at the top of the list it resizes
 * the header container and marks it ready once past headerViewHeight, and at the last row it adds
 * up upward travel. Release starts a refresh or a load and calls the XListViewListener;
 * pullRefreshing and pullLoading then block a second start until stopRefresh or stopLoadMore.
 */
package org.ixvato.live.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.ixvato.live.R;

/**
 * ListView with a pull-down refresh header and a "load more" footer.
 * Pull the first row down past the header's height and release to refresh; tap the footer, or
 * pull up at the end of the list, to load more. The host stops both with stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header growth is the drag divided by 1.8, so a 90 px drag opens 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Upward travel in pixels past which a release at the end of the list starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * States shared by header and footer; they choose the text and whether the progress bar shows.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private XListViewListener listener;

    /** Holds the header content; its height is the visible part of the header. */
    private LinearLayout headerContainer;
    /** The header content, measured once by LayoutListener. */
    View headerView;
    /**
     * Zero until measured; while it is zero, autoRefresh waits and a release never starts a
     * refresh.
     */
    int headerViewHeight;
    boolean autoRefreshPending;
    private TextView headerText;
    private ProgressBar headerProgress;

    private LinearLayout footerView;
    private View footerContent;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Keeps the footer from being added again when setAdapter runs more than once.
     */
    private boolean footerAdded;

    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad;
    private boolean pullLoading;

    /**
     * -1 means no gesture has been seen. A MOVE with no DOWN before it starts from its own
     * position, so its first delta is 0.
     */
    private float lastY = -1;
    private float pullUpDistance;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 10 dp of padding and a 60 dp header height, in pixels; the progress bars are half that
        // height.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        int height = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        content.addView(headerProgress, new LinearLayout.LayoutParams(height / 2, height / 2));
        headerText = new TextView(context);
        headerText.setPadding(pad, 0, pad, 0);
        headerText.setText(R.string.xlistview_header_hint_normal);
        content.addView(headerText);
        headerView = content;
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the content's bottom edge visible while the container is shorter
        // than the content, so a pull reveals it from the bottom up.
        headerContainer.setGravity(Gravity.BOTTOM);
        headerContainer.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The list measures its rows unbounded, so the visible height is set on a container
        // inside the row.
        LinearLayout header = new LinearLayout(context);
        // Height 0 keeps the header hidden until a pull or autoRefresh opens it.
        header.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on the header row aren't list item clicks.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footer.addView(footerProgress, new LinearLayout.LayoutParams(height / 2, height / 2));
        footerText = new TextView(context);
        footerText.setPadding(pad, 0, pad, 0);
        footerText.setText(R.string.xlistview_footer_hint_normal);
        footer.addView(footerText);
        footerContent = footer;
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new FooterClickListener(this));
        // The outer footer row always stays in the list and only footerContent is shown or hidden,
        // so turning loading on or off never adds or removes rows.
        footerView = new LinearLayout(context);
        footerView.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The header is laid out only once the list has an adapter (the chat sets it when its
        // history arrives), so the header's own observer tells when it has its height.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after every footer the host added before its adapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE hides the header content but keeps its layout; the flag alone is what stops
        // pulls.
        headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Clears a load still marked as running, so a new one can start once the footer is
            // back.
            pullLoading = false;
            setFooterState(STATE_NORMAL);
            footerContent.setVisibility(View.VISIBLE);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Does nothing when no refresh is running, so extra calls are ignored.
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeader();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void autoRefresh() {
        if (!enablePullRefresh || pullRefreshing) {
            return;
        }
        if (headerViewHeight == 0) {
            // Not measured yet: LayoutListener calls again after the first layout.
            autoRefreshPending = true;
            return;
        }
        autoRefreshPending = false;
        // Scrolls to the top so the opened header row is on screen.
        if (getFirstVisiblePosition() > 0) {
            setSelection(0);
        }
        setHeaderVisibleHeight(headerViewHeight);
        startRefresh();
    }

    /** Puts the header back to hidden and normal. */
    public void resetHeader() {
        setHeaderState(STATE_NORMAL);
        setHeaderVisibleHeight(0);
    }

    void startLoadMore() {
        // A tap or pull while a load is running does nothing until stopLoadMore.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        setFooterState(STATE_REFRESHING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void startRefresh() {
        pullRefreshing = true;
        setHeaderState(STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private int getHeaderVisibleHeight() {
        // Reads the height in the layout params, not the measured one, so it reflects the last
        // setHeaderVisibleHeight at once.
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Clamped at 0, so an upward drag shrinks an open header but never below hidden.
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        headerText.setText(state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
                : state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        footerText.setText(state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
                : state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header drag needs the first row visible and either the header already open
                // or a downward move; returning true keeps the list from scrolling meanwhile.
                // Example: with headerViewHeight 165, a 360 px drag opens 200 px and shows the
                // ready text.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    setHeaderState(getHeaderVisibleHeight() > headerViewHeight ? STATE_READY : STATE_NORMAL);
                    return true;
                }
                if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1) {
                    // Upward moves have a negative deltaY, so subtracting adds them up; for
                    // example, three moves of -20 reach 60, which is past 50 and shows the ready
                    // text.
                    pullUpDistance = Math.max(0, pullUpDistance - deltaY);
                    setFooterState(pullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!pullRefreshing && getHeaderVisibleHeight() > 0) {
                    // Opened past full height: snap back to full height and refresh. A shorter
                    // pull just closes the header.
                    if (enablePullRefresh && getHeaderVisibleHeight() > headerViewHeight && headerViewHeight > 0) {
                        setHeaderVisibleHeight(headerViewHeight);
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                }
                // The list must still be at its end on release, or the pull-up is dropped.
                if (enablePullLoad && !pullLoading && pullUpDistance > PULL_LOAD_MORE_DELTA
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                } else if (!pullLoading) {
                    setFooterState(STATE_NORMAL);
                }
                // Cleared so the next gesture counts from zero.
                pullUpDistance = 0;
                break;
            default:
                break;
        }
        // MOVE events not taken by the header drag still reach ListView, so ordinary scrolling and
        // taps keep working.
        return super.onTouchEvent(ev);
    }
}
