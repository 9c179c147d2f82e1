/*
 * Shows the device's current and latest firmware versions and starts an upgrade on request. The
 * presenter loads both versions in initData and reports whether an upgrade applies, which enables
 * or disables the upgrade button. Once the upgrade has started, the presenter reports progress as
 * text.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.UpgradeContract;
import com.taltalia.qvfun.device.manage.model.DeviceUpgradeModel;
import com.taltalia.qvfun.device.manage.presenter.DeviceUpgradePresenter;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

/**
 * The device's firmware upgrade (opened from the details' version row with intent_device_uid,
 * intent_device_channel_num and intent_device_connect_mode).
 */
public class DeviceUpgradeActivity extends BaseDeviceActivity<UpgradeContract.Presenter> implements UpgradeContract.View {

    @Override
    public UpgradeContract.Presenter createPresenter() {
        return new DeviceUpgradePresenter(new DeviceUpgradeModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_upgrade;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_upgrade));
        // The click only asks the presenter to start. Any feedback comes back through
        // showUpgradeState.
        findViewById(R.id.bt_upgrade).setOnClickListener(v -> getPresenter().startUpgrade());
    }

    @Override
    public void initData() {
        getPresenter().loadVersions();
    }

    @Override
    public void showVersions(String currentVersion, String latestVersion, boolean canUpgrade) {
        ((MyOptionView) findViewById(R.id.ov_current_version)).setSubName(currentVersion);
        ((MyOptionView) findViewById(R.id.ov_latest_version)).setSubName(latestVersion);
        // The button is looked up again on each call rather than kept in a field. When canUpgrade
        // is false it cannot be tapped.
        findViewById(R.id.bt_upgrade).setEnabled(canUpgrade);
    }

    @Override
    public void showUpgradeState(String state) {
        ((TextView) findViewById(R.id.tv_upgrade_state)).setText(state);
    }
}
