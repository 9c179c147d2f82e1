/*
 * The presenter reads the two unlock switches into the view and flips them. The password check is
 * a round trip: checkPassword starts it, onPasswordChecked brings the result back to the
 * presenter, and onPasswordCheckFinished tells the view.
 */
package com.taltalia.qvfun.device.manage.contract;

import com.taltalia.qvfun.device.manage.common.DeviceModel;
import com.taltalia.qvfun.device.manage.common.DevicePresenter;
import com.taltalia.qvfun.device.manage.common.DeviceView;

/**
 * Unlocking without the password, and with the phone's biometrics; at most one is on.
 */
public interface NoPasswordUnlockContract {
    interface Model extends DeviceModel {
        /**
         * No listener: NoPasswordUnlockModel stores the switch on the Device and sends nothing to
         * the device.
         */
        void setNoPasswordUnlockEnabled(boolean enabled);

        void setBiologicalUnlockEnabled(boolean enabled);
    }

    interface View extends DeviceView {
        /**
         * item: 0 no-password unlock, 1 unlock password, 2 unlock QR codes, 3 biometric unlock.
         */
        void setItemVisible(int item, boolean visible);

        void setNoPasswordUnlockChecked(boolean checked);

        void setBiologicalUnlockChecked(boolean checked);

        void onPasswordCheckFinished();
    }

    interface Presenter extends DevicePresenter {
        void initSettings();

        void switchNoPasswordUnlock();

        void checkPassword();

        void switchBiologicalUnlock();

        void onPasswordChecked();
    }
}
