package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.UnlockQrCodeContract;
import com.taltalia.qvfun.device.manage.model.UnlockQrCodeModel;
import com.taltalia.qvfun.device.manage.presenter.UnlockQrCodePresenter;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The QR codes that unlock the device, by name.
 */
public class DeviceUnlockQrCodeActivity extends BaseDeviceActivity<UnlockQrCodeContract.Presenter>
        implements UnlockQrCodeContract.View {
    private View loadingView;
    private ListView listView;

    @Override
    public UnlockQrCodeContract.Presenter createPresenter() {
        return new UnlockQrCodePresenter(new UnlockQrCodeModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_unlock_qr_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_unlock_qr_code));
        loadingView = findViewById(R.id.pb_loading);
        listView = findViewById(R.id.lv_qr_code);
    }

    @Override
    public void initData() {
        getPresenter().loadQrCode();
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showQrCodeList(List<QvDeviceUnlockQrCodeInfo.QrCode> qrCodeList) {
        List<String> names = new ArrayList<>();
        for (QvDeviceUnlockQrCodeInfo.QrCode qrCode : qrCodeList) {
            names.add(qrCode.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
