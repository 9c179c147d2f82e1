/*
 * Reserves a strip of top padding and draws a header into it after the children on every frame.
 * Rows scroll up under the strip. The strip's text comes from the adapter for the first visible
 * position, so it changes as a new row reaches the top.
 */
package com.taltalia.qvfun.publico.widget.stickygridheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.DensityUtil;

/**
 * A grid whose top edge shows the header of the first visible row (for the album: its date) and
 * keeps it there while the grid scrolls. The adapter names the header of each position.
 */
public class StickyGridHeadersGridView extends GridView {
    /**
     * Height of the strip, which is also the grid's top padding.
     */
    private static final int HEADER_HEIGHT_DP = 28;

    public interface HeaderAdapter {
        String getHeaderText(int position);
    }

    /**
     * Never added as a child; it is measured, laid out and drawn by hand in dispatchDraw.
     */
    private final TextView headerView;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setPadding(DensityUtil.dipToPx(context, 12), 0, 0, 0);
        headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.album_header_bg));
        // The first row starts below the header.
        setPadding(getPaddingLeft(), DensityUtil.dipToPx(context, HEADER_HEIGHT_DP), getPaddingRight(), getPaddingBottom());
        // Without this, rows would be clipped at the padding edge instead of passing under the
        // strip. The setPadding above also replaces any top padding set in XML.
        setClipToPadding(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the header covers the rows that pass under the strip.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // For an adapter without headers, or an empty one, the strip stays plain padding.
        if (!(adapter instanceof HeaderAdapter) || adapter.getCount() == 0) {
            return;
        }
        headerView.setText(((HeaderAdapter) adapter).getHeaderText(getFirstVisiblePosition()));
        // Measured again every frame at exactly the grid's width by the padding height; 28 dp at
        // density 3 is 84 px.
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getPaddingTop(), MeasureSpec.EXACTLY));
        headerView.layout(0, 0, getWidth(), getPaddingTop());
        headerView.draw(canvas);
    }
}
