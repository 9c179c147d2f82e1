package com.taltalia.qvfun.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.godrej.seethruplus.R;

import java.util.List;

/**
 * A drop-down list of filter choices; the chosen one is highlighted.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;
    private int selectedPosition;

    public FilterAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
        view.setText(items.get(position));
        view.setTextColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.filter_text_selected : R.color.filter_text));
        return view;
    }
}
