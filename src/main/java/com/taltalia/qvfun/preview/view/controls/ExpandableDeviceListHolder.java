/*
 * Holds the group and child click listeners, adapter and layout params for an expandable device
 * list, so callers can configure it before the list view is available. Each setter ignores null,
 * caches the value, and applies it to deviceList only if initViews has already found it.
 * applyState replays all four cached values in turn. expandGroups acts only once both the list and
 * a cached adapter are present.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.preview.adapter.ChannelTreeAdapter;
import com.taltalia.qvfun.publico.base.BaseStubHolder;

public class ExpandableDeviceListHolder extends BaseStubHolder {
    ExpandableListView deviceList;

    private ExpandableListView.OnGroupClickListener groupClickListener;
    private ExpandableListView.OnChildClickListener childClickListener;
    private ChannelTreeAdapter adapter;
    private ViewGroup.LayoutParams layoutParams;

    public ExpandableDeviceListHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    public void initViews(View view) {
        deviceList = view.findViewById(R.id.lv_device);
    }

    @Override
    public void applyState() {
        // Values never set are still null, and each setter's null check skips them, so only
        // configured values reach the list.
        setOnGroupClickListener(groupClickListener);
        setOnChildClickListener(childClickListener);
        setAdapter(adapter);
        setLayoutParams(layoutParams);
    }

    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener groupClickListener) {
        if (groupClickListener == null) {
            return;
        }
        this.groupClickListener = groupClickListener;
        if (deviceList != null) {
            deviceList.setOnGroupClickListener(groupClickListener);
        }
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener childClickListener) {
        if (childClickListener == null) {
            return;
        }
        this.childClickListener = childClickListener;
        if (deviceList != null) {
            deviceList.setOnChildClickListener(childClickListener);
        }
    }

    /**
     * The cached adapter is also what expandGroups reads the group count from, so an adapter set
     * directly on the list without this method leaves expandGroups doing nothing.
     */
    public void setAdapter(ChannelTreeAdapter adapter) {
        if (adapter == null) {
            return;
        }
        this.adapter = adapter;
        if (deviceList != null) {
            deviceList.setAdapter(adapter);
        }
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Null is ignored, so earlier params stay in place rather than being cleared.
        if (layoutParams == null) {
            return;
        }
        this.layoutParams = layoutParams;
        if (deviceList != null) {
            deviceList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens every device of the list to show its channels; nothing while the list is not shown.
     */
    public void expandGroups() {
        // Both the list and the cached adapter are needed: the list to expand and the adapter to
        // count groups.
        if (deviceList == null || adapter == null) {
            return;
        }
        // The group count is read from the adapter on each pass; with 3 groups, indices 0, 1 and 2
        // are expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            deviceList.expandGroup(i);
        }
    }

    @Override
    public View findViewById(int resId) {
        return null;
    }

}
