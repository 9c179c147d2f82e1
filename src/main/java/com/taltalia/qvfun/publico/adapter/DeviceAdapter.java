/*
 * Fills a drop-down filter with devices, each row showing the device name. Rows, counting and the
 * selection mark come from GirdDropDownBaseAdapter.
 */
package com.taltalia.qvfun.publico.adapter;

import android.content.Context;

import com.taltalia.qvfun.publico.entity.Device;

import java.util.List;

/**
 * The device filter's choices, by device name.
 */
public class DeviceAdapter extends GirdDropDownBaseAdapter<Device> {
    public DeviceAdapter(Context context, List<Device> list) {
        super(context, list);
    }

    @Override
    protected String getText(Device item) {
        return item.getDeviceName();
    }
}
