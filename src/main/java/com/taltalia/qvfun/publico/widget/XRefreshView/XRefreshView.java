/*
 * Adds a load-more gesture to SwipeRefreshLayout and sends both gestures to one Listener. The
 * library's own pull gesture is passed on as onRefresh. A finger lifted more than the touch slop
 * above where it went down calls onLoadMore. The page must call stopRefresh and stopLoadMore (or
 * resetState) when its loads finish, because a running refresh or load blocks new loads.
 */
package com.taltalia.qvfun.publico.widget.XRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh, push up at the end of the list to load more. Whether the list is at its
 * top or its last row is asked of the two callbacks the page sets; loading more is possible only
 * while pull-load is enabled.
 */
public class XRefreshView extends SwipeRefreshLayout {
    /**
     * Minimum upward travel in pixels for the load-more gesture, read once from the system's
     * scaled touch slop for this context.
     */
    private final int touchSlop;
    private Listener listener;
    private OnTopRefreshTime onTopRefreshTime;
    private OnBottomLoadMoreTime onBottomLoadMoreTime;
    private boolean pullLoadEnable;
    /**
     * Set by startLoadMore and cleared only by stopLoadMore or resetState; while it is true, no
     * further onLoadMore is sent.
     */
    private boolean loadingMore;
    private long lastRefreshTime;
    /**
     * Y of the last ACTION_DOWN, in this view's coordinates; ACTION_UP measures its travel against
     * it.
     */
    private float downY;

    public interface Listener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnTopRefreshTime {
        boolean isTop();
    }

    public interface OnBottomLoadMoreTime {
        boolean isBottom();
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // With no listener set, the gesture still puts the layout into the refreshing state, which
        // lasts until stopRefresh or resetState.
        setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
    }

    public void setXRefreshViewListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime callback) {
        onTopRefreshTime = callback;
    }

    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime callback) {
        onBottomLoadMoreTime = callback;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    @Override
    public boolean canChildScrollUp() {
        // When a top callback is set, it alone decides: SwipeRefreshLayout starts its pull only
        // when this returns false, so a refresh can begin only while isTop is true.
        if (onTopRefreshTime != null) {
            return !onTopRefreshTime.isTop();
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop) {
            startLoadMore();
        }
        // Every event still reaches the superclass, so the refresh pull and the children see the
        // whole gesture either way.
        return super.dispatchTouchEvent(ev);
    }

    private void startLoadMore() {
        // A null bottom callback skips the position check, so any long enough upward swipe
        // qualifies; a running refresh also blocks the load.
        if (!pullLoadEnable || loadingMore || isRefreshing() || listener == null
                || (onBottomLoadMoreTime != null && !onBottomLoadMoreTime.isBottom())) {
            return;
        }
        // Set before the call, so a second swipe during the load is dropped even if onLoadMore
        // returns at once.
        loadingMore = true;
        listener.onLoadMore();
    }

    /**
     * The time of the last finished refresh, shown again after the page is rebuilt.
     */
    public void restoreLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void stopRefresh() {
        if (isRefreshing()) {
            // Stamped only when a refresh was actually running, so a second stopRefresh keeps the
            // first time.
            lastRefreshTime = System.currentTimeMillis();
        }
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void resetState() {
        // Unlike stopRefresh, this leaves lastRefreshTime as it was.
        loadingMore = false;
        setRefreshing(false);
    }
}
