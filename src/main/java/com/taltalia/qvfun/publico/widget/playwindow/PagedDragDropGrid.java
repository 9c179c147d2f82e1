/*
 * Shows one page of adapter windows and rebuilds the child views whenever the page or the window
 * count changes. The number of pages comes from dividing the adapter's total windows by the
 * windows per page. A fling detector fed from both intercept and touch calls scrollToPage, which
 * checks the range, fires the listener around the change and calls refresh.
 */
package com.taltalia.qvfun.publico.widget.playwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taltalia.qvfun.preview.adapter.PreviewGridAdapter;
import com.taltalia.qvfun.preview.entity.PlayerViewHolder;

/**
 * A grid of video windows shown one page at a time: a page holds the adapter's window count,
 * laid out in equal rows and columns. A horizontal fling moves to the next or previous page while
 * scrolling is allowed.
 */
public class PagedDragDropGrid extends FrameLayout {
    private PreviewGridAdapter adapter;
    private PageChangeListener pageChangeListener;
    /**
     * Zero-based; refresh pulls it back to the last page when the window count shrinks.
     */
    private int currentPage;
    /**
     * While false, the detector receives no events, so flings change nothing.
     */
    private boolean scrollable = true;
    private final GestureDetector flingDetector;

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event. When vertical travel is
                // larger the fling is left to others; equal travel counts as horizontal.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // A leftward swipe (ending left of its start) goes forward. A fling past either
                // end is dropped by the range check in scrollToPage.
                scrollToPage(currentPage + (e2.getX() < e1.getX() ? 1 : -1));
                return true;
            }
        });
    }

    public void setOnPageChangedListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setAdapter(PreviewGridAdapter adapter) {
        this.adapter = adapter;
        // Builds at once, keeping the page from before, clamped by refresh to the new adapter's
        // page count.
        refresh();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the windows of the current page again, sized for the current window count.
     */
    public void refresh() {
        // Old window views are always removed first; views are never kept across pages here.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Integer division drops a partial last page: 10 windows at 4 per page give 2 pages, so
        // positions 8 and 9 are never shown.
        int pageCount = adapter.getWindowTotal() / adapter.getWindowCount();
        // Example: 16 windows at 4 per page gives 4 pages; on page 3, switching to 9 per page
        // gives 1 page, so the current page becomes 0.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        // Page 2 at 4 per page shows positions 8 to 11.
        int first = currentPage * adapter.getWindowCount();
        for (int position = first; position < first + adapter.getWindowCount(); position++) {
            addView(adapter.getItemView(position, this));
        }
    }

    /**
     * Pages out of range are ignored.
     */
    public void scrollToPage(int page) {
        if (adapter == null || page < 0 || page >= adapter.getWindowTotal() / adapter.getWindowCount()) {
            return;
        }
        // The same page is only rebuilt, and the listener hears nothing.
        if (page == currentPage) {
            refresh();
            return;
        }
        if (pageChangeListener != null) {
            // Runs before currentPage changes, so getCurrentPage still returns the old page inside
            // this callback.
            pageChangeListener.onPageChangedBefore(page);
        }
        currentPage = page;
        refresh();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(this, page);
        }
    }

    /**
     * The window's view while it is on the current page, else null.
     */
    public View getItemView(int position) {
        PlayerViewHolder holder = adapter != null ? adapter.getViewHolder(position) : null;
        return holder != null ? holder.getItemView() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector also sees events that go on to the child windows, so a fling that starts on
        // a window is still caught. This returns true only once onFling has taken a horizontal
        // fling.
        return scrollable && flingDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && flingDetector.onTouchEvent(event);
    }
}
