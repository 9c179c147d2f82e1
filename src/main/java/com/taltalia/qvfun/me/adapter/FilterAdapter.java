/*
 * Fills the grid drop-down with plain strings. Each item is its own label, so getText returns it
 * unchanged.
 */
package com.taltalia.qvfun.me.adapter;

import android.content.Context;

import com.taltalia.qvfun.publico.adapter.GirdDropDownBaseAdapter;

import java.util.List;

/**
 * A filter's choices given as their labels.
 */
public class FilterAdapter extends GirdDropDownBaseAdapter<String> {
    public FilterAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String getText(String item) {
        return item;
    }
}
