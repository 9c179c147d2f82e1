/*
 * Keeps a channel list's listener and device in fields so they can be given before the list view
 * exists, then hands them to the list once it does. Each setter ignores null, stores the value,
 * and forwards it only when channelList has been found. applyState replays both stored values
 * after initViews has looked up the list, and refreshes the list only when setDevice reports that
 * the device actually reached it.
 */
package com.taltalia.qvfun.preview.view.controls;

import android.view.View;
import android.view.ViewStub;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.preview.view.ChannelListLayout;
import com.taltalia.qvfun.publico.base.BaseStubHolder;
import com.taltalia.qvfun.publico.entity.Device;

public class ChannelListHolder extends BaseStubHolder {
    ChannelListLayout channelList;

    private Device device;
    private ChannelListLayout.CustomViewListener channelListener;

    public ChannelListHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void initViews(View view) {
        channelList = view.findViewById(R.id.cll_channel);
    }

    @Override
    public void applyState() {
        setChannelListener(channelListener);
        // setDevice returns false both when no device is stored and when the list is still absent,
        // so refresh runs only after channel info has been passed to a present list.
        if (setDevice(device)) {
            refresh();
        }
    }

    public void setChannelListener(ChannelListLayout.CustomViewListener channelListener) {
        // A null argument is ignored, so passing null can never clear a listener that is already
        // stored.
        if (channelListener == null) {
            return;
        }
        this.channelListener = channelListener;
        if (channelList != null) {
            channelList.setCustomViewListener(channelListener);
        }
    }

    /**
     * Stores the device and passes it to the channel list.
     *
     * @return true only if the channel list view already exists
     */
    public boolean setDevice(Device device) {
        if (device == null) {
            return false;
        }
        this.device = device;
        if (channelList != null) {
            channelList.setChannelInfo(device);
        } else {
            return false;
        }
        return true;
    }

    public void refresh() {
        if (channelList != null) {
            channelList.refresh();
        }
    }

    @Override
    public View findViewById(int resId) {
        return null;
    }

}
