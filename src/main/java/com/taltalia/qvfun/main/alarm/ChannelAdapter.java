/*
 * Binds a list of channels to RecyclerView rows, each one an item_channel layout. setData replaces
 * the whole list and redraws every row. onBindViewHolder sets the name itself and leaves the
 * cover, the online icon and the hint to ChannelStatusHelper, passing it the channel's device as
 * well.
 */
package com.taltalia.qvfun.main.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a multi-channel device shown in a row: each with its cover, name, hint and
 * online icon.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    private final Context context;
    /**
     * The adapter's own list. setData copies the elements in, so later changes to the caller's
     * list show only after setData is called again.
     */
    private final List<Channel> channels = new ArrayList<>();

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Channel> channelList) {
        channels.clear();
        channels.addAll(channelList);
        // Every row is rebound, because no per-item difference is worked out.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. parent is still
        // passed so that item_channel's layout params apply.
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        Channel channel = channels.get(position);
        holder.tvName.setText(channel.getName());
        ChannelStatusHelper.updateDeviceStatus(channel.getDevice(), channel, holder.ivOnline, holder.ivCover,
                holder.ivCoverCover, holder.tvHint);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Holds the row's views, found once when the row is created, so binding reuses them instead of
     * searching the view tree again.
     */
    static class ChannelHolder extends RecyclerView.ViewHolder {
        MyImageView ivCover;
        ImageView ivCoverCover;
        ImageView ivOnline;
        TextView tvHint;
        TextView tvName;

        ChannelHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivCoverCover = itemView.findViewById(R.id.iv_cover_cover);
            ivOnline = itemView.findViewById(R.id.iv_online_p2p);
            tvHint = itemView.findViewById(R.id.tv_hint);
            tvName = itemView.findViewById(R.id.tv_channel_name);
        }
    }
}
