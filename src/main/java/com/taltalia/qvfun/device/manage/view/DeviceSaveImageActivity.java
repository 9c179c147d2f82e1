/*
 * Decodes the image file named by the intent once, shows it, and hands that same bitmap to the
 * presenter for sharing or saving. The presenter answers through launchIntent, which wraps its
 * intent in a system chooser, and through showSaveResult, which turns the outcome into a success
 * or failure toast.
 */
package com.taltalia.qvfun.device.manage.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.SaveImageContract;
import com.taltalia.qvfun.device.manage.model.SaveImageModel;
import com.taltalia.qvfun.device.manage.presenter.SaveImagePresenter;

/**
 * Shows an image of the device (the file in intent_image_path, e.g. the preview's snapshot) and
 * shares it or saves it to the phone's album.
 */
public class DeviceSaveImageActivity extends BaseDeviceActivity<SaveImageContract.Presenter>
        implements SaveImageContract.View {
    /**
     * Set once in initView and read by both buttons. BitmapFactory.decodeFile returns null when
     * the path cannot be decoded, and that value is what the buttons then pass on.
     */
    private Bitmap bitmap;

    @Override
    public SaveImageContract.Presenter createPresenter() {
        return new SaveImagePresenter(new SaveImageModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_save_image;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_image));
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("intent_image_path"));
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(bitmap);
        findViewById(R.id.bt_share).setOnClickListener(v -> getPresenter().shareImage(bitmap));
        findViewById(R.id.bt_save).setOnClickListener(v -> getPresenter().saveImage(bitmap));
    }

    @Override
    public void launchIntent(Intent intent) {
        // The chooser asks the user to pick the receiving app each time, under the share title.
        startActivity(Intent.createChooser(intent, getString(R.string.key_share)));
    }

    @Override
    public void showSaveResult(boolean result) {
        // true maps to the success toast and false to the failure toast; nothing else on the page
        // changes.
        showToast(result ? R.string.key_save_success : R.string.key_save_fail);
    }
}
