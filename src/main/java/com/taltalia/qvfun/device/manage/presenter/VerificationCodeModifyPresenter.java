/*
 * Compares the new password with its confirmation and stops with a message on a mismatch, before
 * any loading or device call. Otherwise it sends the type and both passwords through the model
 * inside the base presenter's wrapListener. On code 0 the view's onModifySuccess runs; any other
 * code is turned into text by DeviceManager.getRetString.
 */
package com.taltalia.qvfun.device.manage.presenter;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.device.manage.contract.VerificationCodeModifyContract;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

/**
 * Sends the new password once it matches its confirmation; a refusal of the device shows the
 * app's text for its code (a wrong old password reads "Wrong device password").
 */
public class VerificationCodeModifyPresenter extends
        BaseDevicePresenter<VerificationCodeModifyContract.Model, VerificationCodeModifyContract.View>
        implements VerificationCodeModifyContract.Presenter {

    public VerificationCodeModifyPresenter(VerificationCodeModifyContract.Model model, VerificationCodeModifyContract.View view) {
        super(model, view);
    }

    @Override
    public void modifyPassword(int modifyType, String oldPassword, String newPassword, String confirmPassword) {
        // Case-sensitive; a null confirmation counts as a mismatch, while a null new password
        // throws NullPointerException. Two empty strings match and go on to the device.
        if (!newPassword.equals(confirmPassword)) {
            getView().showMessage(R.string.key_password_not_match);
            return;
        }
        getView().showLoading();
        // modifyType is passed through unchecked.
        getModel().modifyPassword(modifyType, oldPassword, newPassword, wrapListener(code -> {
            if (code == 0) {
                getView().onModifySuccess();
            } else {
                getView().showMessage(DeviceManager.getInstance().getRetString(code));
            }
        }));
    }
}
