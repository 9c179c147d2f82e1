/*
 * Serves as the view of two presenters: DeviceSettingPresenter, created through createPresenter,
 * and NoPasswordUnlockPresenter, created in initData and owned here. Every row click arrives at
 * onViewClicked. Detail, detection, control and QR code pages go through openActivityWhenReady,
 * while the unlock switches go to the unlock presenter. The unlock presenter answers through
 * setItemVisible, the two set…Checked methods and onPasswordCheckFinished. onDestroy tears it down
 * before the base class does.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.DeviceSettingContract;
import com.taltalia.qvfun.device.manage.contract.NoPasswordUnlockContract;
import com.taltalia.qvfun.device.manage.model.DeviceSettingModel;
import com.taltalia.qvfun.device.manage.model.NoPasswordUnlockModel;
import com.taltalia.qvfun.device.manage.presenter.DeviceSettingPresenter;
import com.taltalia.qvfun.device.manage.presenter.NoPasswordUnlockPresenter;
import com.taltalia.qvfun.publico.widget.item.MyOptionView;

/**
 * The device settings, opened from the device tab's menu and the preview with intent_device_uid.
 * The setting pages open only once the device is bound (BaseDeviceActivity.openActivityWhenReady);
 * the unlock rows are those NoPasswordUnlockPresenter shows.
 */
public class DeviceConfigActivity extends BaseDeviceActivity<DeviceSettingContract.Presenter>
        implements DeviceSettingContract.View, NoPasswordUnlockContract.View {

    /**
     * Only the four unlock rows are kept as fields, because the unlock presenter changes their
     * visibility and switches; the other rows are used only through clicks.
     */
    @BindView(R.id.ov_no_password_unlock)
    MyOptionView ovNoPasswordUnlock;
    @BindView(R.id.ov_unlock_password)
    MyOptionView ovUnlockPassword;
    @BindView(R.id.ov_unlock_qr_code)
    MyOptionView ovUnlockQrCode;
    @BindView(R.id.ov_biological_unlock)
    MyOptionView ovBiologicalUnlock;

    /**
     * Null until initData runs, hence the null check in onDestroy.
     */
    private NoPasswordUnlockContract.Presenter unlockPresenter;

    @Override
    public DeviceSettingContract.Presenter createPresenter() {
        return new DeviceSettingPresenter(new DeviceSettingModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_config;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_device_setting));
    }

    @Override
    public void initData() {
        unlockPresenter = new NoPasswordUnlockPresenter(new NoPasswordUnlockModel(), this);
        // Called right after creation, so the unlock rows get their visibility and switch states
        // before any click on them.
        unlockPresenter.initSettings();
    }

    @OnClick({R.id.ov_device_detail, R.id.ov_cry_detection, R.id.ov_human_detection, R.id.ov_motion_detection,
            R.id.ov_device_control, R.id.ov_no_password_unlock, R.id.ov_unlock_password, R.id.ov_unlock_qr_code,
            R.id.ov_biological_unlock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ov_device_detail:
                openActivityWhenReady(DeviceDetailActivity.class);
                break;
            case R.id.ov_cry_detection:
                openActivityWhenReady(DeviceCryDetectionActivity.class);
                break;
            case R.id.ov_human_detection:
                openActivityWhenReady(DeviceHumanDetectionActivity.class);
                break;
            case R.id.ov_motion_detection:
                openActivityWhenReady(DeviceMotionAlarmConfigActivity.class);
                break;
            case R.id.ov_device_control:
                openActivityWhenReady(DeviceControlActivity.class);
                break;
            case R.id.ov_no_password_unlock:
                // The stored password is checked first; onPasswordCheckFinished then switches.
                unlockPresenter.checkPassword();
                break;
            case R.id.ov_unlock_password:
                // Opened directly, without waiting for the device to be bound, with modify type 1
                // passed in the intent.
                openActivity(DeviceVerificationCodeModifyActivity.class, intent -> intent.putExtra("intent_modify_type", 1));
                break;
            case R.id.ov_unlock_qr_code:
                openActivityWhenReady(DeviceUnlockQrCodeActivity.class);
                break;
            case R.id.ov_biological_unlock:
                // The presenter decides the outcome and sets the switch back through
                // setBiologicalUnlockChecked.
                unlockPresenter.switchBiologicalUnlock();
                break;
            default:
                break;
        }
    }

    @Override
    public void setItemVisible(int item, boolean visible) {
        // Index order is fixed: 0 no-password unlock, 1 unlock password, 2 QR code, 3 biological
        // unlock; any other index throws ArrayIndexOutOfBoundsException.
        MyOptionView[] items = {ovNoPasswordUnlock, ovUnlockPassword, ovUnlockQrCode, ovBiologicalUnlock};
        items[item].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNoPasswordUnlockChecked(boolean checked) {
        ovNoPasswordUnlock.setSwitchStatus(checked);
    }

    @Override
    public void setBiologicalUnlockChecked(boolean checked) {
        ovBiologicalUnlock.setSwitchStatus(checked);
    }

    @Override
    public void onPasswordCheckFinished() {
        // Closes the loop begun by checkPassword: the presenter reports the finished check here,
        // and this call lets it go on to the switch.
        unlockPresenter.onPasswordChecked();
    }

    @Override
    protected void onDestroy() {
        // Null if the screen closes before initData has run.
        if (unlockPresenter != null) {
            unlockPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
