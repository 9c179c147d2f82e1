/*
 * Fills a device row's cover image, dim overlay, hint text and connection icon from the device's
 * bind and online flags. Both the single-device row and the vertical channel row in
 * DeviceListAdapter call updateDeviceStatus with their own views.
 */
package com.taltalia.qvfun.main.alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.util.BiometricHelper;

import java.io.File;

/**
 * Channel 视图工具类，管理状态设置和加载图像
 */
class ChannelStatusHelper {

    /**
     * 更新设备状态，同时加载并显示图像
     */
    public static void updateDeviceStatus(Device device, Channel channel,
                                          ImageView ivOnlineType, ImageView ivCover, ImageView ivCoverCover,
                                          TextView tvHint) {
        // One flag drives the cover loading, the overlay and the hint: the row counts as
        // unavailable when the device is unbound or not shown as online.
        boolean unavailable = !device.isBindDevice() || !device.isShowOnline();

        // 计算图像路径并加载
        String imagePath = (new File(AppData.SNAPSHOT_DIR, device.getCid() + ".jpg")).exists()
                ? AppData.SNAPSHOT_DIR + device.getCid() + ".jpg"
                : AppConfig.getInstance().getCacheDir() + DeviceManager.getInstance().getChannelSnapshotName(channel);
        // A snapshot in SNAPSHOT_DIR named after the device cid takes precedence over the
        // per-channel cached snapshot, so while it exists every channel of the device shows that
        // same image.
        BiometricHelper.loadDeviceCover(ivCover.getContext(), ivCover, imagePath, unavailable);
        tvHint.setVisibility(unavailable ? View.VISIBLE : View.GONE);
        ivCoverCover.setVisibility(unavailable ? View.VISIBLE : View.GONE);
        int hintResId;
        // The hint text is set even when it is hidden. A bound device gets the offline text, a
        // shared one the share-cancelled text, and any other the password prompt.
        if (device.isBindDevice()) {
            hintResId = R.string.key_offline;
        } else if (device.isShareDevice()) {
            hintResId = R.string.key_share_cancel;
        } else {
            hintResId = R.string.key_enter_password;
        }
        tvHint.setText(hintResId);
        int statusResId;
        // P2P online outranks LAN online; a device with neither flag gets the offline icon.
        if (device.isP2pShowOnline()) {
            statusResId = R.drawable.device_status_p2p_online;
        } else if (device.isLanOnline()) {
            statusResId = R.drawable.device_status_lan_online;
        } else {
            statusResId = R.drawable.device_status_offline_all;
        }
        ivOnlineType.setImageResource(statusResId);
    }
}
