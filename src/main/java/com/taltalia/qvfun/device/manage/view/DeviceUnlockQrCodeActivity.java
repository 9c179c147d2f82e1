/*
 * Lists the device's unlock QR codes by name, with a loading indicator that the presenter toggles
 * through setLoading. Tapping a name encodes that entry's code with ZXing into a 512 by 512
 * black-and-white bitmap and writes it to a fixed file in the cache directory.
 * DeviceSaveImageActivity then opens with that path and reads the file back for sharing or saving.
 */
package com.taltalia.qvfun.device.manage.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.godrej.seethruplus.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.UnlockQrCodeContract;
import com.taltalia.qvfun.device.manage.model.UnlockQrCodeModel;
import com.taltalia.qvfun.device.manage.presenter.UnlockQrCodePresenter;
import com.taltalia.qvfun.publico.util.BitmapUtil;
import com.taltalia.qvweb.device.entity.QvDeviceUnlockQrCodeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The QR codes that unlock the device, by name. A tapped code opens as a QR image to share or save.
 */
public class DeviceUnlockQrCodeActivity extends BaseDeviceActivity<UnlockQrCodeContract.Presenter>
        implements UnlockQrCodeContract.View {
    private View loadingView;
    private ListView listView;

    @Override
    public UnlockQrCodeContract.Presenter createPresenter() {
        return new UnlockQrCodePresenter(new UnlockQrCodeModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_unlock_qr_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_unlock_qr_code));
        loadingView = findViewById(R.id.pb_loading);
        listView = findViewById(R.id.lv_qr_code);
    }

    @Override
    public void initData() {
        getPresenter().loadQrCode();
    }

    @Override
    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space in the layout.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showQrCodeList(List<QvDeviceUnlockQrCodeInfo.QrCode> qrCodeList) {
        List<String> names = new ArrayList<>();
        for (QvDeviceUnlockQrCodeInfo.QrCode qrCode : qrCodeList) {
            names.add(qrCode.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The listener indexes the same list the names came from, so position n gives the code of
        // the nth name.
        listView.setOnItemClickListener((parent, view, position, id) -> showQrCodeImage(qrCodeList.get(position).getCode()));
    }

    /**
     * Draws the code as a QR image and hands its file to the image page.
     */
    private void showQrCodeImage(String code) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 512, 512);
            // The side is read back from the matrix and used for both dimensions, because the
            // requested size is square.
            int size = matrix.getWidth();
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                // The fill is row-major: pixel i is column i % size and row i / size. With size
                // 512, i = 1030 is column 6 of row 2.
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            // The name is fixed, so each tap overwrites the previous image. The image page decodes
            // the file when it opens.
            File file = new File(getCacheDir(), "unlock_qr_code.jpg");
            // The folder and name are both taken from this File, so the path handed on next points
            // at what was just written.
            BitmapUtil.saveBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888), file.getParent(), file.getName());
            openActivity(DeviceSaveImageActivity.class, intent -> intent.putExtra("intent_image_path", file.getPath()));
        } catch (WriterException e) {
            // An encoding failure, such as content too long for a QR code, shows a failure message
            // and opens nothing.
            showMessage(R.string.key_fail);
        }
    }
}
