/*
 * Loads the unlock QR codes for the device through the model and shows them, or the error code, on
 * the view, with a loading state around the request.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.manage.contract.UnlockQrCodeContract;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;

public class UnlockQrCodePresenter extends
    BaseDevicePresenter<UnlockQrCodeContract.Model, UnlockQrCodeContract.View>
    implements UnlockQrCodeContract.Presenter {

  public UnlockQrCodePresenter(UnlockQrCodeContract.Model model,
      UnlockQrCodeContract.View view) {
    super(model, view);
  }

  @Override
  public void loadQrCode() {
    getView().setLoading(true);
    getModel().getUnlockQrCode(this::onQrCodeResult);
  }

  private void onQrCodeResult(QvResult result) {
    // A result that arrives after the view detached is dropped; a code of 0 counts as success, and
    // its payload is read as QR-code info.
    if (!isViewAttached()) {
      return;
    }

    getView().setLoading(false);
    if (result.getCode() != 0) {
      getView().showError(result.getCode());
    } else {
      getView().showQrCodeList(((QvDeviceUnlockQrCodeInfo) result.getResult()).getQrCodeList());
    }
  }
}
