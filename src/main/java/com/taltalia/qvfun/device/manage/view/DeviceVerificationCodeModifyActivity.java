/*
 * Collects the old, new and confirm passwords and hands them, with the modify type, to the
 * presenter. The presenter answers through onModifySuccess. The type read from the intent picks
 * the title and goes unchanged with every request.
 */
package com.taltalia.qvfun.device.manage.view;

import android.os.Bundle;
import android.widget.EditText;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.device.manage.common.BaseDeviceActivity;
import com.taltalia.qvfun.device.manage.contract.VerificationCodeModifyContract;
import com.taltalia.qvfun.device.manage.model.VerificationCodeModifyModel;
import com.taltalia.qvfun.device.manage.presenter.VerificationCodeModifyPresenter;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

/**
 * Changes the device's password (extras intent_device_uid, intent_modify_type 0 or 3 for the
 * device password, 1 for the unlock password, intent_is_share_device). On success the page
 * returns RESULT_OK; the Device then holds the new password, so the preview plays and the share
 * gate lets the device through: a change made for a share opens the share page.
 */
public class DeviceVerificationCodeModifyActivity extends BaseDeviceActivity<VerificationCodeModifyContract.Presenter>
        implements VerificationCodeModifyContract.View {

    @Override
    public VerificationCodeModifyContract.Presenter createPresenter() {
        return new VerificationCodeModifyPresenter(new VerificationCodeModifyModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_verification_code_modify;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The default is 0 when the extra is missing. Only 1 gives the unlock-password title;
        // every other value uses the general title.
        int modifyType = getIntent().getIntExtra("intent_modify_type", 0);
        setTitleText(getString(modifyType == 1 ? R.string.key_unlock_password : R.string.key_verification_code_modify));
        EditText etOld = findViewById(R.id.et_old_password);
        EditText etNew = findViewById(R.id.et_new_password);
        EditText etConfirm = findViewById(R.id.et_confirm_password);
        // All three fields are read at tap time and passed as typed. This page does not compare
        // the new and confirm entries.
        findViewById(R.id.bt_confirm).setOnClickListener(v -> getPresenter().modifyPassword(modifyType,
                etOld.getText().toString(), etNew.getText().toString(), etConfirm.getText().toString()));
    }

    @Override
    public void onModifySuccess() {
        showToast(R.string.key_modify_success);
        // A change the share gate asked for goes on to the device's share page.
        if (getIntent().getBooleanExtra("intent_is_share_device", false)) {
            DeviceManager.getInstance().openShareActivity(this, getIntent().getStringExtra("intent_device_uid"));
        }
        // RESULT_OK is set even when the share page is opened, so the caller still learns that the
        // change went through. The share page starts before finish, so it appears in place of this
        // page.
        setResult(RESULT_OK);
        finish();
    }
}
