/*
 * Tools screen with two entries. One hands the camera-permission request a callback that opens the
 * scanner with a device-add type extra. The other opens the device search screen with a
 * search-mode extra. The base activity takes its layout and presenter from getLayoutId and
 * createPresenter. Clicks reach onViewClicked through the binding annotation.
 */
package com.taltalia.qvfun.me.view;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.qvfun.device.add.view.DeviceSearchActivity;
import com.taltalia.qvfun.main.view.ScannerActivity;
import com.taltalia.qvfun.me.contract.MeToolsContract;
import com.taltalia.qvfun.me.model.MeToolsModel;
import com.taltalia.qvfun.me.presenter.MeToolsPresenterImpl;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

public class MeToolsActivity extends TitlebarBaseActivity implements MeToolsContract.MeToolsView {

    /**
     * Builds a new presenter wired to a fresh model and to this view. createPresenter delegates
     * here each time it is called.
     */
    public MeToolsContract.MeToolsPresenter newPresenter() {
        return new MeToolsPresenterImpl(new MeToolsModel(), this);
    }

    /**
     * 入口点
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_tool));
    }

    /**
     * 视图点击事件
     *
     * @param view 视图
     */
    @OnClick({R.id.ov_config_wifi, R.id.ov_lan_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ov_config_wifi:
                // The scanner is not opened directly. openScanner is passed to the permission
                // helper as its callback.
                PermissionHelper.requestCameraPermission(mContext, this::openScanner);
                break;

            case R.id.ov_lan_preview:
                // The opened screen reads the value 1 under the search-mode key.
                openActivity(DeviceSearchActivity.class, intent -> intent.putExtra(
                        "intent_search_mode", 1));
                break;

            default:
                break;
        }
    }

    /**
     * 打开扫描页面
     */
    private void openScanner() {
        // The scanner screen reads the value 2 under the device-add-type key.
        openActivity(ScannerActivity.class, intent -> intent.putExtra("intent_device_add_type", 2));
    }

    /**
     * 管理表示层的布局
     *
     * @return 表示层的布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_me_tools;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }
}
