/*
 * Edits the device's network settings. initData asks the presenter to load the current config, and
 * showNetworkConfig fills the DHCP box and the four address fields from it. The save button builds
 * a new QvNetworkConfigInfo from those fields and hands it to the presenter. When the presenter
 * reports success, the page shows a toast and closes.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.godrej.seethruplus.R;
import com.taltalia.publico.entity.QvNetworkConfigInfo;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.StaticIpContract;
import com.taltalia.qvfun.device.manage.model.StaticIpModel;
import com.taltalia.qvfun.device.manage.presenter.StaticIpPresenter;

/**
 * The device's static IP address (opened from the details' IP row with intent_device_uid,
 * intent_device_channel_num and intent_device_connect_mode): the device's network config, edited
 * and saved back to it.
 */
public class DeviceSetStaticIpActivity extends BaseDeviceActivity<StaticIpContract.Presenter> implements StaticIpContract.View {
    /**
     * These views are found once in initView. The load callback writes them and the save click
     * reads them.
     */
    private CheckBox cbDhcp;
    private EditText etIp;
    private EditText etMask;
    private EditText etGateway;
    private EditText etDns;

    @Override
    public StaticIpContract.Presenter createPresenter() {
        return new StaticIpPresenter(new StaticIpModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_set_static_ip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_static_ip));
        cbDhcp = findViewById(R.id.cb_dhcp);
        etIp = findViewById(R.id.et_ip);
        etMask = findViewById(R.id.et_mask);
        etGateway = findViewById(R.id.et_gateway);
        etDns = findViewById(R.id.et_dns);
        // The config is rebuilt from the screen on every tap, so whatever the fields hold at that
        // moment is sent. The address fields go too when DHCP is checked. The text goes as typed.
        findViewById(R.id.bt_save).setOnClickListener(v -> {
            QvNetworkConfigInfo config = new QvNetworkConfigInfo();
            config.setDhcp(cbDhcp.isChecked());
            config.setIp(etIp.getText().toString());
            config.setMask(etMask.getText().toString());
            config.setGateway(etGateway.getText().toString());
            config.setDns(etDns.getText().toString());
            getPresenter().saveNetworkConfig(config);
        });
    }

    @Override
    public void initData() {
        getPresenter().loadNetworkConfig();
    }

    @Override
    public void showNetworkConfig(QvNetworkConfigInfo config) {
        // This overwrites whatever is in the fields, so a load that answers after the user has
        // started typing replaces those edits.
        cbDhcp.setChecked(config.isDhcp());
        etIp.setText(config.getIp());
        etMask.setText(config.getMask());
        etGateway.setText(config.getGateway());
        etDns.setText(config.getDns());
    }

    @Override
    public void onSaveSuccess() {
        showToast(R.string.key_save_success);
        // The page closes only after a reported success, so the user's input stays on screen until
        // then.
        finish();
    }
}
