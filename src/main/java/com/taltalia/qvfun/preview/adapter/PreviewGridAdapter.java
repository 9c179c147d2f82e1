/*
 * Makes and lays out the video windows of the preview grid, page by page; the caller asks
 * getItemView for each window position and places the returned view itself. Holders are cached per
 * absolute position and never dropped, so a surface put in by addItem or getItemView stays with
 * its window. The item list is shared with the screen and every lookup reads it live. Touches,
 * clicks and button presses go out through OnItemListener with the window's position, and
 * selection or orientation changes restyle every cached window.
 */
package com.taltalia.qvfun.preview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.preview.entity.PlayerItem;
import com.taltalia.qvfun.preview.entity.PlayerViewHolder;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Windows of the preview grid. Each window position keeps its view once made, so what a window
 * shows stays when its page is left and shown again. The item list is the screen's own list (it
 * adds and removes items itself); addItem and clearItem only put an item's surface into its window
 * or take it out.
 */
public class PreviewGridAdapter {
    /**
     * The grid always offers at least the windows of the largest layout, so empty windows can be
     * filled.
     */
    private static final int MIN_WINDOWS = 16;

    /**
     * Receives window events with the absolute window position; onItemClick's action is always 0
     * from this class.
     */
    public interface OnItemListener {
        void onItemClick(int action, int position);

        void onDoubleClick(int position);

        void onReconnectClick(int position);

        void onRetryClick(int position);

        void onAddClick(int position);

        void onCloseClick(int position);

        void onItemTouch(int position);
    }

    private final Context context;
    /**
     * The screen's list, read live; this class never adds to it or removes from it.
     */
    private final List<PlayerItem> items;
    /**
     * One holder per absolute position, made by getItemView on first request and kept from then
     * on.
     */
    private final Map<Integer, PlayerViewHolder> holders = new HashMap<>();
    /**
     * Windows per page; the column count is its rounded square root, so 4 gives 2 columns and 9
     * gives 3.
     */
    private int windowCount;
    /**
     * Zero means not set yet, and getItemView then uses the parent's size.
     */
    private int gridHeight;
    private int gridWidth;
    /**
     * Stays -1 until a window is selected, so no window gets the selected background before that.
     */
    private int selectedPosition = -1;
    private boolean portraitMode = true;
    private OnItemListener onItemListener;

    public PreviewGridAdapter(Context context, int windowCount, List<PlayerItem> items) {
        this.context = context;
        this.windowCount = windowCount;
        this.items = items;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * The size of the whole grid; each window gets its share by the column count.
     */
    public void setItemSize(int height, int width) {
        this.gridHeight = height;
        this.gridWidth = width;
    }

    public void setWindowCount(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public int getColumnCount() {
        // Rows use the same count, so a page is columns by columns: windowCount 4 gives 2 by 2,
        // and 6 gives round(2.449) = 2.
        return (int) Math.round(Math.sqrt(windowCount));
    }

    /**
     * Whole pages that hold every window in use and at least MIN_WINDOWS.
     */
    public int getWindowTotal() {
        // Starting at 15 counts at least 16 windows even with no items. Example: windowCount 4 and
        // a largest item position of 17 give 17/4+1 = 5 pages, 20 windows; no items with
        // windowCount 9 give 15/9+1 = 2 pages, 18 windows.
        int last = MIN_WINDOWS - 1;
        for (PlayerItem item : items) {
            last = Math.max(last, item.getPosition());
        }
        return (last / windowCount + 1) * windowCount;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Only cached holders are restyled; a holder made later takes its background in
        // createHolder from selectedPosition.
        for (Map.Entry<Integer, PlayerViewHolder> entry : holders.entrySet()) {
            entry.getValue().getItemView().setBackgroundResource(entry.getKey() == position
                    ? R.drawable.preview_shape_item_bg : R.drawable.preview_shape_item_bg_normal);
        }
    }

    /**
     * In landscape the windows show no close button.
     */
    public void setPortraitMode(boolean portraitMode) {
        this.portraitMode = portraitMode;
        for (Map.Entry<Integer, PlayerViewHolder> entry : holders.entrySet()) {
            // A window shows its close button only when it holds an item, and only in portrait.
            showCloseButton(entry.getValue(), findItem(entry.getKey()) != null);
        }
    }

    /**
     * The holder of a window on the current page, or null when the window is not on screen.
     */
    public PlayerViewHolder getViewHolder(int position) {
        PlayerViewHolder holder = holders.get(position);
        // A cached holder whose view has no parent belongs to a page not shown, so null is
        // returned for it.
        return holder != null && holder.getItemView().getParent() != null ? holder : null;
    }

    public void addItem(PlayerItem item) {
        // With no holder yet the window has never been shown; the item is bound later, when
        // getItemView finds it in the list.
        PlayerViewHolder holder = holders.get(item.getPosition());
        if (holder != null) {
            holder.getAddView().setVisibility(View.GONE);
            holder.getPlayView().setVisibility(View.VISIBLE);
            bindItem(holder, item);
        }
    }

    /**
     * Takes the window's surface out; the screen resets the window's overlays.
     */
    public void clearItem(int position) {
        PlayerViewHolder holder = holders.get(position);
        if (holder != null) {
            // Only the views change here; the item stays in the shared list, which the caller
            // keeps up to date.
            holder.getPlayerView().removeAllViews();
            showCloseButton(holder, false);
        }
    }

    /**
     * The view of a window, laid out at its place on its page.
     */
    public View getItemView(int position, ViewGroup parent) {
        PlayerViewHolder holder = holders.get(position);
        if (holder == null) {
            holder = createHolder(position, parent);
            holders.put(position, holder);
        }
        // Example: a grid of 800x600 with windowCount 4 gives 2 columns and windows of 400x300;
        // position 6 gives index 6%4 = 2, so left 2%2*400 = 0 and top 2/2*300 = 300, the
        // bottom-left window of the second page.
        int columns = getColumnCount();
        // Without a set size the parent's size is used, which is 0 before the parent has been laid
        // out.
        int width = (gridWidth > 0 ? gridWidth : parent.getWidth()) / columns;
        int height = (gridHeight > 0 ? gridHeight : parent.getHeight()) / columns;
        int index = position % windowCount;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = index % columns * width;
        lp.topMargin = index / columns * height;
        holder.getItemView().setLayoutParams(lp);
        // Binding on every call puts the surface back if another window has taken it.
        PlayerItem item = findItem(position);
        if (item != null) {
            bindItem(holder, item);
        }
        return holder.getItemView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private PlayerViewHolder createHolder(int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.preview_item_window, parent, false);
        PlayerViewHolder holder = new PlayerViewHolder(itemView);
        itemView.setBackgroundResource(position == selectedPosition
                ? R.drawable.preview_shape_item_bg : R.drawable.preview_shape_item_bg_normal);
        GestureDetector doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onItemListener != null) {
                    onItemListener.onDoubleClick(position);
                }
                return true;
            }
        });
        // Returning false lets the click listener still fire; onItemTouch comes on every press,
        // before any click or double tap.
        itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && onItemListener != null) {
                onItemListener.onItemTouch(position);
            }
            doubleTapDetector.onTouchEvent(event);
            return false;
        });
        itemView.setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onItemClick(0, position);
            }
        });
        // The play view also serves as the reconnect button.
        holder.getPlayView().setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onReconnectClick(position);
            }
        });
        holder.getRetryView().setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onRetryClick(position);
            }
        });
        holder.getAddView().setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onAddClick(position);
            }
        });
        holder.getCloseView().setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onCloseClick(position);
            }
        });
        // A window starts empty, or stopped with its play button when it has a channel.
        PlayerItem item = findItem(position);
        holder.getAddView().setVisibility(item == null ? View.VISIBLE : View.GONE);
        holder.getPlayView().setVisibility(item == null ? View.GONE : View.VISIBLE);
        return holder;
    }

    private void bindItem(PlayerViewHolder holder, PlayerItem item) {
        MyGLSurfaceView surface = item.getSurfaceView();
        // A view can sit in only one parent, so the surface is first detached from any other
        // window; if it is already here, nothing is moved.
        if (surface.getParent() != holder.getPlayerView()) {
            if (surface.getParent() != null) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            // Any earlier surface in this window is dropped before the new one is added.
            holder.getPlayerView().removeAllViews();
            holder.getPlayerView().addView(surface, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showCloseButton(holder, true);
    }

    private void showCloseButton(PlayerViewHolder holder, boolean hasItem) {
        holder.getCloseView().setVisibility(hasItem && portraitMode ? View.VISIBLE : View.GONE);
    }

    private PlayerItem findItem(int position) {
        // Linear search by position; when two items share a position, the first one in the list
        // wins.
        for (PlayerItem item : items) {
            if (item.getPosition() == position) {
                return item;
            }
        }
        return null;
    }
}
