/*
 * The presenter loads the device's QR code info through the model and gives its list of codes to
 * the view, showing a loading state meanwhile.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.LoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;

import java.util.List;

/**
 * The QR codes that unlock the device.
 */
public interface UnlockQrCodeContract {
    interface Model extends DeviceModel {
        void getUnlockQrCode(LoadListener<QvDeviceUnlockQrCodeInfo> listener);
    }

    interface View extends DeviceView {
        /**
         * Set around the load so the view can show that the codes are still on their way.
         */
        void setLoading(boolean loading);

        void showQrCodeList(List<QvDeviceUnlockQrCodeInfo.QrCode> qrCodeList);
    }

    interface Presenter extends DevicePresenter {
        void loadQrCode();
    }
}
