/*
 * Feeds an expandable list with channels grouped under their devices. setData rebuilds two
 * parallel lists, the devices and each device's channels, kept at the same index so that group i's
 * children belong to the device at i. Every getter reads both lists by that index. Rows use the
 * platform's simple list layouts and show only names.
 */
package com.taltalia.qvfun.preview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Channels grouped by their device: each group is a device (by name), its children the listed
 * channels of that device, in the order given.
 */
public class ChannelTreeAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Parallel to channels: the same size and order, and setData is the only writer of either
     * list.
     */
    private final List<Device> devices = new ArrayList<>();
    private final List<List<Channel>> channels = new ArrayList<>();

    public ChannelTreeAdapter(Context context, List<Channel> channelList) {
        this.context = context;
        setData(channelList);
    }

    public void setData(List<Channel> channelList) {
        // Channels are grouped with the device as the map key, so equal devices share a group even
        // when they are not next to each other, and LinkedHashMap keeps devices in order of first
        // appearance. Example: channels A1, B1, A2 give A:[A1, A2] and B:[B1].
        Map<Device, List<Channel>> groups = new LinkedHashMap<>();
        for (Channel channel : channelList) {
            List<Channel> group = groups.get(channel.getDevice());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(channel.getDevice(), group);
            }
            group.add(channel);
        }
        // The lists are cleared and refilled in place rather than replaced, so a list handed out
        // by getData sees the new devices.
        devices.clear();
        channels.clear();
        // keySet and values iterate in the same order, which keeps the two lists aligned.
        devices.addAll(groups.keySet());
        channels.addAll(groups.values());
        notifyDataSetChanged();
    }

    /**
     * The devices, one per group.
     */
    public List<Device> getData() {
        // The live list, not a copy; it changes on the next setData.
        return devices;
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return channels.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so an id does not follow its device across
        // setData.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its name is set again on every call.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(devices.get(groupPosition).getDeviceName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(channels.get(groupPosition).get(childPosition).getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
