/*
 * Checks the report form and turns it into a send intent that the view opens in an e-mail chooser.
 * The text is the trimmed description and a blank line, then lines for the chosen device, the app
 * version and the phone model with its OS release, and at the end, when asked, the log after its
 * heading.
 */
package com.taltalia.qvfun.me.presenter;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.MvpPresenter;
import com.taltalia.qvfun.me.contract.ReportContract;
import com.taltalia.qvfun.me.model.ReportModel;
import com.taltalia.qvfun.publico.App;
import com.taltalia.qvfun.publico.entity.Device;

/**
 * Builds the problem report as an e-mail: the title as subject; the description, the device, the
 * app and phone versions and, if asked, the app's log as text.
 */
public class ReportPresenter extends MvpPresenter<ReportModel, ReportContract.View> implements ReportContract.Presenter {

    public ReportPresenter(ReportModel model, ReportContract.View view) {
        super(model, view);
    }

    @Override
    public void loadDevices() {
        getView().showDevices(getModel().getDevices());
    }

    @Override
    public void submit(String title, String body, Device device, boolean sendLog) {
        // A title or description of only spaces counts as empty and stops here with a hint;
        // neither may be null, since trim is called on both.
        if (TextUtils.isEmpty(title.trim()) || TextUtils.isEmpty(body.trim())) {
            getView().showMessage(R.string.key_report_empty_hint);
            return;
        }
        StringBuilder text = new StringBuilder(body.trim()).append("\n\n");
        // When no device is chosen, its line is left out.
        if (device != null) {
            text.append(App.getContext().getString(R.string.key_report_device, device.getDeviceName(), device.getCid())).append('\n');
        }
        text.append(App.getContext().getString(R.string.key_report_app, getModel().getAppVersion())).append('\n');
        text.append(App.getContext().getString(R.string.key_report_phone, Build.MODEL, Build.VERSION.RELEASE)).append('\n');
        if (sendLog) {
            // The log comes last, after a blank line and its heading, read in full from the model.
            text.append('\n').append(getString(R.string.key_report_log)).append('\n').append(getModel().readLog());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type makes the chooser offer apps that handle e-mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, title.trim());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        getView().openEmailChooser(intent);
    }
}
