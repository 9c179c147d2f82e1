/*
 * Stacks a pinned header container over an inner ListView inside a FrameLayout. The delegate
 * adapter is wrapped so that each group's first row gets its header inline. The inner scroll
 * listener updates the pinned header from the first visible position, then passes the event to the
 * page's own listener. setAdapter resets the pinned state so the next scroll builds it again.
 */
package com.taltalia.qvfun.publico.widget.stickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView whose rows are grouped under headers. The first row of each group carries its header,
 * and the header of the topmost visible row stays pinned at the top while the group scrolls by.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView listView;
    /**
     * Added after the list, so it is drawn over the list's top edge; its height wraps the header.
     */
    private final FrameLayout stickyContainer;
    private StickyListHeadersAdapter adapter;
    private AbsListView.OnScrollListener onScrollListener;
    private View stickyHeader;
    /**
     * Long.MIN_VALUE means no header is pinned, so the next update always builds one.
     */
    private long stickyHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDividerHeight(0);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickyContainer = new FrameLayout(context);
        addView(stickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This listener is the list's only one; setOnScrollListener only changes the listener it
        // passes events on to.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs before passing the event on, so the page's onScroll already sees the
                // matching pinned header.
                updateStickyHeader(firstVisibleItem);
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        // Cleared so the first scroll with the new adapter rebuilds the header even when its ids
        // match the old adapter's.
        stickyHeaderId = Long.MIN_VALUE;
        listView.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    /**
     * At the very top the first row shows its own header, so the pinned one is hidden.
     */
    private void updateStickyHeader(int firstVisibleItem) {
        // An empty list counts as top. If the first row's top is at 0 it is at top and the pin
        // hides; scrolled up 1 px, the top is -1 and the pin shows.
        boolean atTop = firstVisibleItem == 0 && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
        // Also hides for a first visible position outside the delegate's range.
        if (adapter == null || atTop || firstVisibleItem >= adapter.getCount() || firstVisibleItem < 0) {
            stickyContainer.setVisibility(GONE);
            stickyHeaderId = Long.MIN_VALUE;
            return;
        }
        long headerId = adapter.getHeaderId(firstVisibleItem);
        // Within one group the id stays the same, so scrolling keeps the same header view without
        // rebinding.
        if (headerId != stickyHeaderId) {
            // The previous header view goes back as convertView, so the adapter may rebind it
            // rather than create a new one.
            stickyHeader = adapter.getHeaderView(firstVisibleItem, stickyHeader, stickyContainer);
            // A reused view is already inside the container and stays there; only a new,
            // unattached view replaces the old one.
            if (stickyHeader.getParent() == null) {
                stickyContainer.removeAllViews();
                stickyContainer.addView(stickyHeader);
            }
            stickyHeaderId = headerId;
        }
        stickyContainer.setVisibility(VISIBLE);
    }

    /**
     * Puts the header above the first row of each group.
     */
    private static class HeaderAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;

        HeaderAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            // Passes the delegate's changes through the wrapper, so the ListView redraws when the
            // delegate's data changes.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View header = null;
            View item = null;
            // Only wrappers built below carry a View[] tag, so any other recycled view is ignored
            // and a new wrapper is made.
            if (convertView instanceof LinearLayout && convertView.getTag() instanceof View[]) {
                wrapper = (LinearLayout) convertView;
                View[] parts = (View[]) wrapper.getTag();
                header = parts[0];
                item = parts[1];
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
            }
            // The old children are detached before rebinding, so both can be added again, and a
            // row that no longer starts a group loses its header.
            wrapper.removeAllViews();
            // With header ids 5, 5, 7, rows 0 and 2 get a header and row 1 does not.
            boolean firstOfGroup = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            if (firstOfGroup) {
                // header may be null when this wrapper never showed one; the delegate then has to
                // build one.
                header = delegate.getHeaderView(position, header, wrapper);
                wrapper.addView(header);
            }
            item = delegate.getView(position, item, wrapper);
            wrapper.addView(item);
            // The header is kept in the tag even when it is not shown, so a later group-start row
            // can reuse it.
            wrapper.setTag(new View[]{header, item});
            return wrapper;
        }
    }
}
