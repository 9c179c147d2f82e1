/*
 * Offers two buttons that close the screen and hand back the chosen way, CONFIG_VOICE or
 * CONFIG_AP, in the result intent.
 */
package com.taltalia.qvfun.device.add.view;

import android.content.Intent;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.publico.entity.DeviceConfigInfo;

/**
 * Lets the user choose how the device gets the Wi-Fi. The choice goes back to the reset step as
 * "type_add" with RESULT_CANCELED, which that step takes as "remember this way, stay here";
 * any other result would close the reset step.
 */
public class DeviceAddConfigWayActivity extends BaseDeviceAddActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_config_way;
    }

    @Override
    public void initView() {
        initDefaultTitle();
        findViewById(R.id.bt_voice).setOnClickListener(v -> returnWay(DeviceConfigInfo.CONFIG_VOICE));
        findViewById(R.id.bt_ap).setOnClickListener(v -> returnWay(DeviceConfigInfo.CONFIG_AP));
    }

    private void returnWay(int way) {
        // The code is RESULT_CANCELED in both cases, so a caller can tell a choice from the back
        // button only by the "type_add" extra, because back returns no data.
        setResult(RESULT_CANCELED, new Intent().putExtra("type_add", way));
        finish();
    }
}
