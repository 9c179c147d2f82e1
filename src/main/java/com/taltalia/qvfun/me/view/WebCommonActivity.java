/*
 * Shows a web page from the URL in the intent extra, with an optional title string resource. Pages
 * can call back into the app by navigating to links with the js scheme. There is no presenter. The
 * web client shows a loading indicator while a page loads and turns a sendLog call into opening
 * the report screen. Each callback first checks that the activity is still alive.
 */
package com.taltalia.qvfun.me.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.godrej.seethruplus.R;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity;

public class WebCommonActivity extends TitlebarBaseActivity {
    @BindView(R.id.webview)
    WebView webview;

    private static final String ACTION_TYPE_LOG = "sendLog";

    @Override
    public void initData() {
        // A missing or empty URL finishes the activity. A title of -1 means the extra was absent,
        // and the title is then left empty.
        String url = getIntent().getStringExtra("intent_target_url");
        int titleId = getIntent().getIntExtra("intent_title", -1);
        if (TextUtils.isEmpty(url)) {
            Logger.error("url is null");
            finish();
            return;
        }
        setTitleText(titleId == -1 ? "" : getString(titleId));
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Once the activity is no longer alive, every navigation is consumed without
                // loading.
                if (!isAlive()) {
                    return true;
                }
                Uri uri = request.getUrl();
                if (uri.getScheme() != null && uri.getScheme().equals("js")) {
                    if ("webview".equals(uri.getAuthority())) {
                        String function = uri.getQueryParameter("function");
                        Logger.debug("click: " + function);
                        handleJsCall(function);
                    }
                    return true;
                }
                // All other schemes fall through to the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading indicator is shown and hidden only while the activity is alive.
                if (!isAlive()) {
                    return;
                }
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isAlive()) {
                    return;
                }
                hideLoading();
            }
        });
    }

    /**
     * A null or unknown function name is ignored. Only sendLog opens the report screen.
     */
    private void handleJsCall(String function) {
        if (function == null) {
            return;
        }
        switch (function) {
            default:
                break;

            case ACTION_TYPE_LOG:
                openActivity(AppReportActivity.class);
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_user_help;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
