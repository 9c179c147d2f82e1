/*
 * Lists the visible, enabled sub-devices of one device and turns each one into a row with an icon,
 * a name, up to two function buttons and a clickable channel area. setData filters the device's
 * attachment info into the adapter's own list, but it does not notify observers, so the caller
 * must refresh afterwards. On bind, bindAttachment picks buttons and click handlers by the
 * sub-device's type code and collects them in an AttachmentActions object, and applyActions then
 * applies them to the row's views. Every click goes to the single OnSubDeviceClickListener as an
 * action code plus optional extra ints.
 */
package com.taltalia.qvfun.main.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.subDevices.DeviceAttachmentInfo;
import com.taltalia.qvfun.publico.entity.subDevices.SubChannel;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.entity.subDevices.SubLock;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter {
    /**
     * Filtered copy of the attachment list; its indexes are the adapter positions used by
     * getItemCount, getItemViewType and bindAttachment.
     */
    private List<SubDevice> subDevices = new ArrayList<>();
    private Context context;
    private OnSubDeviceClickListener subClickListener;
    private String deviceCid;

    public AttachmentAdapter(Context context){
        this.context = context;
    }

    /**
     * Clears the list and rebuilds it, keeping only sub-devices that are both visible and enabled.
     * For example, three sub-devices with one hidden give two rows. Call notifyDataSetChanged
     * afterwards, because this method does not.
     */
    public void setData(Device device, DeviceAttachmentInfo attachmentInfo) {
        this.deviceCid = device.getCid();
        subDevices.clear();
        for (SubDevice subDevice : attachmentInfo.getSubDeviceList()) {
            if (subDevice.isVisibility() && subDevice.isEnable()) {
                subDevices.add(subDevice);
            }
        }
    }

    public void setClickListener(OnSubDeviceClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }   

    @Override
    public int getItemCount() { 
        return subDevices.size(); 
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the sub-device's type code, but every type is inflated into the same
        // layout.
        return subDevices.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored here because all rows share one common layout.
        return createAttachmentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createAttachmentHolder.
        bindAttachment((AttachmentViewHolder) holder, position);
    }

    /**
     * Looks up the five child views once per inflated row so binds do not search the view tree
     * again.
     */
    static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public ConstraintLayout clChannel;
        public ImageView ivFunction1;
        public ImageView ivFunction2;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            clChannel = itemView.findViewById(R.id.cl_channel);
            ivFunction1 = itemView.findViewById(R.id.iv_function1);
            ivFunction2 = itemView.findViewById(R.id.iv_function2);
        }
    }

    // 辅助类，用于接收绑定时的 UI 组装参数
    private static class AttachmentActions {
        /**
         * A null icon makes applyActions hide the matching button, and a click field left null
         * simply installs no handler.
         */
        private Integer primaryIcon = null;
        private Integer secondaryIcon = null;
        private View.OnClickListener primaryClick = null;
        private View.OnClickListener secondaryClick = null;
        private View.OnClickListener channelClick = null;
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     */
    public AttachmentViewHolder createAttachmentHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_attachment_common, parent, false);
        return new AttachmentViewHolder(itemView);
    }

    public void bindAttachment(AttachmentViewHolder holder, int position) {
        SubDevice subDevice = subDevices.get(position);

        holder.ivIcon.setImageResource(DeviceAttachmentInfo.GetTypeIcon(subDevice));
        holder.tvName.setText(subDevice.getName());
        // The channel area is made visible again because a recycled holder may have been hidden by
        // the default branch on an earlier bind.
        holder.clChannel.setVisibility(View.VISIBLE);

        // A new actions object for each bind, so icons and clicks from the row previously shown in
        // this holder cannot carry over.
        AttachmentActions actions = new AttachmentActions();

        switch (subDevice.getType()) {
            case 0:
                // Type 0 is treated as a channel, so sub-devices with this code must be SubChannel
                // instances or the cast throws.
                SubChannel channel = (SubChannel) subDevice;
                // With no locks, both function buttons stay hidden and only the channel area
                // reacts to taps.
                if (channel.getSubLockList() == null || channel.getSubLockList().size() == 0) {
                } else if (channel.getSubLockList().size() == 1) {
                    SubLock sl =  channel.getSubLockList().get(0);
                    // A disabled lock leaves its icon null, so its button is hidden.
                    if(sl.isEnable()){
                        actions.primaryIcon = R.drawable.device_attachment_lock;
                        actions.primaryClick = v -> onSingleLockClick(sl, channel, v);
                    }
                } else {
                    // With two or more locks, only the first two get buttons; for example, three
                    // locks still show two buttons.
                    SubLock sl1 =  channel.getSubLockList().get(0);
                    SubLock sl2 =  channel.getSubLockList().get(1);
                    if(sl1.isEnable()){
                        actions.primaryIcon = R.drawable.device_attachment_lock;
                        actions.primaryClick = v -> onFirstLockClick(sl1, channel, v);
                    }
                    if(sl2.isEnable()){
                        actions.secondaryIcon = R.drawable.device_attachment_lock;
                        actions.secondaryClick = v -> onSecondLockClick(sl2, channel, v);
                    }
                }

                // The channel-area click is set for every lock count, including zero.
                actions.channelClick = v -> onChannelClick(channel, v);
                break;

            // Type 1 is a door lock: one unlock button.
            case 1:
                // 门锁
                actions.primaryIcon = R.drawable.selector_btn_unlock_small;
                actions.primaryClick = v -> onUnlockClick(subDevice, v);
                break;

            case 2:
                // 梯控
                actions.primaryIcon = R.drawable.device_attachment_elevator;
                actions.primaryClick = v -> onElevatorClick(subDevice, v);
                break;

            // Alarm: two buttons that both send action 2, with extra 1 to switch the alarm on and
            // 0 to switch it off.
            case 3:
                // 报警
                actions.primaryIcon = R.drawable.device_attachment_alarm_on;
                actions.secondaryIcon = R.drawable.device_attachment_alarm_off;
                actions.primaryClick = v -> onAlarmOnClick(subDevice, v);
                actions.secondaryClick = v -> onAlarmOffClick(subDevice, v);
                break;

            // Type 4 sets no icons, so both buttons are hidden and only the whole channel area is
            // clickable.
            case 4:
                actions.channelClick = v -> onPanelClick(subDevice, v);
                break;

            case 5:
                // 灯
                actions.primaryIcon = R.drawable.device_attachment_light;
                actions.primaryClick = v -> onLightClick(subDevice, v);
                break;

            // Unknown types hide the channel area and return before applyActions runs.
            default:
                holder.clChannel.setVisibility(View.GONE);
                return;
        }

        applyActions(holder, actions);
    }

    // --- 点击事件处理方法 ---

    private void onSingleLockClick(SubLock sl, SubChannel channel, View v) {
        // Lock buttons inside a channel send action 0 with the channel id as the single extra. The
        // three lock handlers differ only in which lock they pass. The listener must be set before
        // a tap, since it is called without a null check.
        subClickListener.onClick(sl, 0, channel.getId());
    }

    private void onFirstLockClick(SubLock sl1, SubChannel channel, View v) {
        subClickListener.onClick(sl1, 0, channel.getId());
    }

    private void onSecondLockClick(SubLock sl2, SubChannel channel, View v) {
        subClickListener.onClick(sl2, 0, channel.getId());
    }

    private void onChannelClick(SubChannel channel, View v) {
        // The channel area sends action 4 with no extras.
        subClickListener.onClick(channel, 4);
    }

    private void onUnlockClick(SubDevice subDevice, View v) {
        // A standalone lock also uses action 0, but passes 0 as its extra where a channel lock
        // passes the channel id.
        subClickListener.onClick(subDevice, 0, 0);
    }

    private void onElevatorClick(SubDevice subDevice, View v) {
        subClickListener.onClick(subDevice, 1);
    }

    private void onAlarmOnClick(SubDevice subDevice, View v) {
        // Extra 1 means alarm on; the off handler below sends 0.
        subClickListener.onClick(subDevice, 2, 1);
    }

    private void onAlarmOffClick(SubDevice subDevice, View v) {
        subClickListener.onClick(subDevice, 2, 0);
    }

    private void onPanelClick(SubDevice subDevice, View v) {
        // The panel sends action 5 and the light sends action 3, both with no extras.
        subClickListener.onClick(subDevice, 5);
    }

    private void onLightClick(SubDevice subDevice, View v) {
        subClickListener.onClick(subDevice, 3);
    }

    // --- UI 组装方法 ---
    private void applyActions(AttachmentViewHolder holder, AttachmentActions actions) {
        // 功能按钮1
        if (actions.primaryIcon != null) {
            // The icon and handler are applied only when an icon was chosen; otherwise the button
            // is hidden and its old listener is left untouched.
            holder.ivFunction1.setVisibility(View.VISIBLE);
            holder.ivFunction1.setImageResource(actions.primaryIcon);
            holder.ivFunction1.setOnClickListener(actions.primaryClick);
        } else {
            holder.ivFunction1.setVisibility(View.GONE);
        }

        // 功能按钮2
        if (actions.secondaryIcon != null) {
            holder.ivFunction2.setVisibility(View.VISIBLE);
            holder.ivFunction2.setImageResource(actions.secondaryIcon);
            holder.ivFunction2.setOnClickListener(actions.secondaryClick);
        } else {
            holder.ivFunction2.setVisibility(View.GONE);
        }

        // The area is shown again and its listener replaced; a null channelClick removes any
        // listener left from an earlier bind.
        holder.clChannel.setVisibility(View.VISIBLE);
        holder.clChannel.setOnClickListener(actions.channelClick);
    }

    interface OnSubDeviceClickListener {
        /**
         * type is the action code, and subType holds zero or more extra ints whose meaning depends
         * on that code.
         */
        void onClick(SubDevice subDevice, int type, int... subType);
    }
}
