/*
 * Looks up the album screen's grid, bottom bar, drop-down menu and the select-all, delete and save
 * buttons in the source view. It stores the fields the activity declares and routes the three
 * buttons' clicks to onViewClicked with debouncing listeners. unbind nulls the fields, removes the
 * three listeners and calls the parent last. A second unbind throws because the stored activity is
 * already null.
 */
package com.taltalia.qvfun.me.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.qvfun.publico.widget.DropDownMenu;
import com.taltalia.qvfun.publico.widget.stickygridheaders.StickyGridHeadersGridView;

public class PhotoAlbumActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private PhotoAlbumActivity activity;

  private View selectAllView;

  private View deleteView;

  private View saveView;

  public PhotoAlbumActivity_ViewBinding(final PhotoAlbumActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    activity.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    // The grid must be a StickyGridHeadersGridView. Any other view type makes the lookup throw.
    activity.fileGrid = Utils.findRequiredViewAsType(source, R.id.list_files, "field 'fileGrid'", StickyGridHeadersGridView.class);
    // The view is fetched once and used for both the field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll' and method 'onViewClicked'");
    activity.ivSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    activity.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    // The save button has no field in the activity, only a listener, so unbind clears just its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoAlbumActivity target = activity;
    // The first unbind sets activity to null, which makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.llBottom = null;
    target.fileGrid = null;
    target.ivSelectAll = null;
    target.ivDelete = null;
    target.mDropDownMenu = null;

    // Each listener is removed before its reference is dropped.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
