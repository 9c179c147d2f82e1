/*
 * Fragment counterpart of TitlebarBaseActivity. It inflates the layout from getLayoutId, then
 * onViewCreated wires bindings, the presenter and the event bus before the init hooks run. Loading
 * and error display go to the host activity, which must implement IView; plain messages are toasts
 * from the fragment's own context. Title-bar and activity-launch helpers complete it, and
 * mTitlebar is usable only between onViewCreated and onDestroyView.
 */
package com.taltalia.qvfun.publico.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qing.mvpart.base.QvActivity;
import com.qing.mvpart.mvp.BasePresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.qvfun.publico.widget.Titlebar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments with a title bar (the layout holds a Titlebar with id publico_titlebar,
 * bound by TitlebarBaseFragment_ViewBinding). Once the view exists the hooks run in the same
 * order as in BaseActivity: ButterKnife binding, createPresenter, EventBus registration
 * (useEventBus), initView, initListener, initData. onDestroyView undoes them.
 */
public abstract class TitlebarBaseFragment extends Fragment implements IView {
    public Titlebar mTitlebar;
    protected Context mContext;
    protected BasePresenter mPresenter;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, before onCreateView, so every hook can use it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // A presenter that is already set is kept; otherwise a new one is built for each new view.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        initListener();
        initData();
    }

    public abstract int getLayoutId();

    public BasePresenter createPresenter() {
        return null;
    }

    public BasePresenter getPresenter() {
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
     * Sets the title; showBack false hides the left button (a tab has nothing to go back to).
     */
    public void setTitle(String title, boolean showBack) {
        mTitlebar.setTitle(title);
        // INVISIBLE rather than GONE keeps the button's space in the bar.
        mTitlebar.getLeftImageButton().setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightIconRes(int iconRes, View.OnClickListener listener) {
        mTitlebar.setRightButton(iconRes, listener);
    }

    public void setRightIconRes(int iconRes) {
        mTitlebar.setRightButtonImage(iconRes);
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    public void openActivity(Class<?> clazz, QvActivity.IntentExtras extras) {
        Intent intent = new Intent(mContext, clazz);
        extras.put(intent);
        startActivity(intent);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The loading indicator and error toasts are the host activity's.
     */
    private IView host() {
        // The cast relies on the host activity implementing IView, as BaseActivity does.
        // getActivity returns null once the fragment is detached.
        return (IView) getActivity();
    }

    @Override
    public void showLoading() {
        host().showLoading();
    }

    @Override
    public void hideLoading() {
        // Guarded because an answer can arrive after the fragment has left its activity.
        if (getActivity() != null) {
            host().hideLoading();
        }
    }

    @Override
    public void showError(int code) {
        host().showError(code);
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
    public void onDestroyView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        // onDestroyView runs once per view, so binding, registration and the presenter follow the
        // view's lifetime rather than the fragment's, and a fragment coming back from the back
        // stack is set up again.
        unbinder.unbind();
        super.onDestroyView();
    }
}
