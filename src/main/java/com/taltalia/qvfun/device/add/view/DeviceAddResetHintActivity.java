/*
 * Reset instruction screen with one action. The reset-success button returns RESULT_OK and closes
 * the screen, and DeviceAddResetActivity, which opens it with request code 1, replays its next
 * button on that result.
 */
package com.taltalia.qvfun.device.add.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.device.add.contract.DeviceAddResetHintContract;
import com.taltalia.qvfun.device.add.model.DeviceAddResetHintModel;
import com.taltalia.qvfun.device.add.presenter.DeviceAddResetHintPresenter;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;

public class DeviceAddResetHintActivity extends BaseDeviceAddActivity implements DeviceAddResetHintContract.View {
    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_reset_hint;
    }

    public BasePresenter buildPresenter() {
        return createPresenter();
    }

    public DeviceAddResetHintContract.Presenter createPresenter() {
        return new DeviceAddResetHintPresenter(new DeviceAddResetHintModel(), this);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // Title text comes from key_add_device_reset; initView then applies the default title bar.
        setTitleText(getString(R.string.key_add_device_reset));
    }

    @Override
    public void initView() {
        initDefaultTitle();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @BindView(R.id.bt_reset_success)
    Button btResetSuccess;

    @OnClick({R.id.bt_reset_success})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_reset_success:
                // Leaving by back keeps Android's default RESULT_CANCELED, which the caller
                // ignores.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
