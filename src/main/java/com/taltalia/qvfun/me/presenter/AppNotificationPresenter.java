/*
 * Holds no state. Each call reads the stored setting from AppNotificationModel, so the View only
 * shows what was written. A toggle reads the current value, stores its opposite and reports that
 * value. The constants 0 to 2 are the type numbers that the model and the View share.
 */
package com.taltalia.qvfun.me.presenter;

import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.me.contract.AppNotificationContract;
import com.taltalia.qvfun.me.model.AppNotificationModel;

/**
 * Shows the three kept notification switches and flips one per tap.
 */
public class AppNotificationPresenter extends MvpPresenter<AppNotificationModel, AppNotificationContract.View>
        implements AppNotificationContract.Presenter {
    private static final int NOT_DISTURB = 0;
    private static final int SOUND = 1;
    private static final int VIBRATION = 2;

    public AppNotificationPresenter(AppNotificationModel model, AppNotificationContract.View view) {
        super(model, view);
    }

    @Override
    public void loadSettings() {
        // Sends one callback per type, in the order 0, 1, 2; the loop relies on NOT_DISTURB
        // through VIBRATION being consecutive.
        for (int type = NOT_DISTURB; type <= VIBRATION; type++) {
            getView().showSwitchStatus(type, getModel().isEnabled(type));
        }
    }

    @Override
    public void switchNotDisturb() {
        toggle(NOT_DISTURB);
    }

    @Override
    public void switchSound() {
        toggle(SOUND);
    }

    @Override
    public void switchVibration() {
        toggle(VIBRATION);
    }

    private void toggle(int type) {
        // Example: sound is on by default, so the first switchSound stores false and shows the
        // switch off. For do-not-disturb, setEnabled also informs the push manager.
        boolean enabled = !getModel().isEnabled(type);
        getModel().setEnabled(type, enabled);
        // Reported after storing, so the shown state matches the preferences.
        getView().showSwitchStatus(type, enabled);
    }
}
