/*
 * Finds the switch by room and switch index in the Device's smart switch info, then renames slot
 * by slot. Each next call starts only inside the previous call's callback, so the device never
 * gets two renames at once.
 */
package com.taltalia.qvfun.device.manage.model;

import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.BaseDeviceModel;
import com.taltalia.qvfun.device.manage.contract.SwitchNameContract;
import com.taltalia.qvweb.device.entity.QvDeviceModifySmartSwitchName;
import com.taltalia.qvweb.device.entity.QvDeviceSmartSwitchInfo;

import java.util.List;

/**
 * The device renames one name at a time: the switch (channel id -1), then each channel in turn.
 * The first refused name ends the renaming with its code.
 */
public class SwitchNameModel extends BaseDeviceModel implements SwitchNameContract.Model {

    @Override
    public void modifySwitchName(int roomIndex, int switchIndex, String[] names, SimpleLoadListener listener) {
        // A missing switch ends at once with -1, and nothing is sent.
        QvDeviceSmartSwitchInfo.Switch sw = device.getSmartSwitchInfo().getSwitch(roomIndex, switchIndex);
        if (sw == null) {
            listener.onResult(-1);
            return;
        }
        // Slot 0 is the switch's own name.
        modifyName(sw, names, 0, listener);
    }

    private void modifyName(QvDeviceSmartSwitchInfo.Switch sw, String[] names, int slot, SimpleLoadListener listener) {
        // The end of the chain: an empty names array gives 0 without any call.
        if (slot >= names.length) {
            listener.onResult(0);
            return;
        }
        List<QvDeviceSmartSwitchInfo.SwitchChannel> channels = sw.getSwitchChannelList();
        // Slot 0 sends -1; slot 2 sends the id of the channel at index 1.
        int channelId = slot == 0 ? -1 : channels.get(slot - 1).getId();
        DeviceManager.getInstance().modifySmartSwitchName(device.getCid(),
                new QvDeviceModifySmartSwitchName(sw.getId(), channelId, names[slot]), code -> {
                    if (code != 0) {
                        listener.onResult(code);
                    } else {
                        // Recursing in the callback keeps the order; names past a refused slot are
                        // never sent.
                        modifyName(sw, names, slot + 1, listener);
                    }
                });
    }
}
