/*
 * initView wires each tab button in TAB_IDS to selectTab with its index, then opens the devices
 * tab. selectTab hides the current fragment and shows the chosen one. The first time a tab is
 * chosen, its fragment is created and added under the tag "tab" plus its index. Afterwards only
 * that tab's button is marked selected.
 */
package com.taltalia.qvfun.main.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.BaseActivity;

/**
 * The main screen: the devices, messages and user tabs. Each tab is a fragment that is created
 * once and then shown or hidden, so a tab keeps its state and reloads in onHiddenChanged.
 */
public class MainTabActivity extends BaseActivity {
    static final int TAB_DEVICES = 0;
    static final int TAB_MESSAGES = 1;
    static final int TAB_USER = 2;
    /**
     * Button ids in tab order: index i belongs to tab i, and fragments uses the same index.
     */
    private static final int[] TAB_IDS = {R.id.tab_devices, R.id.tab_messages, R.id.tab_user};

    private final Fragment[] fragments = new Fragment[3];
    /**
     * -1 until the first selectTab, so nothing is hidden on that first call.
     */
    private int currentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(tab));
        }
        selectTab(TAB_DEVICES);
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_DEVICES:
                return new MainDeviceListFragment();
            case TAB_MESSAGES:
                return new MainMessageListFragment();
            case TAB_USER:
                return new MainUserFragment();
            default:
                return new Fragment();
        }
    }

    public void selectTab(int tab) {
        // Tapping the open tab does nothing.
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
            transaction.add(R.id.fl_content, fragments[tab], "tab" + tab);
        } else {
            transaction.show(fragments[tab]);
        }
        // commitNow applies the change at once, so the fragment is attached before currentTab
        // moves.
        transaction.commitNow();
        currentTab = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
    }

    /**
     * Null for a tab that was never opened.
     */
    public Fragment getFragment(int tab) {
        return fragments[tab];
    }
}
