/*
 * scrollToPage calls onPageChangedBefore while the old page still shows, then onPageChanged after
 * the new page is built.
 */
package com.taltalia.qvfun.publico.widget.playwindow;

/**
 * Told when the grid moves to another page: before the move, and after it with the new page.
 */
public interface PageChangeListener {
    void onPageChanged(PagedDragDropGrid view, int page);

    void onPageChangedBefore(int page);
}
