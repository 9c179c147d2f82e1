/*
 * Binds the fragment's view fields to views found in the given root and routes clicks on the
 * select-all and delete icons to onViewClicked, after the parent binding has run. Each required
 * lookup throws if the id is missing or the view has the wrong type. unbind nulls the fields,
 * removes the two click listeners and then calls the parent's unbind; a second call throws.
 */
package com.taltalia.qvfun.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseFragment_ViewBinding;
import com.taltalia.qvfun.publico.widget.DropDownMenu;
import com.taltalia.qvfun.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.qvfun.publico.widget.stickyListHeaders.StickyListHeadersListView;

public class MainMessageListFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
    /**
     * Set to null in unbind, which is how a repeated unbind is detected.
     */
    private MainMessageListFragment target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View selectAllView;
    private View deleteView;


    public MainMessageListFragment_ViewBinding(MainMessageListFragment target, View source) {
        super(target, source);

        this.target = target;

        target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'xRefreshView'", XRefreshView.class);

        // Looked up once as a plain View because it serves both the field and the click handler.
        selectAllView = Utils.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll' and method 'onViewClicked'");
        target.ivSelectAll = Utils.castView(selectAllView, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);

        // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
        // doClick.
        selectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        deleteView = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(deleteView, R.id.iv_delete, "field 'ivDelete'", ImageView.class);

        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.lvAlarm = Utils.findRequiredViewAsType(source, R.id.lv_alarm, "field 'lvAlarm'", StickyListHeadersListView.class);
        target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
        target.alarmInfoHint = Utils.findRequiredViewAsType(source, R.id.alarm_info_hint, "field 'alarmInfoHint'", FrameLayout.class);
    }


    @Override
    public void unbind() {
        MainMessageListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xRefreshView = null;
        target.ivSelectAll = null;
        target.ivDelete = null;
        target.llBottom = null;
        target.lvAlarm = null;
        target.mDropDownMenu = null;
        target.alarmInfoHint = null;

        // Removes the listener, which holds the fragment, before the reference is dropped.
        selectAllView.setOnClickListener(null);
        selectAllView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;

        super.unbind();
    }
}
