/*
 * Shares one DeviceAddInfo among the add-device screens. The framework's initView(Bundle) is split
 * into initParams and then initView, so a subclass reads its parameters before it builds views. A
 * subclass that calls loadDeviceAddInfo holds the incoming object, or a new empty one.
 * createIntent and openActivityForResult then attach whatever it holds to each screen it opens, so
 * later steps see the fields that earlier ones filled.
 */
package com.taltalia.qvfun.device.add.common;

import android.content.Intent;
import android.os.Bundle;

import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

/**
 * Base of the add-device steps. It carries the DeviceAddInfo from step to step: loadDeviceAddInfo
 * reads it from the extra "device_add_info", and every page a step opens gets it back under the
 * same key. The steps set up their views in initParams, then initView.
 */
public abstract class BaseDeviceAddActivity extends TitlebarBaseActivity {
    public static final String EXTRA_DEVICE_ADD_INFO = "device_add_info";

    /**
     * Null until loadDeviceAddInfo runs; once that has run it is never null.
     */
    protected DeviceAddInfo deviceAddInfo;

    @Override
    public void initView(Bundle savedInstanceState) {
        initParams(savedInstanceState);
        initView();
    }

    public void initParams(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    /**
     * Reads the add info handed on by the previous step; a step opened without one starts empty.
     */
    protected void loadDeviceAddInfo() {
        deviceAddInfo = getIntent().getParcelableExtra(EXTRA_DEVICE_ADD_INFO);
        if (deviceAddInfo == null) {
            deviceAddInfo = new DeviceAddInfo();
        }
    }

    public DeviceAddInfo getDeviceAddInfo() {
        return deviceAddInfo;
    }

    @Override
    protected Intent createIntent(Class<?> clazz) {
        Intent intent = super.createIntent(clazz);
        // A step that never loaded the info opens the next screen without the extra.
        if (deviceAddInfo != null) {
            intent.putExtra(EXTRA_DEVICE_ADD_INFO, deviceAddInfo);
        }
        return intent;
    }

    public void openActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(createIntent(clazz), requestCode);
    }

    /**
     * Titles the step with its label from the manifest.
     */
    protected void initDefaultTitle() {
        setTitleText(String.valueOf(getTitle()));
    }
}
