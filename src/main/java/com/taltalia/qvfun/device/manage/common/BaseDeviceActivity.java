/*
 * Base screen for device management pages: before the framework setup runs, it works out which
 * device and channel the page is for, and closes itself if it finds neither. In direct-connect
 * mode it uses the globally current device; otherwise it looks the device up by the uid passed in
 * the intent. Subclasses and their presenters read the result through the getters. Screens opened
 * from here get the same uid, channel number and connect mode, so they resolve the same pair, and
 * opening them first goes through a bind check on the device.
 */
package com.taltalia.qvfun.device.manage.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qing.mvpart.base.QvActivity;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.Channel;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

public abstract class BaseDeviceActivity<P extends DevicePresenter> extends TitlebarBaseActivity<P> {

  protected Channel channel;
  protected Device device;
  protected String uid;
  protected int connectMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Stays true only when both a device and a channel are resolved; otherwise the screen is
    // closed below.
    boolean isChannelFound = true;
    Intent intent = getIntent();
    // Direct-connect mode never reads the channel extra, so on a multi-channel device it always
    // looks for channel 1.
    int channelNum = 1;

    connectMode = intent.getIntExtra("intent_device_connect_mode", 0);
    if (isDirectConnect()) {
      device = AppData.currentDevice;
      if (device != null) {
        uid = device.getCid();
      }
    } else {
      uid = getIntent().getStringExtra("intent_device_uid");
      channelNum = getIntent().getIntExtra("intent_device_channel_num", 1);
      Logger.log("uid = " + uid + " channel = " + channelNum);
      device = DeviceList.getDevice(uid);
    }
    if (device != null) {
      if (device.isHaveMultiChannel()) {
        // Takes the first channel whose number matches: an extra of 2 on a device with channels 1
        // to 4 selects channel 2, while 5 matches none and leaves channel null.
        for (Channel candidate : device.getChannelList()) {
          if (candidate.getChannelNum() == channelNum) {
            channel = candidate;
            break;
          }
        }
      } else {
        channel = device.getOnlyChannel();
      }
      if (channel != null) {
        Logger.log("uid = " + uid + " channel = " + channel.getChannelNum()
            + " : " + channel.getName());
      } else {
        Logger.log("channel is null!");
        isChannelFound = false;
      }
    } else {
      Logger.log("device is null!");
      isChannelFound = false;
    }
    // When nothing was found the screen finishes before super.onCreate, and onPreInit then stops
    // the setup.
    if (!isChannelFound) {
      Logger.log("finish");
      finish();
    }
    super.onCreate(savedInstanceState);
    // A screen finished above skips the rest, so the titlebar is never set up without a resolved
    // channel.
    if (isFinishing()) {
      return;
    }
    // A subclass that already set its own right button image keeps it; only an empty button gets
    // the default.
    if (mTitlebar.getRightImageButton().getDrawable() == null) {
      initDefaultRightButton();
    }
  }

  @Override
  protected boolean onPreInit() {
    return !isFinishing();
  }

  public Device getDevice() {
    return device;
  }

  public Channel getChannel() {
    return channel;
  }

  public int getConnectMode() {
    return connectMode;
  }

  public Activity getActivity() {
    return this;
  }

  private void startActivityNow(Class<?> activityClass) {
    openActivity(activityClass);
  }

  public void openActivityWhenReady(Class<?> activityClass) {
    // The screen is started from the callback, so it opens only if verifyDeviceBind invokes it.
    DeviceManager.getInstance().verifyDeviceBind(this, device, () -> startActivityNow(activityClass));
  }

  private void startActivityWithCallback(Class<?> activityClass, QvActivity.ResultCallback listener) {
    launchActivityForResult(activityClass, listener);
  }

  public void openActivityWithCallback(Class<?> activityClass, QvActivity.ResultCallback listener) {
    DeviceManager.getInstance().verifyDeviceBind(this, device, () -> startActivityWithCallback(activityClass, listener));
  }

  protected boolean isDirectConnect() {
    return connectMode == 1;
  }

  @Override
  protected Intent createIntent(Class<?> clazz) {
    // Relies on channel being set, which holds for any screen that did not finish in onCreate; the
    // three extras are the ones onCreate reads back in the opened screen.
    Intent i = new Intent(this, clazz);
    i.putExtra("intent_device_uid", uid);
    i.putExtra("intent_device_channel_num", channel.getChannelNum());
    i.putExtra("intent_device_connect_mode", connectMode);
    return i;
  }

}
