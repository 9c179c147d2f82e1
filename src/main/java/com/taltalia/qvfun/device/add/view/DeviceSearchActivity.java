/*
 * Lists the cameras found on the phone's network and opens a direct LAN preview of the one tapped.
 * initData starts the search and showDevices fills the list. A tap asks for the camera's password,
 * and openDirectPreview either adds an unlisted camera through addDirectDevice or gives a listed
 * one its LAN address and password. It then sets AppData.currentDevice and opens the preview page.
 */
package com.taltalia.qvfun.device.add.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.core.QvCore;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.config.ActivityRoutes;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras on the phone's network. The one picked, with the password the user enters, is
 * added without the cloud (it binds to the account in the background) unless it is listed
 * already, and its live view opens over the LAN.
 */
public class DeviceSearchActivity extends BaseDeviceAddActivity {
    /**
     * Kept in the same order as the adapter rows, so a row position indexes this list directly.
     */
    private final List<QvDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_list;
    }

    @Override
    public void initView() {
        initDefaultTitle();
        ListView lvList = findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener((parent, view, position, id) -> askPassword(devices.get(position)));
    }

    @Override
    public void initData() {
        super.initData();
        showLoading();
        QvCore.getInstance().searchLanDevices(this::showDevices);
    }

    private void showDevices(QvResult<List<QvDevice>> result) {
        // The loading state is hidden even when the screen is finishing.
        hideLoading();
        if (isFinishing()) {
            return;
        }
        devices.clear();
        // A failed search is shown the same way as an empty one.
        if (result.retSuccess()) {
            devices.addAll(result.getResult());
        }
        adapter.clear();
        for (QvDevice device : devices) {
            // Row text is the umid, two spaces and then the IP address.
            adapter.add(device.getUmid() + "  " + device.getIp());
        }
        if (devices.isEmpty()) {
            TextView tvEmpty = findViewById(R.id.tv_empty);
            tvEmpty.setText(R.string.key_device_search_empty);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void askPassword(QvDevice device) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(R.string.key_device_search_password);
        dialog.setInputEnable(true);
        dialog.setInputHint(R.string.key_device_search_password);
        dialog.setConfirmButton(R.string.key_confirm, () -> {
            // The dialog is dismissed before the preview opens; the typed password may be empty.
            dialog.dismiss();
            openDirectPreview(device, dialog.getInputText());
        });
        dialog.setCancelButton(R.string.key_cancel, dialog::dismiss);
        dialog.show();
    }

    private void openDirectPreview(QvDevice device, String password) {
        // A listed camera stays as it is; its direct connection takes the password entered here.
        if (DeviceList.getDevice(device.getUmid()) == null) {
            // The typed password goes into the authCode slot, and the name stays null.
            DeviceAddInfo info = new DeviceAddInfo(device.getUmid(), password, null);
            info.setType(device.getModel());
            DeviceManager.getInstance().addDirectDevice(info);
        } else {
            AppConfig.getInstance().setLanConnectDevice(device.getUmid(), device.getIp(), password);
        }
        // Looked up again after the add, because the first lookup returned null for a new camera.
        AppData.currentDevice = DeviceList.getDevice(device.getUmid());
        openActivity(ActivityRoutes.PREVIEW_PAGE, intent -> intent.putExtra("intent_device_connect_mode", 1));
    }
}
