/*
 * Shows the signed-in user's account and nickname and lets that user rename themselves, open the
 * password change screen, or log out. SettingPresenter receives the stored user info on every
 * resume and answers through showAccount, showNickName and setEditable, which decides whether the
 * nickname, password and logout controls appear. Renaming and logout pass through confirmation
 * dialogs before reaching the presenter, and markLoginChanged returns to the main screen with a
 * login-changed flag.
 */
package com.taltalia.qvfun.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.account.view.activity.AccountPasswordModifyActivity;
import com.taltalia.qvfun.me.contract.SettingContract;
import com.taltalia.qvfun.me.model.SettingModel;
import com.taltalia.qvfun.me.presenter.SettingPresenter;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.publico.widget.MessageDialog;

public class MeSettingActivity extends TitlebarBaseActivity implements SettingContract.View {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.cl_account)
    ConstraintLayout clAccount;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.ll_nick_name)
    LinearLayout llNickName;
    @BindView(R.id.bt_change_password)
    Button btChangePassword;
    @BindView(R.id.bt_logout)
    Button btLogout;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_setting;
    }

    /**
     * Taps on the nickname text, not on its surrounding row, open the rename dialog.
     */
    @OnClick({R.id.tv_nick_name, R.id.bt_change_password, R.id.bt_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nick_name:
                showNickNameDialog();
                break;
            case R.id.bt_change_password:
                openActivity(AccountPasswordModifyActivity.class);
                break;
            case R.id.bt_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    public SettingContract.Presenter buildPresenter() {
        return new SettingPresenter(new SettingModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_user_name));
        // The logout button starts hidden; setEditable shows it for a signed-in user.
        btLogout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((SettingContract.Presenter) getPresenter()).loadUserInfo(AppData.getUserInfo());
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void showAccount(String account) {
        tvAccount.setText(account);
    }

    @Override
    public void showNickName(String nickName) {
        tvNickName.setText(nickName);
    }

    @Override
    public void setEditable(boolean editable) {
        // The nickname row, the password button and the logout button are shown or hidden together.
        int visibility = editable ? View.VISIBLE : View.GONE;
        llNickName.setVisibility(visibility);
        btChangePassword.setVisibility(visibility);
        btLogout.setVisibility(visibility);
    }

    /**
     * 显示退出登录的对话框
     */
    public void showLogoutDialog() {
        final MessageDialog confirmDialog = new MessageDialog(this);
        confirmDialog.setTitle(R.string.key_logout);
        confirmDialog.setCancelButton(R.string.key_cancel, confirmDialog::dismiss);
        // Logout happens only on confirm; cancel just closes the dialog.
        confirmDialog.setConfirmButton(R.string.key_confirm, () -> logout(confirmDialog));
        confirmDialog.show();
    }

    /**
     * 确认退出登录
     */
    private void logout(MessageDialog dialog) {
        ((SettingContract.Presenter) getPresenter()).logout();
        dialog.dismiss();
    }

    private static void putLoginChangeExtra(Intent intent) {
        // Used as a method reference by backToMain, which hands in the intent; the receiving
        // screen sees intent_login_status_change set to true.
        intent.putExtra("intent_login_status_change", true);
    }

    @Override
    public void markLoginChanged() {
        backToMain(MeSettingActivity::putLoginChangeExtra);
    }

    /**
     * 显示修改昵称的对话框
     */
    private void showNickNameDialog() {
        final MessageDialog nickNameDialog = new MessageDialog(this);
        nickNameDialog.setTitle(R.string.key_nick_name);
        // Pre-filled with the nickname currently on screen, so confirming without edits sends the
        // same name back.
        nickNameDialog.setInputText(tvNickName.getText().toString());
        nickNameDialog.setInputFilter(60, "[<>]");
        nickNameDialog.setInputEnable(true);
        nickNameDialog.setConfirmButton(R.string.key_confirm, () -> saveNickName(nickNameDialog));
        nickNameDialog.setCancelButton(R.string.key_cancel, nickNameDialog::dismiss);
        nickNameDialog.show();
    }

    /**
     * 保存修改过的用户昵称
     */
    private void saveNickName(MessageDialog dialog) {
        // The dialog closes first, but its input text is still read from it afterwards; the
        // presenter gets the raw text, and the shown name changes only when showNickName is called
        // back.
        dialog.dismiss();
        ((SettingContract.Presenter) getPresenter()).modifyNickName(dialog.getInputText());
    }
}
