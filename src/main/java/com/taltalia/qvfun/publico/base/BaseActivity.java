/*
 * Template activity that owns a screen's setup and teardown, so subclasses override hooks instead
 * of onCreate and onDestroy. It answers the IView calls with short toasts and one reusable,
 * non-cancelable progress dialog. It also offers helpers to return to the main tab screen and to
 * check whether the screen is still alive. The initialized flag ties teardown to setup: a screen
 * that stopped in onPreInit skips the unregister and unbind steps.
 */
package com.taltalia.qvfun.publico.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.godrej.seethruplus.R;
import com.qing.mvpart.base.QvActivity;
import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvfun.main.view.MainTabActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * App base activity. onCreate runs the hooks in this order: onPreInit (false stops here),
 * getLayoutId, ButterKnife binding, createPresenter, EventBus registration (useEventBus),
 * initView, initListener, initData. onDestroy undoes them and destroys the presenter.
 */
public abstract class BaseActivity<P extends BasePresenter> extends QvActivity implements IView {
    protected P mPresenter;
    private Unbinder unbinder;
    private boolean fullScreen;
    private boolean initialized;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onPreInit, so the hook and every step after it can already use mContext.
        mContext = this;
        if (!onPreInit()) {
            return;
        }
        int layoutId = getLayoutId();
        // The flag must be on the window before setContentView; a fullScreen value set earlier,
        // for example in onPreInit, is applied again here.
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(layoutId);
        unbinder = ButterKnife.bind(this);
        // A presenter that is already set is kept rather than replaced.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Marked before the init hooks, so onDestroy still undoes binding, EventBus registration
        // and the presenter even if a hook finishes the screen.
        initialized = true;
        initView(savedInstanceState);
        initListener();
        initData();
    }

    /**
     * Runs before anything else of the screen is set up. Returning false (after finish()) stops
     * the setup.
     */
    protected boolean onPreInit() {
        return true;
    }

    public abstract int getLayoutId();

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * Hides the status bar; called before the layout is set.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showError(int code) {
        showToast(getString(R.string.key_fail) + " (" + code + ")");
    }

    @Override
    public void showLoading() {
        // Showing a dialog on a finishing activity is skipped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and reused across calls. Because the user cannot cancel it, only
            // hideLoading dismisses it.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.key_loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog's window does not outlive the activity.
        hideLoading();
        // False when onPreInit returned false: nothing was bound or registered, and unbinder is
        // still null.
        if (initialized) {
            if (useEventBus()) {
                EventBus.getDefault().unregister(this);
            }
            if (mPresenter != null) {
                mPresenter.onDestroy();
            }
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * The screen itself, for the helpers and dialogs it hands a Context to.
     */
    protected Context mContext;

    /**
     * False once the screen is finishing or destroyed; late callbacks check it before touching
     * views.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Returns to the main screen (closing the pages above it) and hands it the extras.
     */
    public void backToMain(IntentExtras extras) {
        Intent intent = createIntent(MainTabActivity.class);
        // CLEAR_TOP closes the screens above an existing MainTabActivity, and SINGLE_TOP hands
        // that instance the intent through onNewIntent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        extras.put(intent);
        startActivity(intent);
        finish();
    }
}
