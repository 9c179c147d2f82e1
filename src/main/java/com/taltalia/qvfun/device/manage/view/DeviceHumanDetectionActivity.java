/*
 * Screen with two switch texts, humanoid detection and humanoid trace, whose clicks are handed to
 * a HumanDetectionPresenterImpl built over a new HumanDetectionModel. The activity never flips the
 * switches itself. Their look changes only through setHumanDetectionState and setHumanTraceState,
 * and the trace row can be hidden entirely through setHumanTraceVisible.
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
import com.taltalia.qvfun.device.manage.contract.HumanDetectionContract;
import com.taltalia.qvfun.device.manage.model.HumanDetectionModel;
import com.taltalia.qvfun.device.manage.presenter.HumanDetectionPresenterImpl;
import com.taltalia.qvfun.publico.util.BiometricHelper;

public class DeviceHumanDetectionActivity extends BaseDeviceActivity implements HumanDetectionContract.HumanDetectionView {
    @BindView(R.id.tv_human_detection)
    TextView tvHumanDetection;
    @BindView(R.id.tv_human_trace)
    TextView tvHumanTrace;

    /**
     * The casts in onViewClicked rely on getPresenter returning the presenter built by
     * createPresenter.
     */
    public BasePresenter obtainPresenter() {
        return createPresenter();
    }

    public HumanDetectionContract.HumanDetectionPresenter createPresenter() {
        return new HumanDetectionPresenterImpl(new HumanDetectionModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_humanoid_detection));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_human_detection;
    }

    @Override
    public void setHumanDetectionState(boolean open) {
        BiometricHelper.setSwitchState(tvHumanDetection, open);
    }

    @Override
    public void setHumanTraceState(boolean open) {
        BiometricHelper.setSwitchState(tvHumanTrace, open);
    }

    @Override
    public void setHumanTraceVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the layout closes the gap where the trace row was.
        tvHumanTrace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_human_detection, R.id.tv_human_trace})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each id maps to its own presenter toggle; a click on any other view falls through
            // and does nothing.
            case R.id.tv_human_detection:
                ((HumanDetectionContract.HumanDetectionPresenter) getPresenter()).switchHumanDetection();
                break;
            case R.id.tv_human_trace:
                ((HumanDetectionContract.HumanDetectionPresenter) getPresenter()).switchHumanTrace();
                break;
            default:
                break;
        }
    }
}
