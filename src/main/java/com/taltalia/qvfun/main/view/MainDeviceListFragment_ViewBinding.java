/*
 * The constructor takes the fragment and its root view. It looks up each view by id, stores it in
 * a field of the fragment, and gives the three clickable views a listener that forwards to the
 * fragment's onClick. unbind reverses this: it nulls the fragment's fields, drops the listeners,
 * and then lets the base binding clear its own. It may run only once per binding, and afterwards
 * the fragment's view fields are null.
 */
package com.taltalia.qvfun.main.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseFragment_ViewBinding;
import com.taltalia.qvfun.publico.util.MyRecyclerView;

/**
 * Binds the views of fragment_device_list into the fragment's fields and routes clicks on the
 * sign-in and local-mode prompts and the add button to onClick.
 */
public class MainDeviceListFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
    /**
     * Nulled by unbind. A null value marks a binding that is already cleared.
     */
    private MainDeviceListFragment target;

    /**
     * The clickable views, kept untyped so that unbind can remove their listeners.
     */
    private View noLoginView;
    private View loginView;
    private View deviceAddView;

    public MainDeviceListFragment_ViewBinding(MainDeviceListFragment target, View source) {
        // The base binding runs first, with the same target and root.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type. A layout change therefore fails at bind time.
        target.srlMain = Utils.findRequiredViewAsType(source, R.id.srl_main, "field 'srlMain'", SwipeRefreshLayout.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", MyRecyclerView.class);
        // Looked up untyped first so the same view can take the listener, then cast for the field.
        deviceAddView = Utils.findRequiredView(source, R.id.bt_device_add, "field 'btDeviceAdd' and method 'onClick'");
        target.btDeviceAdd = Utils.castView(deviceAddView, R.id.bt_device_add, "field 'btDeviceAdd'", Button.class);
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first one, so a double tap runs onClick once.
        deviceAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        noLoginView = Utils.findRequiredView(source, R.id.tv_no_login, "field 'tvNoLogin' and method 'onClick'");
        target.tvNoLogin = Utils.castView(noLoginView, R.id.tv_no_login, "field 'tvNoLogin'", TextView.class);
        noLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llMainTitle = Utils.findRequiredViewAsType(source, R.id.ll_main_title, "field 'llMainTitle'", LinearLayout.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_device_type, "field 'ivIcon'", ImageView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
        target.tvChannelNumber = Utils.findRequiredViewAsType(source, R.id.tv_channel_number, "field 'tvChannelNumber'", TextView.class);
        target.flDevice = Utils.findRequiredViewAsType(source, R.id.fl_device, "field 'flDevice'", FrameLayout.class);
        loginView = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(loginView, R.id.tv_login, "field 'tvLogin'", TextView.class);
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.flDeviceAdd = Utils.findRequiredViewAsType(source, R.id.fl_device_add, "field 'flDeviceAdd'", FrameLayout.class);
        target.llChannelAll = Utils.findRequiredViewAsType(source, R.id.ll_channel_all, "field 'llChannelAll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainDeviceListFragment target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlMain = null;
        target.rvList = null;
        target.btDeviceAdd = null;
        target.tvNoLogin = null;
        target.llMainTitle = null;
        target.ivIcon = null;
        target.tvDeviceName = null;
        target.ivSetting = null;
        target.tvChannelNumber = null;
        target.flDevice = null;
        target.tvLogin = null;
        target.flDeviceAdd = null;
        target.llChannelAll = null;

        // Listeners are removed so the views no longer hold the fragment.
        deviceAddView.setOnClickListener(null);
        deviceAddView = null;
        noLoginView.setOnClickListener(null);
        noLoginView = null;
        loginView.setOnClickListener(null);
        loginView = null;

        // The base binding is cleared last.
        super.unbind();
    }
}
