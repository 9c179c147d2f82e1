/*
 * Shows the app's about page: version text and build time loaded through an AboutPresenter, plus
 * terms and privacy links that open through AgreementHelper. Taps on the icon, app name and
 * version texts also drive a hidden counter that opens TestInfoActivity when one set sequence is
 * entered.
 */
package com.taltalia.qvfun.me.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.LinkText;
import com.taltalia.qvfun.me.contract.AboutContract;
import com.taltalia.qvfun.me.model.AboutModel;
import com.taltalia.qvfun.me.presenter.AboutPresenter;
import com.taltalia.qvfun.publico.app.AgreementHelper;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;
import com.taltalia.qvfun.test.view.TestInfoActivity;

public class MeAboutActivity extends TitlebarBaseActivity implements AboutContract.View {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_version_time)
    TextView tvVersionTime;
    @BindView(R.id.tv_terms)
    TextView tvTerms;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;

    /**
     * Counter for the hidden sequence; it starts at 0 and every tap on the app name resets it.
     */
    private int tapCount;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_about;
    }

    @OnClick({R.id.iv_icon, R.id.tv_app_name, R.id.tv_version, R.id.tv_version_time})
    public void onClick(View view) {
        switch (view.getId()) {
            // Starting from 0, version taps leave the counter at 0, so the sequence has to begin
            // on the icon.
            case R.id.iv_icon:
                tapCount--;
                break;
            case R.id.tv_version_time:
            case R.id.tv_version:
                tapCount *= 3;
                break;
            case R.id.tv_app_name:
                // Example path to -18: two icon taps give -2, two version taps give -6 and then
                // -18, and the app name tap then opens the test screen; any other value just
                // resets the counter.
                if (tapCount == -18)
                    openActivity(TestInfoActivity.class);
                tapCount = 0;
                break;
            default:
                tapCount = 0;
                break;
        }
    }

    public AboutContract.Presenter buildPresenter() {
        return new AboutPresenter(new AboutModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleText(getString(R.string.key_about));
    }

    @Override
    public void initListener() {
        // The full label string is the link, so LinkText receives the same string as the view text
        // and as the span text.
        LinkText.LinkSpan terms = new LinkText.LinkSpan(getString(R.string.key_terms), true,
                R.color.textcolor, view -> onTermsClicked(view));
        LinkText.LinkSpan privacy = new LinkText.LinkSpan(getString(R.string.key_privacy_policy), true,
                R.color.textcolor, view -> onPrivacyClicked(view));
        LinkText.setLinkText(tvTerms, getString(R.string.key_terms), terms);
        LinkText.setLinkText(tvPrivacyPolicy, getString(R.string.key_privacy_policy), privacy);
    }

    private void onTermsClicked(View view) {
        AgreementHelper.openTerms(mContext);
    }

    private void onPrivacyClicked(View view) {
        AgreementHelper.openPrivacyPolicy(mContext);
    }

    @Override
    public void initData() {
        ((AboutContract.Presenter) getPresenter()).loadVersion();
    }

    @Override
    public void showVersion(String version) {
        tvVersion.setText(version);
    }

    @Override
    public void showVersionTime(String time) {
        tvVersionTime.setText(time);
    }
}
