/*
 * Base fragment whose subclasses override refreshData. enterLocalMode turns on guest mode and
 * reloads once the user sync answers. setNormalMode shows or hides the host activity's main tab
 * bar.
 */
package com.taltalia.qvfun.main.base;

import android.view.View;

import com.godrej.seethruplus.R;
import com.taltalia.devicectrl.AppConfig;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.base.TitlebarBaseFragment;

/**
 * Base of the main screen's device and message tabs: a titled page that reloads its data when
 * it is shown (refreshData), can switch the app to local use without an account, and hides the
 * main tabs while its list is being edited.
 */
public abstract class BaseDeviceFragment extends TitlebarBaseFragment {

    /**
     * Reloads what the tab shows.
     */
    public void refreshData() {
    }

    /**
     * Uses the app without an account: the SDK signs in with the phone's hidden account of the
     * no-login mode, which holds the devices added here, and they are listed.
     */
    public void enterLocalMode() {
        AppData.guestModeEnabled = true;
        AppConfig.getInstance().syncUser(code -> {
            // The callback can arrive after the fragment has been detached, and isAdded keeps
            // refreshData from running then. The result code is not looked at.
            if (isAdded()) {
                refreshData();
            }
        });
    }

    /**
     * In edit mode the main tabs are hidden, so the page's own bottom bar takes their place.
     */
    public void setNormalMode(boolean normal) {
        // The bar is looked up in the host activity. If that activity has no ll_main_tabs, nothing
        // changes.
        View tabs = getActivity().findViewById(R.id.ll_main_tabs);
        if (tabs != null) {
            tabs.setVisibility(normal ? View.VISIBLE : View.GONE);
        }
    }
}
