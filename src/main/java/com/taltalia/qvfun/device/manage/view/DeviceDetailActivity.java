/*
 * Read-only device information screen that shows the UID, model, IP address, firmware version and
 * battery level as option rows. The DeviceDetailPresenterImpl it creates is asked to load device
 * info from initData and to refresh the device status on every onResume. The set methods of the
 * view contract only render what they are given. The IP and version rows also open the static IP
 * and upgrade screens, and whether they can be tapped follows the enable flags passed in.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.DeviceDetailContract;
import com.taltalia.qvfun.device.manage.model.DeviceDetailModel;
import com.taltalia.qvfun.device.manage.presenter.DeviceDetailPresenterImpl;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

import java.util.Locale;

public class DeviceDetailActivity extends BaseDeviceActivity implements DeviceDetailContract.DeviceDetailView {

    @BindView(R.id.ov_batter)
    MyOptionView ovBatter;
    @BindView(R.id.ov_device_model)
    MyOptionView ovDeviceModel;
    @BindView(R.id.ov_ip_address)
    MyOptionView ovIpAddress;
    @BindView(R.id.ov_uid)
    MyOptionView ovUid;
    @BindView(R.id.ov_version)
    MyOptionView ovVersion;

    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public DeviceDetailContract.DeviceDetailPresenter createPresenter() {
        return new DeviceDetailPresenterImpl(new DeviceDetailModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_details));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void initData() {
        // Loads the details during data init, while onResume below refreshes the status each time
        // the screen returns to the foreground, for example after coming back from the upgrade
        // screen.
        super.initData();
        ((DeviceDetailContract.DeviceDetailPresenter) getPresenter()).loadDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((DeviceDetailContract.DeviceDetailPresenter) getPresenter()).refreshDeviceStatus();
    }

    @Override
    public void setDeviceItemVisible(int item, boolean visible) {
        // Item codes are 0 model, 1 IP address, 2 version and 3 battery; any other code is
        // ignored, and the UID row has no code, so it cannot be hidden this way.
        switch (item) {
            case 0:
                ovDeviceModel.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                ovIpAddress.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 2:
                ovVersion.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 3:
                ovBatter.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUid(String uid) {
        ovUid.setSubName(uid);
    }

    @Override
    public void setDeviceModel(String deviceModel) {
        ovDeviceModel.setSubName(deviceModel);
    }

    @Override
    public void setIpAddress(boolean enable, String ipAddress) {
        // setClickable(false) stops the bound click listener from firing on touch, and the arrow
        // is hidden along with it so a disabled row doesn't look navigable.
        ovIpAddress.setClickable(enable);
        ovIpAddress.setSubName(ipAddress);
        ovIpAddress.setShowArrow(enable);
    }

    @Override
    public void setVersionStatus(int status, boolean enable, String currentVersion) {
        Logger.log("showDeviceVersion status = " + status);
        ovVersion.setSubName(currentVersion);
        // enable decides whether tapping the row opens the upgrade screen through onViewClicked,
        // independently of the end label or icon chosen below.
        ovVersion.setClickable(enable);
        // 2 and 7 show the upgrading label, 4 shows the new-version icon
        switch (status) {
            case 2:
            case 7:
                ovVersion.setNameEnd(getString(R.string.key_upgrading));
                // Each branch sets one end element and clears the other, so the upgrading label
                // and the new-version icon never show together; the default clears both, so a
                // status of 0 shows only the version text.
                ovVersion.setEndIcon(null);
                break;
            case 4:
                ovVersion.setEndIcon(R.drawable.publico_icon_new_version);
                ovVersion.setNameEnd(null);
                break;
            default:
                ovVersion.setEndIcon(null);
                ovVersion.setNameEnd(null);
                break;
        }
    }

    @Override
    public void setBatteryLevel(int iconRes, int value) {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale, and %% writes a literal
        // percent sign, so a value of 85 becomes "85%".
        String levelStr = String.format(Locale.ENGLISH, "%d%%", value);
        ovBatter.setEndIcon(iconRes);
        ovBatter.setSubName(levelStr);
    }


    /**
     * Only these two rows react to taps; the UID, model and battery rows have no listener.
     */
    @OnClick({R.id.ov_ip_address, R.id.ov_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ov_ip_address:
                openActivity(DeviceSetStaticIpActivity.class);
                break;
            case R.id.ov_version:
                openActivity(DeviceUpgradeActivity.class);
                break;
            default:
                break;
        }
    }
}
