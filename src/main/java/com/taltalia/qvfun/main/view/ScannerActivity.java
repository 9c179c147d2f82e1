/*
 * The screen starts the camera reader on resume and stops it on pause. Each decoded text stops the
 * reader and goes to DeviceManager.handleScanResult, which answers through one of three callbacks:
 * onDeviceAddInfo, onShareInfo or onScanFinished. A share is accepted through FriendShareManager,
 * and both kinds of share end in onShareAccepted, which hides the loading, reports the code and
 * closes the screen. The add type from the launching intent is written into the shared
 * AppData.addType, replacing whatever value was there.
 */
package com.taltalia.qvfun.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.godrej.seethruplus.R;
import com.taltalia.friendshare.FriendShareManager;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvfun.device.add.common.BaseDeviceAddActivity;
import com.taltalia.qvfun.device.add.model.bean.DeviceAddInfo;
import com.taltalia.qvfun.device.add.view.DeviceAddResetActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.entity.DeviceShareInfo;
import com.taltalia.qvfun.publico.sdk.DeviceManager;
import com.taltalia.qvscan.QrCodeReader;

/**
 * Reads a QR code with the phone's camera. A device's code starts the add steps with what it
 * tells; a share link accepts the share and lists the shared device; a code that is neither closes
 * the scanner. The add type of the devices added from here comes with the extra
 * "intent_device_add_type" (none from the device tab).
 */
public class ScannerActivity extends TitlebarBaseActivity implements DeviceManager.ScanResultCallback {

    /**
     * Uses the plain layout; the camera preview is driven by QrCodeReader, not by views in this
     * layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_scan_qr_code));
        // Read once in initView, so AppData.addType is set before any scan result can arrive; a
        // missing extra stores 0.
        AppData.addType = getIntent().getIntExtra("intent_device_add_type", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume, so reading continues after the screen returns from the
        // background.
        QrCodeReader.start(this::onDecoded);
    }

    @Override
    protected void onPause() {
        // Stopped before the screen leaves the foreground; onResume starts it again.
        QrCodeReader.stop();
        super.onPause();
    }

    private void onDecoded(String text) {
        // One code at a time: the camera reads again only if this one leaves the scanner open.
        QrCodeReader.stop();
        DeviceManager.handleScanResult(text, this);
    }

    @Override
    public void onDeviceAddInfo(DeviceAddInfo info) {
        // The add info travels as an extra to the reset step, and finish removes the scanner so
        // that going back skips it.
        openActivity(DeviceAddResetActivity.class, intent -> intent.putExtra(BaseDeviceAddActivity.EXTRA_DEVICE_ADD_INFO, info));
        finish();
    }

    /**
     * A no-login share gives the device at once and it is saved to the list; an account's share
     * waits for the owner to agree and shows in the list then.
     */
    @Override
    public void onShareInfo(DeviceShareInfo info) {
        // The loading shown here is hidden in onShareAccepted, which both branches reach.
        showLoading();
        // Type 1 takes the no-login path; any other type builds a QvDevice holding only the uid as
        // its umid.
        if (info.getType() == 1) {
            FriendShareManager.getInstance().acceptNoLoginShare(info.getUid(), null, info.getOwnerId(), "",
                    info.getShareCode(), this::onNoLoginShareAccepted);
        } else {
            QvDevice device = new QvDevice();
            device.setUmid(info.getUid());
            FriendShareManager.getInstance().acceptShareInvitation(device, info.getOwnerId(), info.getShareCode(), "",
                    this::onShareAccepted);
        }
    }

    private void onNoLoginShareAccepted(QvResult<QvDevice> result) {
        if (result.retSuccess()) {
            QvDevice device = result.getResult();
            // The device is saved under its umid when it has no name, so an empty name never
            // becomes the label.
            DeviceManager.getInstance().saveDevice(device,
                    TextUtils.isEmpty(device.getName()) ? device.getUmid() : device.getName(),
                    device.getPassword(), device.getType());
        }
        // Reached on failure too, so the loading is always hidden and the result message always
        // shown.
        onShareAccepted(result.getCode());
    }

    private void onShareAccepted(int code) {
        hideLoading();
        // The share callback may arrive after the screen started closing; then nothing is shown or
        // started.
        if (isFinishing()) {
            return;
        }
        showMessage(DeviceManager.getInstance().getRetMessage(code, true));
        if (code == 0) {
            Intent intent = new Intent(this, MainTabActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainTabActivity and closes the screens
            // above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Every code ends the scanner, including a failed share.
        finish();
    }

    @Override
    public void onScanFinished(boolean shouldFinish) {
        // With false, the reader stopped in onDecoded starts again so the next code can be read.
        if (shouldFinish) {
            finish();
        } else {
            QrCodeReader.start(this::onDecoded);
        }
    }
}
