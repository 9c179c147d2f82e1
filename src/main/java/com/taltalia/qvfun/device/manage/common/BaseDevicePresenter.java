/*
 * Shared base for device presenters: on construction it copies the device, channel and connect
 * mode from its view, which is the device activity. It keeps these values for subclasses and
 * passes the same three values to the model, so both sides work on one device.
 */
package com.taltalia.qvfun.device.manage.common;

import com.taltalia.qvfun.publico.base.BasePresenter;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;

public abstract class BaseDevicePresenter<M extends DeviceModel, V extends DeviceView> extends
    BasePresenter<M, V>
    implements DevicePresenter {

  private Device device;
  private Channel channel;
  private int connectMode;

  public BaseDevicePresenter(M model, V view) {
    super(model, view);
    context = getView().getActivity();
    updateDeviceInfo(getView().getDevice(), getView().getChannel(), getView().getConnectMode());
  }

  private void updateDeviceInfo(Device device, Channel channel, int connectMode) {
    this.device = device;
    this.channel = channel;
    this.connectMode = connectMode;
    getModel().setDeviceInfo(device, channel, connectMode);
  }

  public Device getDevice() {
    return device;
  }
}
