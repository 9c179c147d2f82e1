/*
 * Base adapter for a drop-down list of choices: a subclass supplies only an item's text, and the
 * adapter inflates one text row per entry, reusing recycled rows. It keeps a single selected
 * position, starting at the first row, and marks that row's TextView as selected whenever it is
 * drawn.
 */
package com.taltalia.qvfun.publico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.godrej.seethruplus.R;

import java.util.List;

/**
 * The choices of a drop-down filter, one text row each; the selected row is marked.
 */
public abstract class GirdDropDownBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;
    /**
     * Not checked against the list size; a position outside the list marks no row.
     */
    private int selectedPosition = 0;

    public GirdDropDownBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract String getText(T item);

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the rows so the old selection loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_item);
        textView.setText(getText(list.get(position)));
        textView.setSelected(position == selectedPosition);
        return convertView;
    }
}
