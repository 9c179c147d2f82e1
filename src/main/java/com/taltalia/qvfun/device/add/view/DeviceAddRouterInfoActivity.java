/*
 * Collects the Wi-Fi name and password the device should join. Each time the screen resumes or
 * regains focus, the presenter is asked for the phone's current Wi-Fi, and its answer fills the
 * fields through showCurrentWifiInfo. The next button passes the typed values to the presenter,
 * which answers with an error message or opens the voice or AP setup screen. The save-password
 * checkbox mirrors a presenter setting, and the SSID field's end icon opens Wi-Fi settings.
 */
package com.taltalia.qvfun.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.ClickFilter;
import com.taltalia.common.util.LockScreenUtil;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.device.add.contract.DeviceAddRouterInfoContract;
import com.taltalia.qvfun.device.add.model.DeviceAddRouterInfoModel;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.add.presenter.DeviceAddRouterInfoPresenter;
import com.taltalia.qvfun.device.manage.view.DeviceWifiListActivity;
import com.taltalia.qvfun.publico.view.MyCheckEditView;
import com.taltalia.qvfun.publico.view.MyPasswordEditView;
import com.taltalia.qvfun.publico.widget.MyTitleBackground;

public class DeviceAddRouterInfoActivity extends BaseDeviceAddActivity implements DeviceAddRouterInfoContract.View {
    @BindView(R.id.cb_save_password)
    CheckBox cbSavePassword;
    @BindView(R.id.tb_main)
    MyTitleBackground tbMain;
    @BindView(R.id.iv_icon)
    LottieAnimationView ivIcon;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.et_ssid)
    MyCheckEditView etSsid;
    @BindView(R.id.et_password)
    MyPasswordEditView etPassword;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.cl_background)
    ConstraintLayout clBackground;

    /**
     * Built with 500 ms; loadCurrentWifi skips the query whenever isFastClick returns true, and
     * onResume and a focus gain often arrive back to back.
     */
    private ClickFilter clickThrottle = new ClickFilter(500L);

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_router_info;
    }

    public BasePresenter buildPresenter() {
        return createPresenter();
    }

    public DeviceAddRouterInfoContract.Presenter createPresenter() {
        return new DeviceAddRouterInfoPresenter(new DeviceAddRouterInfoModel(), this);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        loadDeviceAddInfo();
    }

    @Override
    public void initView() {
        super.initView();
        setTitleBackground(tbMain);
        // The saved state is applied before the listener is attached, so loading it is not written
        // back to the presenter.
        cbSavePassword.setChecked(((DeviceAddRouterInfoContract.Presenter) getPresenter()).isSavePassword());
        cbSavePassword.setOnCheckedChangeListener(this::onSavePasswordChecked);
        etSsid.setEndClickListener(this::onSsidEndClick);
    }

    private void onSavePasswordChecked(CompoundButton buttonView, boolean isChecked) {
        ((DeviceAddRouterInfoContract.Presenter) getPresenter()).setSavePassword(isChecked);
    }

    private void onSsidEndClick(View v) {
        openWifiSettings();
    }

    @Override
    public void initData() {
        super.initData();
        hideKeyboard();
    }

    @OnClick({R.id.bt_next, R.id.cl_background})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_background:
                hideKeyboard();
                break;
            // Values go to the presenter exactly as typed; it reports problems through
            // showPasswordTooShort or showNetworkUnavailable.
            case R.id.bt_next:
                ((DeviceAddRouterInfoContract.Presenter) getPresenter()).submitWifiInfo(etSsid.getInputText(), etPassword.getInputText());
                break;
        }
    }

    @Override
    public void showCurrentWifiInfo(String ssid, String password) {
        Logger.info("showCurrentWifiInfo");

        // Compared before the SSID is overwritten; a null ssid also counts as different and leaves
        // the field alone. Example: field HomeNet, reported Office with empty password clears and
        // focuses the password; the same SSID keeps what the user typed.
        boolean isDiffSsid = !(etSsid.getInputText()).equals(ssid);
        if (!TextUtils.isEmpty(ssid)) {
            etSsid.setEditText(ssid);
        }

        if (TextUtils.isEmpty(password)) {
            if (isDiffSsid) {
                etPassword.setEditText("");
            }
            etPassword.requestFocus();
        } else {
            if (isDiffSsid) {
                // The password is written while the field is disabled, then the field is enabled
                // again.
                etPassword.setEnabled(false);
                etPassword.setEditText(password);
                etPassword.setEnabled(true);
            }
            // With a known password, focus leaves the inputs and the keyboard is hidden.
            clBackground.requestFocus();
            hideKeyboard();
        }
    }

    @Override
    public void showNetworkUnavailable() {
        showMessage(R.string.key_network_unavailable);
    }

    @Override
    public void toVoiceWifiSet() {
        openActivity(DeviceAddVoiceWifiSetActivity.class);
    }

    @Override
    public void showPasswordTooShort() {
        showMessage(R.string.key_password_too_short_hint);
    }

    @Override
    public void toApWifiSet(boolean isShowTip) {
        // isShowTip picks DeviceAddApWifiConActivity, otherwise DeviceAddApWifiSetActivity.
        openActivity(isShowTip ? DeviceAddApWifiConActivity.class : DeviceAddApWifiSetActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCurrentWifi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            loadCurrentWifi();
        }
    }

    /**
     * 加载当前wifi信息
     */
    private void loadCurrentWifi() {
        if (clickThrottle.isFastClick()) return;
        ((DeviceAddRouterInfoContract.Presenter) getPresenter()).queryCurrentWifi();
    }

    /**
     * 打开系统wifi设置或wifi列表
     */
    private void openWifiSettings() {
        // System settings open without a result, so coming back is picked up by onResume. The
        // in-app list uses request code 0 and sets switch_phone_wifi to 1. A failed launch is
        // logged rather than thrown.
        if (LockScreenUtil.useSystemWifiSettings()) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                Logger.printException(e);
            }
        } else {
            openActivity(DeviceWifiListActivity.class, 0, DeviceAddRouterInfoActivity::putWifiSwitchExtra);
        }
    }

    private static void putWifiSwitchExtra(Intent intent) {
        intent.putExtra("switch_phone_wifi", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data closes this screen, whatever the request code. Data holding a
        // DeviceAddInfo copies its target name and re-queries the Wi-Fi directly, bypassing the
        // click filter.
        if (data != null) {
            DeviceAddInfo addInfo = data.getParcelableExtra(EXTRA_DEVICE_ADD_INFO);
            if (addInfo != null) {
                deviceAddInfo.setTargetName(addInfo.getTargetName());
                ((DeviceAddRouterInfoContract.Presenter) getPresenter()).queryCurrentWifi();
            }
        } else {
            finish();
        }
    }
}
