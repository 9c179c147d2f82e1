/*
 * Shows device-reset instructions for the reset type the presenter reports, then makes sure
 * location services and location permission are on before moving to the next step. initData asks
 * the presenter for the reset type, and showResetHint displays it. A tap on the next button checks
 * location and may detour through a settings prompt or the system location screen. Every
 * successful path ends in the presenter's checkNextStep, and onActivityResult joins the detours
 * back together by request code.
 */
package com.taltalia.qvfun.device.add.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.DensityUtil;
import com.taltalia.core.util.LocationUtil;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.device.add.contract.DeviceAddResetContract;
import com.taltalia.qvfun.device.add.model.DeviceAddResetModel;
import com.taltalia.qvfun.device.add.presenter.DeviceAddResetPresenter;
import com.taltalia.qvfun.publico.widget.MessageDialog;

public class DeviceAddResetActivity extends BaseDeviceAddActivity implements DeviceAddResetContract.View {
    @BindView(R.id.tv_not_reset)
    TextView tvNotReset;
    @BindView(R.id.iv_hint_img)
    LottieAnimationView ivHintImg;
    @BindView(R.id.tv_hint_txt)
    TextView tvHintTxt;
    @BindView(R.id.sv_hint)
    ScrollView svHint;
    @BindView(R.id.bt_next)
    Button btNext;
    /**
     * Location hint row, shown only when the location-setting prompt is cancelled and hidden
     * whenever location is found on before a permission request.
     */
    @BindView(R.id.ll_location_hint)
    LinearLayout llLocationHint;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_reset;
    }

    public BasePresenter buildPresenter() {
        return createPresenter();
    }

    public DeviceAddResetContract.Presenter createPresenter() {
        return new DeviceAddResetPresenter(new DeviceAddResetModel(), this);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // Fills the base class's deviceAddInfo, which the request-code 0 branch of
        // onActivityResult later updates with the chosen config way.
        loadDeviceAddInfo();
    }

    @Override
    public void initView() {
        initDefaultTitle();
    }

    @Override
    public void initData() {
        // super.initData runs first; the presenter then loads the reset type, which comes back
        // through showResetHint.
        super.initData();
        ((DeviceAddResetContract.Presenter) getPresenter()).loadResetType();
    }

    @Override
    public void showResetHint(int resetType) {
        // Unknown type: only the scroll hint is revealed and the not-reset link hidden; hint text
        // and animation keep whatever the layout gives them.
        if (resetType == DeviceAddResetPresenter.RESET_TYPE_UNKNOWN) {
            svHint.setVisibility(View.VISIBLE);
            tvNotReset.setVisibility(View.INVISIBLE);
            return;
        }

        // Known types show the hint text and animation. Only types 0 and 1 leave tvNotReset and
        // the hint text as the layout sets them; every other branch hides the link and sets its
        // own text.
        tvHintTxt.setVisibility(View.VISIBLE);
        ivHintImg.setVisibility(View.VISIBLE);
        switch (resetType) {
            case 12:
                ivHintImg.setAnimation(R.raw.lottie_box_reset);
                ivHintImg.setRepeatCount(ValueAnimator.INFINITE);
                ivHintImg.playAnimation();
                tvHintTxt.setText(R.string.key_add_device_box_boot_prompt);
                tvNotReset.setVisibility(View.INVISIBLE);
                return;
            case 0:
            case 1:
                ivHintImg.setAnimation(R.raw.lottie_iot_reset);
                ivHintImg.setRepeatCount(ValueAnimator.INFINITE);
                ivHintImg.playAnimation();
                break;
            case 13:
            case 2:
                ivHintImg.setAnimation(R.raw.lottie_ids_reset);
                // Repeat count 0 plays this animation once, unlike the endless loop used by the
                // other branches.
                ivHintImg.setRepeatCount(0);
                ivHintImg.playAnimation();
                tvNotReset.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The next button's layout params are replaced with wrap-content size and a 100 dp
                // top margin.
                params.topMargin = DensityUtil.dp2px(this, 100.0F);
                btNext.setLayoutParams(params);

                String content = getString(R.string.key_device_add_hint_vdp);
                // Each word is covered by an icon span whose end is start plus word length, 6 for
                // online and 7 for offline; if online starts at index 20 the span covers 20 to 26.
                // indexOf finds only the first occurrence.
                int indexOnline = content.indexOf("online");
                int indexOffline = content.indexOf("offline");
                ImageSpan spanOnline = new ImageSpan(this, R.drawable.device_add_hint_online);
                ImageSpan spanOffline = new ImageSpan(this, R.drawable.device_add_hint_offline);
                SpannableString ss = new SpannableString(content);
                ss.setSpan(spanOnline, indexOnline, indexOnline + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(spanOffline, indexOffline, indexOffline + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHintTxt.setText(ss);

                return;
            default:
                tvHintTxt.setText(R.string.key_device_reset_hint_monitor);
                tvNotReset.setVisibility(View.INVISIBLE);
                ivHintImg.setAnimation(R.raw.lottie_iot_reset);
                ivHintImg.setRepeatCount(ValueAnimator.INFINITE);
                ivHintImg.playAnimation();
                break;
        }
    }

    @Override
    public void toRouterInfo() {
        openActivity(DeviceAddRouterInfoActivity.class);
    }

    @Override
    public void toConfigWay() {
        // Request code 0; in onActivityResult any result except RESULT_CANCELED finishes this
        // screen.
        openActivityForResult(DeviceAddConfigWayActivity.class, 0);
    }

    @OnClick({R.id.bt_next, R.id.tv_not_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // Location off: LocationUtil's resolution request is used when it reports one is
                // possible; otherwise a confirm dialog opens the system location screen with
                // request code 2.
                if (!LocationUtil.isLocationEnabled()) {
                    Logger.info("location failed");
                    if (LocationUtil.canResolveLocationSetting(this)) {
                        LocationUtil.requestLocationSetting(this);
                    } else {
                        MessageDialog.DialogHelper.showConfirm(this, R.string.key_device_add_open_location, this::openLocationSettings);
                    }
                } else {
                    // Location on: hide the hint, and reach checkNextStep only through the
                    // permission request's callback.
                    setLocationHintVisible(false);
                    PermissionHelper.requestLocationPermission(this, this::startResetRequest);
                }
                break;
            case R.id.tv_not_reset:
                // Request code 1; a RESULT_OK from the hint screen clicks the next button
                // programmatically.
                openActivityForResult(DeviceAddResetHintActivity.class, 1);
                break;
        }
    }

    /**
     * 打开位置设置
     */
    private void openLocationSettings(){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 2);
    }

    /**
     * 开始重置请求
     */
    private void startResetRequest(){
        ((DeviceAddResetContract.Presenter) getPresenter()).checkNextStep();
    }

    private void setLocationHintVisible(boolean visible) {
        llLocationHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the location setting request
            case LocationUtil.REQUEST_CODE_LOCATION_SETTING:
                Logger.info("location failed:" + resultCode);
                // RESULT_OK hides the hint and requests permission before checkNextStep;
                // RESULT_CANCELED shows the location hint row; other codes only get logged.
                switch (resultCode) {
                    case RESULT_OK:
                        Logger.info("location request success");
                        setLocationHintVisible(false);
                        PermissionHelper.requestLocationPermission(this, this::retryLocationRequest);
                        break;
                    case RESULT_CANCELED:
                        Logger.info("location request cancel");
                        setLocationHintVisible(true);
                        break;
                    default:
                        break;
                }
                break;
            // back from the system location settings
            case 2:
                // The system screen reports nothing back, so location is read again; if it is
                // still off, nothing happens until next is tapped again.
                if (LocationUtil.isLocationEnabled()) {
                    setLocationHintVisible(false);
                    PermissionHelper.requestLocationPermission(this, this::retryResetAfterLocation);
                }
                break;
            // back from choosing the config way
            case 0:
                // Only a cancel that carries data changes the default config way, read from
                // type_add with 0 when the extra is absent.
                if (resultCode != RESULT_CANCELED) {
                    finish();
                    break;
                } else if (data == null) {
                    Logger.error("data is null!");
                    break;
                }

                int configWay = data.getIntExtra("type_add", 0);
                deviceAddInfo.getDeviceConfigInfo().setConfigDefault(configWay);
                break;
            // back from the reset hint
            case 1:
                // Replays the whole next-button flow, location checks included; it is skipped when
                // btNext is not bound.
                if (resultCode==RESULT_OK && btNext!=null){
                    btNext.performClick();
                }
                break;
        }
    }

    /**
     * 重试定位请求
     */
    private void retryLocationRequest(){
        ((DeviceAddResetContract.Presenter) getPresenter()).checkNextStep();
    }

    /**
     * 重试重置请求
     */
    private void retryResetAfterLocation(){
        ((DeviceAddResetContract.Presenter) getPresenter()).checkNextStep();
    }
}
