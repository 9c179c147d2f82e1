/*
 * Lists the Wi-Fi names from the phone's latest scan results and returns the chosen one.
 * loadDeviceAddInfo in initParams supplies the deviceAddInfo, and onWifiChosen fills it with the
 * tapped name and returns it with RESULT_OK.
 */
package com.taltalia.qvfun.device.manage.view;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone sees. The one tapped goes back as the target name of the
 * "device_add_info".
 */
public class DeviceWifiListActivity extends BaseDeviceAddActivity {
    /**
     * Holds distinct, non-empty names in scan order. It is also the adapter's backing list, so
     * list positions index it directly.
     */
    private final List<String> ssids = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_list;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        loadDeviceAddInfo();
    }

    @Override
    public void initView() {
        initDefaultTitle();
        // getScanResults gives the results of the last scan; this page starts no scan of its own.
        // A null manager or a null result leaves the list empty.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Hidden networks have no name; a name seen on several access points is listed once.
                if (!TextUtils.isEmpty(result.SSID) && !ssids.contains(result.SSID)) {
                    ssids.add(result.SSID);
                }
            }
        }
        ListView lvList = findViewById(R.id.lv_list);
        lvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ssids));
        lvList.setOnItemClickListener((parent, view, position, id) -> onWifiChosen(ssids.get(position)));
        // The empty-state text is made visible only when no name was found.
        if (ssids.isEmpty()) {
            TextView tvEmpty = findViewById(R.id.tv_empty);
            tvEmpty.setText(R.string.key_wifi_list_empty);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void onWifiChosen(String ssid) {
        deviceAddInfo.setTargetName(ssid);
        // The whole updated info goes back under EXTRA_DEVICE_ADD_INFO, not just the name.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADD_INFO, deviceAddInfo));
        finish();
    }
}
