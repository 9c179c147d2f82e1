package com.taltalia.qvfun.device.add.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.godrej.seethruplus.R;
import com.google.gson.JsonObject;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.main.view.MainTabActivity;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The last add step: plays the router Wi-Fi as a sound wave for the device to hear, waits until
 * the device is online, binds it to the account and goes back to the device list, where it now
 * shows.
 */
public class DeviceAddVoiceWifiSetActivity extends BaseDeviceAddActivity {
    /**
     * How many times the add state is asked while the device is not online yet; each answer
     * takes about 6 seconds.
     */
    private static final int MAX_STATE_ROUNDS = 10;

    private TextView tvState;
    private Disposable stateDisposable;
    private int stateRounds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_wifi_set;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        loadDeviceAddInfo();
    }

    @Override
    public void initView() {
        initDefaultTitle();
        tvState = findViewById(R.id.tv_state);
    }

    @Override
    public void initData() {
        super.initData();
        tvState.setText(R.string.key_device_add_sending);
        int ret = com.taltalia.devicectrl.DeviceManager.getInstance().playVoice(deviceAddInfo.getUid(), voicePara(), "0");
        if (ret != 0) {
            tvState.setText(DeviceManager.getInstance().getRetMessage(ret, false));
            return;
        }
        queryAddState();
    }

    /**
     * The network settings the tone carries.
     */
    private String voicePara() {
        JsonObject para = new JsonObject();
        para.addProperty("s", deviceAddInfo.getRouterSsid());
        para.addProperty("p", deviceAddInfo.getRouterPassword());
        return para.toString();
    }

    private void queryAddState() {
        tvState.setText(R.string.key_device_add_waiting);
        stateDisposable = DeviceManager.getInstance().getDeviceAddState(deviceAddInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddState, this::onAddError);
    }

    /**
     * States from getDeviceAddState: 1 and 4 online and bound to no account, 2, 3 and 6 bound
     * already, 0 and 5 not online yet.
     */
    private void onAddState(int state) {
        switch (state) {
            case 1:
            case 4:
                stopVoice();
                DeviceManager.getInstance().bindDeviceWithFlag(deviceAddInfo, true,
                        result -> runOnUiThread(() -> onBindResult(result)));
                break;
            case 2:
            case 3:
            case 6:
                stopVoice();
                tvState.setText(R.string.key_device_add_bound);
                break;
            default:
                if (++stateRounds < MAX_STATE_ROUNDS) {
                    queryAddState();
                } else {
                    stopVoice();
                    tvState.setText(R.string.key_device_add_failed);
                }
                break;
        }
    }

    private void onAddError(Throwable error) {
        stopVoice();
        tvState.setText(DeviceManager.getInstance().getErrorMessage(error));
    }

    private void onBindResult(QvResult<DeviceManager.BoolResult> result) {
        if (isFinishing()) {
            return;
        }
        if (!result.retSuccess()) {
            tvState.setText(DeviceManager.getInstance().getRetMessage(result.getCode(), false));
            return;
        }
        showToast(R.string.key_device_add_success);
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void stopVoice() {
        com.taltalia.devicectrl.DeviceManager.getInstance().stopVoice();
    }

    @Override
    protected void onDestroy() {
        if (stateDisposable != null) {
            stateDisposable.dispose();
        }
        stopVoice();
        super.onDestroy();
    }
}
