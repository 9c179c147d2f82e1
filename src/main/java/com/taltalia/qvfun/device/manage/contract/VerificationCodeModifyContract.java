/*
 * The presenter takes both new entries and passes the old and new password to the model, which
 * changes the password on the device. The view hears only of success.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * Changing one of the device's passwords. Modify type 1 is the unlock password, any other (0 from
 * the share gate, 3 from the preview's factory-password warning) the device password.
 */
public interface VerificationCodeModifyContract {
    interface Model extends DeviceModel {
        /**
         * On success the Device keeps the new password, as its auth code or its unlock password.
         */
        void modifyPassword(int modifyType, String oldPassword, String newPassword, SimpleLoadListener listener);
    }

    interface View extends DeviceView {
        void onModifySuccess();
    }

    interface Presenter extends DevicePresenter {
        /**
         * The confirmation stays in the presenter; the model takes only the old and new passwords.
         */
        void modifyPassword(int modifyType, String oldPassword, String newPassword, String confirmPassword);
    }
}
