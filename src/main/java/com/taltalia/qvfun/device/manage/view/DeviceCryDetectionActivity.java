/*
 * Screen for one device's cry detection, made of a switch text and a six-step sensitivity bar,
 * with all device changes handed to a CryDetectionPresenterImpl built over a new
 * CryDetectionModel. User input goes out through onViewClicked and the seekbar touch callback to
 * the presenter. State comes back in only through setCryDetectionState, which also hides the
 * sensitivity label and bar while detection is off.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.CryDetectionContract;
import com.taltalia.qvfun.device.manage.model.CryDetectionModel;
import com.taltalia.qvfun.device.manage.presenter.CryDetectionPresenterImpl;
import com.taltalia.qvfun.device.manage.presenter.MotionAlarmPresenter;
import com.taltalia.qvfun.publico.entity.MotionDetectionSensitivitySeekbar;
import com.taltalia.qvfun.publico.util.BiometricHelper;

import java.util.ArrayList;

public class DeviceCryDetectionActivity extends BaseDeviceActivity implements CryDetectionContract.CryDetectionView {
    @BindView(R.id.tv_cry_detection)
    TextView tvCryDetection;
    @BindView(R.id.tv_cry_detection_sensitivity)
    TextView tvCryDetectionSensitivity;
    @BindView(R.id.sb_sensitivity)
    MotionDetectionSensitivitySeekbar sbSensitivity;

    /**
     * Returns a new presenter on every call; the casts to CryDetectionPresenter further down rely
     * on getPresenter handing back the object created here.
     */
    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public CryDetectionContract.CryDetectionPresenter createPresenter() {
        return new CryDetectionPresenterImpl(new CryDetectionModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_cry_detection));
        // The bar's labels are the six levels "1" to "6", at positions 0 to 5, which is the range
        // of progress values that setCryDetectionState derives.
        ArrayList<String> seekbarArray = new ArrayList<>();
        seekbarArray.add("1");
        seekbarArray.add("2");
        seekbarArray.add("3");
        seekbarArray.add("4");
        seekbarArray.add("5");
        seekbarArray.add("6");
        sbSensitivity.initData(seekbarArray);
    }

    @Override
    public void initListener() {
        super.initListener();
        sbSensitivity.setResponseOnTouch(this::onSensitivityChanged);
    }

    /**
     * Forwards the touched position index unchanged to the presenter's setSensitivity.
     */
    private void onSensitivityChanged(int index, MotionAlarmPresenter.SensitivityLevel level) {
        ((CryDetectionContract.CryDetectionPresenter) getPresenter()).setSensitivity(index);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_cry_detection;
    }

    @Override
    public void setCryDetectionState(boolean open, int level) {
        BiometricHelper.setSwitchState(tvCryDetection, open);
        tvCryDetectionSensitivity.setVisibility(open ? View.VISIBLE : View.GONE);
        sbSensitivity.setVisibility(open ? View.VISIBLE : View.GONE);
        // Levels are one-based and progress is zero-based, so level 3 gives progress 2, the bar's
        // third mark labelled "3".
        sbSensitivity.setProgress(level - 1);
    }

    @OnClick({R.id.tv_cry_detection})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only asks the presenter to toggle; the switch text is changed by
            // setCryDetectionState, not here.
            case R.id.tv_cry_detection:
                ((CryDetectionContract.CryDetectionPresenter) getPresenter()).switchCryDetection();
                break;
            default:
                break;
        }
    }
}
