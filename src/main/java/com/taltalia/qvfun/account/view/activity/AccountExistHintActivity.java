/*
 * Tells the user that the account they tried to register already exists, and offers two ways out:
 * back to sign-up to enter a different account, or on to password reset. The hint and button
 * wording are chosen as phone or email from accountInfo, a field inherited from BaseSignActivity
 * that is read after super.initData. Without account info the screen closes at once.
 */
package com.taltalia.qvfun.account.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.qvfun.account.common.BaseSignActivity;
import com.taltalia.qvfun.account.model.bean.AccountInfo;

public class AccountExistHintActivity extends BaseSignActivity {

    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.bt_change)
    Button btChange;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_exist_hint;
    }

    /**
     * Returns null because this screen sends no requests and so has no presenter.
     */
    public BasePresenter obtainPresenter() {
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        // There is nothing to describe without account info, so the screen closes rather than
        // showing an empty hint.
        if (accountInfo == null) {
            finish();
            return;
        }
        // type 1 is a phone account, anything else an email account
        if (accountInfo.getType() != AccountInfo.TYPE_PHONE) {
            // Any type other than TYPE_PHONE, including an unexpected value, gets the email
            // wording.
            tvHint.setText(R.string.key_account_sign_up_email_exist_hint);
            btChange.setText(R.string.key_change_email);
        } else {
            tvHint.setText(R.string.key_account_sign_up_phone_exist_hint);
            btChange.setText(R.string.key_change_phone);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        enableTitlebar(true);
    }

    @OnClick({R.id.bt_change, R.id.bt_reset_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_change:
                openActivity(AccountSignUpActivity.class);
                // Both exits finish this screen, so pressing back from the next screen does not
                // return to this hint.
                finish();
                break;
            case R.id.bt_reset_password:
                openActivity(AccountRetPwdActivity.class);
                finish();
                break;
        }
    }
}
