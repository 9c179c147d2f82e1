/*
 * Declares empty model, view and presenter roles for the reset-hint screen; none of them adds a
 * method.
 */
package com.taltalia.qvfun.device.add.contract;

import com.qing.mvpart.mvp.BasePresenter;

/**
 * Help for a device that did not reset; it only answers "reset now succeeded".
 */
public interface DeviceAddResetHintContract {

    interface Model {
    }

    interface View {
    }

    interface Presenter extends BasePresenter {
    }
}
