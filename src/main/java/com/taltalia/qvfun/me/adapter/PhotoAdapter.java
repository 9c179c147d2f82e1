/*
 * Binds ImageItems to item_photo cells for StickyGridHeadersGridView, and getHeaderText gives each
 * position's yyyy-MM-dd date for the headers. The selection lives in selectedItems. Edit-mode
 * taps, setAllSelected and clearSelection change it, each followed by notifyDataSetChanged so the
 * check marks redraw. Thumbnails are decoded at 240 and kept in an LruCache keyed by path, which
 * needRefresh empties at the next bind. setData only swaps the list, so the caller has to notify
 * after it.
 */
package com.taltalia.qvfun.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.me.entity.EditMode;
import com.taltalia.qvfun.me.entity.ImageItem;
import com.taltalia.qvfun.publico.widget.stickygridheaders.StickyGridHeadersGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The album grid: square thumbnails (videos marked), headed by their date. In edit mode a tap
 * selects or unselects a cell; in normal mode the tap goes to the grid's item click listener.
 */
public class PhotoAdapter extends BaseAdapter implements StickyGridHeadersGridView.HeaderAdapter {
    private static final int THUMBNAIL_SIZE = 240;
    /**
     * Set before notifyDataSetChanged when the files may have changed: the next bind drops the
     * cached thumbnails and decodes them again.
     */
    public boolean needRefresh;
    private final Context context;
    private final StickyGridHeadersGridView gridView;
    /**
     * ImageItem keeps Object's equals, so selection is by identity: the items of a freshly loaded
     * list are never in an old selection.
     */
    private final List<ImageItem> selectedItems = new ArrayList<>();
    /**
     * The default LruCache size counts entries, so at most 60 thumbnails are held and the least
     * recently used is dropped first.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(60);
    /**
     * Locale.ENGLISH keeps the digits ASCII, and two items taken on the same day give equal header
     * text.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private List<ImageItem> items;
    private EditMode editMode;

    public PhotoAdapter(Context context, List<ImageItem> items, StickyGridHeadersGridView gridView, EditMode editMode) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
        this.editMode = editMode;
    }

    public List<ImageItem> getData() {
        return items;
    }

    public void setData(List<ImageItem> items) {
        this.items = items;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * The live selection: the caller may clear it.
     */
    public List<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public void setAllSelected(boolean selected) {
        selectedItems.clear();
        if (selected) {
            // Adds the current list's own objects, so each of them matches contains in getView.
            selectedItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    private void toggleSelection(ImageItem item) {
        // remove returns false when the item was absent, so this one call both selects and
        // unselects.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public String getHeaderText(int position) {
        return dateFormat.format(new Date(items.get(position).getTime()));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        // Checked on every bind but cleared on the first one, so each refresh causes a single
        // evictAll.
        if (needRefresh) {
            thumbnails.evictAll();
            needRefresh = false;
        }
        // Square cells, as wide as the grid's columns.
        int size = gridView.getColumnWidth();
        // The column width is 0 before the grid is laid out; the inflated height is kept until
        // then.
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        ImageItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.iv_photo)).setImageBitmap(item.isVideo() ? null : thumbnail(item.getPath()));
        view.findViewById(R.id.iv_video).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        View check = view.findViewById(R.id.iv_check);
        check.setVisibility(editMode == EditMode.Edit ? View.VISIBLE : View.GONE);
        check.setSelected(selectedItems.contains(item));
        if (editMode == EditMode.Edit) {
            // Rebound on every bind because a recycled view still carries the previous item's
            // listener.
            view.setOnClickListener(v -> toggleSelection(item));
        } else {
            view.setOnClickListener(null);
            // setOnClickListener(null) leaves the view clickable, so clickable is cleared to let
            // the tap reach the grid's item click listener.
            view.setClickable(false);
        }
        return view;
    }

    private Bitmap thumbnail(String path) {
        Bitmap bitmap = thumbnails.get(path);
        if (bitmap == null) {
            bitmap = decode(path, THUMBNAIL_SIZE);
            // Unreadable files are not cached, so they are tried again on the next bind.
            if (bitmap != null) {
                thumbnails.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Decodes a picture scaled down by a power of two to about maxSize pixels; null if it cannot
     * be read.
     */
    static Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles only while both sides stay at least maxSize. For a 4000x3000 file and 240, the
        // size goes 2, then 4, then 8, and stops at 8 because 3000/16 is 187; the result is
        // 500x375. For an unreadable file the bounds are -1, the loop never runs, and the decode
        // returns null.
        while (options.outWidth / (sampleSize * 2) >= maxSize && options.outHeight / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
