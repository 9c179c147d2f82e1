/*
 * Runs the unlock settings screen of a device: it decides which option rows are shown and toggles
 * the no-password and biometric unlock switches, writing the model first and then the view.
 * Turning either switch on turns the other off. For a non-shared device, turning no-password
 * unlock off, and changing biometric unlock either way, first goes through the device manager's
 * unlock check, and the change happens in its callback; shared devices skip that check. Turning
 * biometric unlock on also needs a successful biometric prompt.
 */
package com.taltalia.qvfun.device.manage.presenter;

import androidx.fragment.app.FragmentActivity;

import com.taltalia.common.util.ProgressDialogHelper;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.manage.contract.NoPasswordUnlockContract;
import com.taltalia.qvfun.device.manage.common.BaseDevicePresenter;
import com.taltalia.qvfun.publico.base.BaseActivity;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvfun.publico.util.BiometricHelper;

public class NoPasswordUnlockPresenter extends
    BaseDevicePresenter<NoPasswordUnlockContract.Model, NoPasswordUnlockContract.View>
    implements NoPasswordUnlockContract.Presenter {

  // Action that started the last check: 0 password check, 1 no-password unlock, 2 biological unlock
  private int unlockMode;
  private final ProgressDialogHelper promptHelper = new ProgressDialogHelper((FragmentActivity) getView().getActivity());

  public NoPasswordUnlockPresenter(NoPasswordUnlockContract.Model model,
      NoPasswordUnlockContract.View view) {
    super(model, view);
  }

  @Override
  public void initSettings() {
    // Item 0 is always visible; item 1 needs a bound, non-shared device that supports no-login
    // sharing; item 2 needs QR-code unlock support plus unlock permission; item 3 follows
    // ProgressDialogHelper.isSupported().
    getView().setItemVisible(0, true);
    getView().setNoPasswordUnlockChecked(getDevice().isDeviceSwitchStateNoPasswordUnlock());
    getView().setItemVisible(1, getDevice().getDeviceAbility().isSupportNoLoginShare()
        && !getDevice().isShareDevice()
        && getDevice().isBindDevice());
    getView().setItemVisible(2, getDevice().getDeviceAbility().isSupportQrCodeUnlock()
        && getDevice().getDevicePermissionInfo().allowUnlock());
    getView().setItemVisible(3, ProgressDialogHelper.isSupported());
    getView().setBiologicalUnlockChecked(getDevice().isDeviceSwitchStateBiologicalUnlock());
  }

  @Override
  public void switchNoPasswordUnlock() {
    if (!getDevice().isDeviceSwitchStateNoPasswordUnlock()) {
      // Enabling clears the stored unlock password and turns biometric unlock off in the same
      // step.
      getDevice().setUnlockPassword("");
      applyUnlockState(true, false);
    } else if (getDevice().isShareDevice()) {
      getModel().setNoPasswordUnlockEnabled(false);
      getView().setNoPasswordUnlockChecked(false);
    } else {
      unlockMode = 1;
      // The switch is turned off only from the verification callback; the channel number that
      // callback passes is ignored.
      DeviceManager.getInstance().verifyUnlock((BaseActivity) getView().getActivity(), getDevice(),
          this::disableNoPasswordUnlock);
    }
  }

  private void disableNoPasswordUnlock(int channelNum) {
    getModel().setNoPasswordUnlockEnabled(false);
    getView().setNoPasswordUnlockChecked(false);
  }

  @Override
  public void checkPassword() {
    unlockMode = 0;
    DeviceManager.getInstance()
        .checkSharePassword((BaseActivity) getView(), getDevice(), this::onUnlockResult);
  }

  private void onUnlockResult(QvResult qvResult) {
    // The result itself is not inspected; the view is told that the check finished only if it is
    // still attached.
    if (isViewAttached()) {
      getView().onPasswordCheckFinished();
    }
  }

  @Override
  public void switchBiologicalUnlock() {
    if (!getDevice().isShareDevice()) {
      unlockMode = 2;
      DeviceManager.getInstance().verifyUnlock((BaseActivity) getView().getActivity(), getDevice(),
          this::onBiologicalUnlockVerified);
    } else {
      toggleBiologicalUnlock();
    }
  }

  private void onBiologicalUnlockVerified(int channelNum) {
    toggleBiologicalUnlock();
  }

  @Override
  public void onPasswordChecked() {
    // Only a check started by checkPassword, mode 0, leads back into switchNoPasswordUnlock, which
    // then toggles based on the device's current state.
    if (unlockMode == 0) {
      switchNoPasswordUnlock();
    }
  }

  private void toggleBiologicalUnlock() {
    boolean isBiologicalUnlockEnabled = getDevice().isDeviceSwitchStateBiologicalUnlock();
    // Enabling needs a passing biometric prompt; a cancel leaves both switches unchanged, and an
    // error only shows its code. Disabling happens at once, with no prompt.
    if (!isBiologicalUnlockEnabled) {
      BiometricHelper.authenticate(promptHelper, false, new BiometricHelper.BiometricCallback() {
        @Override
        public void onSuccess() {
          applyUnlockState(false, true);
        }

        @Override
        public void onError(int code) {
          getView().showMessage(code);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onMessage(String msg) {
          getView().showMessage(msg);
        }
      });
    } else {
      getModel().setBiologicalUnlockEnabled(false);
      getView().setBiologicalUnlockChecked(false);
    }
  }

  private void applyUnlockState(boolean enablePassword, boolean enableBiological) {
    getModel().setNoPasswordUnlockEnabled(enablePassword);
    getView().setNoPasswordUnlockChecked(enablePassword);
    getModel().setBiologicalUnlockEnabled(enableBiological);
    getView().setBiologicalUnlockChecked(enableBiological);
  }
}
