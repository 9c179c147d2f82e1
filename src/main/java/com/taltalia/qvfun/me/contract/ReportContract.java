/*
 * The presenter loads the devices to choose from into showDevices. submit builds the report and
 * gives the View an Intent for openEmailChooser, so the user picks the mail app that sends it.
 */
package com.taltalia.qvfun.me.contract;

import android.content.Intent;

import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvfun.publico.entity.Device;

import java.util.List;

/**
 * The problem report: a title, a text, optionally the device concerned and the app's log, sent
 * by e-mail.
 */
public interface ReportContract {

    interface View extends IView {
        void showDevices(List<Device> devices);

        void openEmailChooser(Intent intent);
    }

    interface Presenter extends BasePresenter {
        void loadDevices();

        /**
         * device is null when none is chosen.
         */
        void submit(String title, String body, Device device, boolean sendLog);
    }
}
