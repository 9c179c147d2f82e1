/*
 * initView draws the switches from the Device held by the base activity, and initData asks the SDK
 * DeviceManager to refresh all device info and then redraws. A switch click passes an event type,
 * the inverse of the current value and a setter to setConfig. setConfig writes the value to the
 * Device and calls update() only on code 0, then redraws. Config and format calls use the
 * devicectrl DeviceManager, and the refresh uses the fully qualified publico.sdk one.
 * formatObservable links a running format to onDestroy, which stops it.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.DeviceManager;
import com.taltalia.publico.common.QvProgressCallBack;
import com.taltalia.publico.entity.QvObservable;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

import java.util.Locale;

/**
 * Device control: video, image flip, status light and infrared light are switches (int configs of
 * the device, 1 on and 0 off), the SD card row formats the card (after a confirm) and shows the
 * progress, the smart switch row opens the rooms of the smart switches. The device layer offers
 * no reboot, so that button says the feature is not supported. The SD card's state comes with the
 * device's all-info, read when the page opens.
 */
public class DeviceControlActivity extends BaseDeviceActivity {
    /**
     * Event types passed as-is to setDeviceIntConfig, one for each switch row.
     */
    private static final int EVENT_SCREEN_FLIP = 1;
    private static final int EVENT_VIDEO_SWITCH = 2;
    private static final int EVENT_LED = 9;
    private static final int EVENT_INFRARED = 10;

    /**
     * Keeps a switch the device has taken on the Device.
     */
    private interface DeviceSetter {
        /**
         * Lets setConfig store a taken value without knowing which Device field it belongs to; the
         * infrared row adapts it to an int mode.
         */
        void set(boolean on);
    }

    @BindView(R.id.ov_video)
    MyOptionView ovVideo;
    @BindView(R.id.ov_video_flip)
    MyOptionView ovVideoFlip;
    @BindView(R.id.ov_led_control)
    MyOptionView ovLedControl;
    @BindView(R.id.ov_sd_card)
    MyOptionView ovSdCard;
    @BindView(R.id.bt_reboot)
    Button btReboot;
    @BindView(R.id.ov_infrared_light)
    MyOptionView ovInfraredLight;
    @BindView(R.id.ov_smart_switch)
    MyOptionView ovSmartSwitch;

    /**
     * The running format; stopped when the screen closes.
     */
    private QvObservable formatObservable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_control;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_control));
        // Shows the Device as it is before the refresh in initData returns; the same method
        // redraws afterwards.
        showStates();
    }

    @Override
    public void initData() {
        com.taltalia.qvfun.publico.sdk.DeviceManager.getInstance().refreshDeviceAllInfo(device, code -> {
            // The refresh may return after the screen has closed; the views are not touched then.
            if (!isDestroyed()) {
                showStates();
            }
        });
    }

    private void showStates() {
        ovVideo.setSwitchStatus(device.isVideoSwitch());
        ovVideoFlip.setSwitchStatus(device.isScreenFlip());
        ovLedControl.setSwitchStatus(device.isLedLightEnable());
        // Shown as on only when the mode is exactly 1; 0 or any other mode shows off.
        ovInfraredLight.setSwitchStatus(device.getInfraredLightMode() == 1);
        ovSdCard.setSubName(device.getSdCardState());
    }

    @OnClick({R.id.ov_video, R.id.ov_video_flip, R.id.ov_led_control, R.id.ov_sd_card, R.id.bt_reboot,
            R.id.ov_infrared_light, R.id.ov_smart_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ov_video:
                setConfig(EVENT_VIDEO_SWITCH, !device.isVideoSwitch(), device::setVideoSwitch);
                break;
            case R.id.ov_video_flip:
                setConfig(EVENT_SCREEN_FLIP, !device.isScreenFlip(), device::setScreenFlip);
                break;
            case R.id.ov_led_control:
                setConfig(EVENT_LED, !device.isLedLightEnable(), device::setLedLightEnable);
                break;
            case R.id.ov_infrared_light:
                // Mode 1 sends 0 and stores 0. Any other mode, 0 or otherwise, sends 1 and stores
                // 1.
                setConfig(EVENT_INFRARED, device.getInfraredLightMode() != 1, on -> device.setInfraredLightMode(on ? 1 : 0));
                break;
            case R.id.ov_sd_card:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.key_format_sd_card_hint)
                        .setNegativeButton(R.string.key_cancel, null)
                        .setPositiveButton(R.string.key_confirm, (dialog, which) -> formatSdCard())
                        .show();
                break;
            case R.id.ov_smart_switch:
                openActivity(DeviceRoomActivity.class);
                break;
            default:
                // No case handles bt_reboot, so its click falls here.
                showToast(R.string.key_device_feature_not_support);
                break;
        }
    }

    private void setConfig(int eventType, boolean on, DeviceSetter setter) {
        showLoading();
        // The third argument is always 0 and the value is 1 or 0. The Device is updated before the
        // destroyed check, so a taken change is kept even if the screen has closed.
        DeviceManager.getInstance().setDeviceIntConfig(device.getCid(), eventType, 0, on ? 1 : 0, code -> {
            if (code == 0) {
                setter.set(on);
                device.update();
            }
            if (isDestroyed()) {
                return;
            }
            hideLoading();
            if (code == 0) {
                showStates();
            } else {
                // On failure the Device keeps its old value and only the error is shown.
                showError(code);
            }
        });
    }

    private void formatSdCard() {
        // Shows 0% at once, before the first progress report arrives.
        ovSdCard.setSubName("0%");
        formatObservable = DeviceManager.getInstance().formatDeviceWithProgress(device.getCid(), new QvProgressCallBack() {
            @Override
            public void onProgress(int progress) {
                // Progress 42 shows as "42%"; Locale.ENGLISH keeps the digits in ASCII whatever
                // the device language.
                ovSdCard.setSubName(String.format(Locale.ENGLISH, "%d%%", progress));
            }

            @Override
            public void onSuccess() {
                ovSdCard.setSubName(getString(R.string.key_format_success));
                showToast(R.string.key_format_success);
            }

            @Override
            public void onFail(int code) {
                // Puts back the card state the Device holds, replacing the last percentage.
                ovSdCard.setSubName(device.getSdCardState());
                showError(code);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null until a format has started; only the observable of the last format is kept.
        if (formatObservable != null) {
            formatObservable.stop();
        }
        super.onDestroy();
    }
}
