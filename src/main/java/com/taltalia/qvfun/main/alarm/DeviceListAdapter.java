/*
 * Shows the device list as a flat list of channels. Single-channel devices and horizontally shown
 * multi-channel devices take one row (their first channel), while vertically shown multi-channel
 * devices take one row per channel. rebuildChannelList derives that flat list from the devices
 * list, and view types, binding, findPosition and the scroll listener all index it, so refresh
 * must run after the devices change. A scroll listener shows a floating header for a vertical
 * device at the top and pushes it up as the next device's row reaches it. Row clicks go to
 * DeviceActionListener and attachment clicks to AttachmentClickListener.
 */
package com.taltalia.qvfun.main.alarm;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.common.util.ClickFilter;
import com.taltalia.common.util.DensityUtil;
import com.taltalia.qvfun.main.view.MainDeviceListFragment;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.subDevices.SubDevice;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One throttle shared by every row, so a second cover or name tap anywhere soon after the
     * first is dropped.
     */
    private final ClickFilter clickThrottle;
    private Context context;
    /**
     * Holds the caller's list by reference; edits to it show up only after refresh rebuilds
     * channels.
     */
    private List<Device> devices;
    private MainDeviceListFragment fragment;

    private DeviceActionListener actionListener;
    private String cacheDir;
    /**
     * Floating header that the scroll listener hides, shows and shifts vertically.
     */
    private LinearLayout headerLayout;
    /**
     * Read from the header on each scroll-state change; it stays 0 until the first such change.
     */
    private int headerHeight;
    /**
     * Device currently bound into the header, compared by identity so the header is rebound only
     * when the top device changes.
     */
    private Device headerDevice = null;
    private AttachmentClickListener attachmentListener;
    private RecyclerView recyclerView;
    /**
     * One entry per row; the owning device is reached through each entry's getDevice.
     */
    private List<Channel> channels = new ArrayList<>();

    /**
     * The RecyclerView must already have a LinearLayoutManager, because registerScrollListener
     * reads and casts it once during construction.
     */
    public DeviceListAdapter(Context context, @NonNull MainDeviceListFragment fragment, RecyclerView recyclerView, LinearLayout headerLayout, List<Device> devices) {
        this.clickThrottle = new ClickFilter(1500L);
        this.context = context;
        this.fragment = fragment;
        this.devices = devices;
        rebuildChannelList();
        cacheDir = AppConfig.getInstance().getCacheDir();
        this.recyclerView = recyclerView;
        this.headerLayout = headerLayout;
        registerScrollListener();
    }

    public void refresh() {
        // Rebuilds the rows before notifying, so positions the RecyclerView asks for match the new
        // list.
        rebuildChannelList();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Every device needs at least one channel, or get(0) throws. For example, devices A (single),
     * B (vertical, four channels) and C (horizontal) give rows [A0, B0, B1, B2, B3, C0], six in
     * total.
     */
    private void rebuildChannelList() {
        channels.clear();
        for (Device d: devices) {
            if (d.isHaveMultiChannel()) {
                if (!d.isVerticalShowType()) {
                    channels.add(d.getChannelList().get(0));
                } else {
                    channels.addAll(d.getChannelList());
                }
            } else {
                channels.add(d.getChannelList().get(0));
            }
        }
    }

    /**
     * @return 单通道设备为0，横向显示的多通道设备为1，纵向显示的多通道设备为2
     */
    @Override
    public int getItemViewType(int position) {
        // The type comes from the owning device, so all rows of one vertical device share type 2.
        Device device = channels.get(position).getDevice();
        if (device.isHaveMultiChannel()) {
            if (!device.isVerticalShowType()) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only 0, 1 or 2, so exactly one case always builds the holder.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
                viewHolder = new DeviceViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.vsu_xvr_device, parent, false);
                XvrViewHolder xvrViewHolder = new XvrViewHolder(view);
                // Each horizontal row gets its own pool that keeps up to 16 inner views of type 0.
                RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
                recycledViewPool.setMaxRecycledViews(0, 16);
                xvrViewHolder.channelList.setRecycledViewPool(recycledViewPool);
                // Horizontal gaps of 4 dp: the first item gets right spacing only, the last gets
                // left only, and middle items get both, so neighbouring items end up 8 dp apart.
                xvrViewHolder.channelList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.set(0, 0, DensityUtil.dipToPx(context, 4), 0);
                        } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                            outRect.set(DensityUtil.dipToPx(context, 4), 0, 0, 0);
                        } else {
                            outRect.set(DensityUtil.dipToPx(context, 4), 0, DensityUtil.dipToPx(context, 4), 0);
                        }
                    }
                });
                // The inner list is configured once per holder; later binds only swap its data.
                xvrViewHolder.xvrLayoutManager = new LinearLayoutManager(context);
                xvrViewHolder.xvrLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                xvrViewHolder.channelList.setLayoutManager(xvrViewHolder.xvrLayoutManager);
                xvrViewHolder.channelAdapter = new ChannelAdapter(context);
                xvrViewHolder.channelList.setAdapter(xvrViewHolder.channelAdapter);
                viewHolder = xvrViewHolder;
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.vsu_xvr_device_vertical_item, parent, false);
                viewHolder = new ChannelViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches the same way as getItemViewType, so each bind method receives the holder class
        // its cast expects.
        Device device = channels.get(position).getDevice();
        if (device.isHaveMultiChannel()) {
            if (!device.isVerticalShowType()) {
                bindXvrDevice(holder, device);
            } else {
                bindVerticalChannel(holder, channels.get(position));
            }
        } else {
            bindSingleDevice(holder, device);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    private void bindVerticalChannel(RecyclerView.ViewHolder holder, Channel channel) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        Device device = channel.getDevice();
        // Only the device's first channel row shows the title bar with the device name, settings
        // and channel count.
        if (device.getChannelList().get(0).equals(channel)) {
            channelViewHolder.llXvrDeviceTitle.setVisibility(View.VISIBLE);
            channelViewHolder.llChannelAll.setOnClickListener(v -> {
                dispatchDeviceClick(channel.getDevice());
            });
            channelViewHolder.tvDeviceName.setText(device.getDeviceName());
            channelViewHolder.ivSetting.setOnClickListener(v -> {
                actionListener.onSettingClick(channelViewHolder.ivSetting, device);
            });
            channelViewHolder.tvChannelNumber.setText(String.valueOf(device.getChannelNum()));
            channelViewHolder.ivDeviceType.setImageResource(DeviceManager.getInstance().getDeviceIconRes(device));
        } else {
            channelViewHolder.llXvrDeviceTitle.setVisibility(View.GONE);
        }
        // The last channel row gets 10 px of bottom padding and the shadowed bottom background,
        // while other rows get white. Both branches set these values so recycled rows are reset.
        if (device.getChannelList().get(device.getChannelList().size() - 1).equals(channel)) {
            channelViewHolder.llXvrDevice.setPadding(60, 0, 60, 10);
            channelViewHolder.llXvrDevice.setBackgroundResource(R.drawable.xvr_device_vertical_bottom_bg_shadow);
        } else {
            channelViewHolder.llXvrDevice.setPadding(60, 0, 60, 0);
            channelViewHolder.llXvrDevice.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        channelViewHolder.xvrDeviceName.setText(channel.getName());
        // A tapped channel cover reports that channel, not its device, and is throttled.
        channelViewHolder.ivVsuCover.setOnClickListener(view -> {
            if (clickThrottle.isFastClick()) {
                return;
            }
            actionListener.onChannelClick(channel);
        });
        ChannelStatusHelper.updateDeviceStatus(
                device,
                channel,
                channelViewHolder.ivOnlineP2p,
                channelViewHolder.ivVsuCover,
                channelViewHolder.ivVsuCoverCover,
                channelViewHolder.tvHint);
    }

    private void bindXvrDevice(RecyclerView.ViewHolder holder,  Device device) {
        XvrViewHolder xvrViewHolder = (XvrViewHolder) holder;
        xvrViewHolder.channelAdapter.setData(device.getChannelList());
        xvrViewHolder.llChannelAll.setOnClickListener(v -> {
            dispatchDeviceClick(device);
        });
        xvrViewHolder.tvDeviceName.setText(device.getDeviceName());
        xvrViewHolder.ivSetting.setOnClickListener(v -> {
            actionListener.onSettingClick(xvrViewHolder.ivSetting, device);
        });
        xvrViewHolder.tvChannelNumber.setText(String.valueOf(device.getChannelNum()));
        xvrViewHolder.ivDeviceType.setImageResource(DeviceManager.getInstance().getDeviceIconRes(device));
    }

    private void bindSingleDevice(RecyclerView.ViewHolder holder, Device device) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        // The cover and the name both open the device through the same throttle.
        deviceViewHolder.ivCover.setOnClickListener(v -> {
            if (clickThrottle.isFastClick()) {
                return;
            }
            dispatchDeviceClick(device);
        });
        deviceViewHolder.tvDeviceName.setOnClickListener(v -> {
            if (clickThrottle.isFastClick()) {
                return;
            }
            dispatchDeviceClick(device);
        });
        ChannelStatusHelper.updateDeviceStatus(
                device,
                device.getOnlyChannel(),
                deviceViewHolder.ivOnlineP2p,
                deviceViewHolder.ivCover,
                deviceViewHolder.ivCoverCover,
                deviceViewHolder.tvHint);
        deviceViewHolder.tvDeviceName.setText(device.getDeviceName());
        deviceViewHolder.ivSetting.setOnClickListener(v -> {
            actionListener.onSettingClick(deviceViewHolder.ivSetting, device);
        });
        deviceViewHolder.ivDeviceType.setImageResource(DeviceManager.getInstance().getDeviceIconRes(device));
        // The battery icon appears only for bound battery devices that have an icon resource;
        // every other case hides it.
        if (device.isBindDevice() && device.isBatterDevice()) {
            Integer iconRes = DeviceManager.getInstance().getBatteryIconRes(device);
            if (iconRes != null) {
                deviceViewHolder.ivBatter.setImageResource(iconRes);
                deviceViewHolder.ivBatter.setVisibility(View.VISIBLE);
            } else {
                deviceViewHolder.ivBatter.setVisibility(View.GONE);
            }
        } else {
            deviceViewHolder.ivBatter.setVisibility(View.GONE);
        }
        // The attachment list is shown only for bound devices with attachment info and device
        // model 1.
        boolean attachmentVisible = device.isBindDevice() && device.getDeviceAttachmentInfo() != null && device.getDeviceModel() == 1;
        deviceViewHolder.rvAttachmentList.setVisibility(attachmentVisible ? View.VISIBLE : View.GONE);
        deviceViewHolder.ivInner.setVisibility(device.getDeviceAbility().isSupportIndoorTalk() ? View.VISIBLE : View.GONE);
        deviceViewHolder.ivInner.setOnClickListener(v -> {
            actionListener.onDeviceInfoClick(device);
        });
        // When attachments are hidden, the holder's attachment adapter and listener are left as
        // they are.
        if (!attachmentVisible) return;
        // The attachment adapter is created once per holder and reused on later binds.
        if (deviceViewHolder.attachmentAdapter == null) {
            deviceViewHolder.attachmentAdapter = new AttachmentAdapter(context);
            deviceViewHolder.rvAttachmentList.setAdapter(deviceViewHolder.attachmentAdapter);
            deviceViewHolder.rvAttachmentList.setLayoutManager(new LinearLayoutManager(context));
        }
        deviceViewHolder.attachmentAdapter.setData(device, device.getDeviceAttachmentInfo());
        deviceViewHolder.attachmentAdapter.notifyDataSetChanged();
        // The listener is replaced on each bind so clicks report the device bound now, not the one
        // bound when the adapter was created.
        deviceViewHolder.attachmentAdapter.setClickListener((subDevice, type, params) -> {
            if (attachmentListener != null) {
                attachmentListener.onAttachmentClick(
                        device,
                        subDevice,
                        type,
                        params);
            }
        });
    }

    /**
     * Adds a new listener on each call; the constructor already makes one call.
     */
    public void registerScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Captured once when the listener is created, so it must be a LinearLayoutManager and
            // must not be swapped later.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headerHeight = headerLayout.getHeight();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = layoutManager.findFirstVisibleItemPosition();
                View topView = layoutManager.findViewByPosition(pos);
                if (topView == null) return;
                // If the first row is pushed down (its top is above 0), the list sits at its very
                // top and no floating header is needed.
                if (pos == 0 && topView.getTop() > 0) {
                    //列表位于顶部，隐藏悬浮标题
                    headerLayout.setVisibility(View.GONE);
                    headerDevice = null;
                    return;
                }
                Device topDevice = channels.get(pos).getDevice();
                if (topDevice.isHaveMultiChannel() && topDevice.isVerticalShowType()) {
                    //顶部view状态设置
                    if (headerDevice == null || headerDevice != topDevice) {
                        headerDevice = topDevice;
                        fragment.bindDevice(headerDevice);
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                    // Push effect: when the next row's top enters the header area and belongs to
                    // another device, the header moves up by the overlap. For example, with a 120
                    // px header and the next top at 80, y becomes -40. Otherwise the header is put
                    // back at 0.
                    View secView = layoutManager.findViewByPosition(pos + 1);
                    if (secView == null) return;
                    Device secDevice = channels.get(pos + 1).getDevice();
                    if (secView.getTop() <= headerHeight) {
                        // Rows of the same device leave the header where it is.
                        if (!secDevice.equals(topDevice)) {
                            float offset = headerHeight - secView.getTop();
                            headerLayout.setY(-offset);
                        }
                    } else {
                        if (headerLayout.getY() != 0) {
                            headerLayout.setY(0);
                        }
                    }
                } else {
                    // A top row that is not a vertical device hides the header and forgets the
                    // bound device.
                    headerLayout.setVisibility(View.GONE);
                    headerDevice = null;
                }
            }
        });
    }

    /**
     * channelAdapter and xvrLayoutManager are filled in by onCreateViewHolder, not by this
     * constructor.
     */
    static class XvrViewHolder extends RecyclerView.ViewHolder {
        RecyclerView channelList;
        TextView tvDeviceName;
        ImageView ivSetting;
        ImageView ivDeviceType;
        TextView tvChannelNumber;
        LinearLayout llChannelAll;
        ChannelAdapter channelAdapter;
        LinearLayoutManager xvrLayoutManager;

        public XvrViewHolder(View itemView) {
            super(itemView);
            channelList = itemView.findViewById(R.id.rv_xvr_list);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivSetting = itemView.findViewById(R.id.iv_setting);
            ivDeviceType = itemView.findViewById(R.id.iv_device_type);
            tvChannelNumber = itemView.findViewById(R.id.tv_channel_number);
            llChannelAll = itemView.findViewById(R.id.ll_channel_all);
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        MyImageView ivCover;
        ImageView ivCoverCover;
        TextView tvDeviceName;
        ImageView ivSetting;
        TextView tvHint;
        ImageView ivDeviceType;
        ImageView ivOnlineP2p;
        RecyclerView rvAttachmentList;
        /**
         * Stays null until the first bind that shows attachments.
         */
        AttachmentAdapter attachmentAdapter;
        ImageView ivBatter;
        ImageView ivInner;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivCoverCover = itemView.findViewById(R.id.iv_cover_cover);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivSetting = itemView.findViewById(R.id.iv_setting);
            tvHint = itemView.findViewById(R.id.tv_hint);
            ivDeviceType = itemView.findViewById(R.id.iv_device_type);
            ivOnlineP2p = itemView.findViewById(R.id.iv_online_p2p);
            rvAttachmentList = itemView.findViewById(R.id.rv_attachment_list);
            ivBatter = itemView.findViewById(R.id.iv_batter);
            ivInner = itemView.findViewById(R.id.iv_inner);
        }
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDeviceName;
        public ImageView ivSetting;
        public ImageView ivDeviceType;
        public TextView tvChannelNumber;
        public LinearLayout llChannelAll;
        public LinearLayout llXvrDeviceTitle;
        public MyImageView ivVsuCover;
        public ImageView ivVsuCoverCover;
        public TextView tvHint;
        public TextView xvrDeviceName;
        public ImageView ivOnlineP2p;
        public LinearLayout llXvrDevice;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivSetting = itemView.findViewById(R.id.iv_setting);
            ivDeviceType = itemView.findViewById(R.id.iv_device_type);
            tvChannelNumber = itemView.findViewById(R.id.tv_channel_number);
            llChannelAll = itemView.findViewById(R.id.ll_channel_all);
            llXvrDeviceTitle = itemView.findViewById(R.id.ll_xvr_device_title);
            ivVsuCover = itemView.findViewById(R.id.iv_vsu_cover);
            ivVsuCoverCover = itemView.findViewById(R.id.iv_vsu_cover_cover);
            tvHint = itemView.findViewById(R.id.tv_hint);
            xvrDeviceName = itemView.findViewById(R.id.xvr_device_name);
            ivOnlineP2p = itemView.findViewById(R.id.iv_online_p2p);
            llXvrDevice = itemView.findViewById(R.id.ll_xvr_device);
        }
    }


    /**
     * Returns the row of the device's first channel, which is in the list for every device kind,
     * or -1 if the device is not listed.
     */
    public int findPosition(Device device) {
        return channels.indexOf(device.getChannelList().get(0));
    }

    public void setCurrentHeaderDevice(Device device) {
        // Lets the caller record the device already bound into the header, so the scroll listener
        // skips rebinding it.
        this.headerDevice = device;
    }

    public void setOnItemClickListener(DeviceActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setAttachmentClickListener(AttachmentClickListener attachmentClickListener) {
        this.attachmentListener = attachmentClickListener;
    }

    //普通设备、XVR主设备点击事件
    public void dispatchDeviceClick(Device device) {
        // The listener must be set through setOnItemClickListener before any row is tapped, as it
        // is called without a null check.
        actionListener.onDeviceClick(device);
    }

    public interface DeviceActionListener {
        void onDeviceClick(Device device);

        void onChannelClick(Channel channel);

        void onDeviceInfoClick(Device device);

        void onSettingClick(View view, Device device);
    }

    public interface AttachmentClickListener {
        /**
         * subType carries AttachmentAdapter's extra ints through unchanged.
         */
        void onAttachmentClick(Device device, SubDevice subDevice, int type, int... subType);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a row's id changes whenever rows shift.
        return position;
    }
}
